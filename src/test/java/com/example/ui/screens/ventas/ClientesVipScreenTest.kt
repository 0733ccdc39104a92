/*
 * Reads the frequent-customer list straight from the stub API, then checks that the VIP screen
 * shows the same count and, for the first two customers, their name and a "level · points" line.
 * The expected text is built from the API response, so it follows whatever the stub serves.
 */
package com.example.ui.screens.ventas

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.ui.screens.ClientesVipScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
class ClientesVipScreenTest {
    @get:Rule(order = 0)
    val stub = StubServerRule("tok-vip")

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule(effectContext = Dispatchers.Main)

    @get:Rule(order = 2)
    val host = ScreenHost()

    @Test
    fun vipListShowsTheServersCustomers() {
        // Called before the screen opens; orEmpty turns a missing list into an empty one, which
        // the next assertion then rejects.
        val clientes = runBlocking { stub.api().getClientesFrecuentes() }.clientes.orEmpty()
        // At least two customers are needed so that take(2) below really checks two rows.
        assertTrue(clientes.size >= 2)
        val vm = host.viewModel()
        host.show { ClientesVipScreen(vm, onBack = {}) }

        compose.waitUntil(10_000) { compose.onAllNodesWithText("${clientes.size} clientes frecuentes").fetchSemanticsNodes().isNotEmpty() }
        clientes.take(2).forEach { c ->
            compose.onNodeWithText(c.nombre!!).assertExists()
            compose.onNodeWithText("${c.nivel} · ${c.puntos} puntos").assertExists()
        }
    }
}
