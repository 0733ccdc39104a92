/*
 * Fetches the dashboard summary directly from the stub API, shows the dashboard and checks that
 * its tiles show the same totals. It then taps the "Agotados" tile and checks that the stock
 * callback received exactly the "agotado" preset.
 */
package com.example.ui.screens.tabs

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.testutil.waitUntil
import com.example.ui.screens.DashboardScreen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DashboardScreenTest {
    private val stub = StubServerRule(TOKEN)
    private val compose = createEmptyComposeRule()
    private val host = ScreenHost()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(stub).around(compose).around(host)

    @Test
    fun dashboardShowsTheServersTotals() {
        val vm = host.viewModel()
        val expected = runBlocking { stub.api().getDashboardResumen() }
        val stockOpened = mutableListOf<String?>()
        // The trailing lambda records each stock preset the screen asks to open.
        host.show { DashboardScreen(vm, 0) { stockOpened += it } }

        waitUntil { vm.dashboardResumen.value != null }
        // The label node holds the figure too, so asserting hasText on it checks the value shown
        // with that label.
        compose.onNodeWithText("Productos").assert(hasText("${expected.totalProductos}"))
        compose.onNodeWithText("${expected.ventasHoyCount} ventas").assertExists()
        // The alert counts are the server's and open the inventory on their stock preset.
        compose.onNodeWithText("Stock bajo").assert(hasText("${expected.stockBajo}"))
        // The tile is scrolled into view before clicking since it may lie below the visible area.
        compose.onNodeWithText("Agotados").assert(hasText("${expected.agotados}")).performScrollTo().performClick()
        waitUntil { stockOpened.isNotEmpty() }
        // Exactly one open request with preset "agotado" is expected.
        assertEquals(listOf<String?>("agotado"), stockOpened)
    }
}
