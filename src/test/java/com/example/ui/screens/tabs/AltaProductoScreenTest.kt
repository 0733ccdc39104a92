/*
 * Fills the new-product form, saves it, waits for the onCreated callback, and then checks the
 * product the stub server stored under code HER-099. The stub server, compose rule and ScreenHost
 * are chained so that the server starts first and stops last.
 */
package com.example.ui.screens.tabs

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.testutil.waitUntil
import com.example.ui.screens.AltaProductoScreen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AltaProductoScreenTest {
    private val stub = StubServerRule(TOKEN)
    private val compose = createEmptyComposeRule()
    private val host = ScreenHost()
    /**
     * RuleChain runs stub outermost, then compose, then host, so the server is up before the host
     * builds the view model.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(stub).around(compose).around(host)

    @Test
    fun newProductAppearsOnThePc() {
        val vm = host.viewModel()
        var created = false
        host.show { AltaProductoScreen(vm, onBack = {}, onCreated = { created = true }) }
        compose.onNodeWithText("Nombre del producto").performTextInput("Llave stillson 14")
        compose.onNodeWithText("Código propio").performTextInput("HER-099")
        compose.onNodeWithText("Venta $").performTextInput("250")
        // The stock field has a preset value; clearing it first makes the typed "3" the whole
        // value instead of being added to it.
        compose.onNodeWithText("Stock inicial").performScrollTo().performTextClearance()
        compose.onNodeWithText("Stock inicial").performTextInput("3")
        compose.onNodeWithText("Guardar en la caja (PC)").performScrollTo().performClick()
        waitUntil { created }

        // `single` fails if the code is missing or stored twice.
        val p = stub.server.data.products.single { it.codigoPropio == "HER-099" }
        assertEquals("Llave stillson 14", p.nombre)
        assertEquals(250.0, p.precioVenta, 0.0)
        assertEquals(3.0, p.stock, 0.0)
    }
}
