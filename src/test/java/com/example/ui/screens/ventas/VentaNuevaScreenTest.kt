/*
 * Registers a sale on the stub server, then opens the new-sale screen for its id and checks the
 * header, the client, the total and every line's name and amount. Expected text comes from the
 * returned sale, with es-MX currency format.
 */
package com.example.ui.screens.ventas

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.ui.screens.VentaNuevaScreen
import kotlinx.coroutines.Dispatchers
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.text.NumberFormat
import java.util.Locale

@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
class VentaNuevaScreenTest {
    @get:Rule(order = 0)
    val stub = StubServerRule("tok-venta")

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule(effectContext = Dispatchers.Main)

    @get:Rule(order = 2)
    val host = ScreenHost()

    @Test
    fun saleOpenedFromItsNotificationShowsTheServersLinesAndTotal() {
        // A sale registered at the till; its notification opens the screen with venta_id.
        val data = stub.server.data
        // Two units of the first product and one of the third; the stub computes the id, lines and
        // total that are asserted below.
        val sale = data.registerSale(listOf(data.products[0] to 2.0, data.products[2] to 1.0), cliente = "Rosa Díaz")
        val vm = host.viewModel()
        // openWhatsappOnStart is false, so the test only looks at what the screen renders.
        host.show { VentaNuevaScreen(vm, ventaId = sale.id, openWhatsappOnStart = false, onBack = {}) }

        // The client line is the signal that the server's sale has loaded.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Cliente: Rosa Díaz").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Venta #${sale.id}").assertExists()
        val nf = NumberFormat.getCurrencyInstance(Locale("es", "MX"))
        compose.onNodeWithText(nf.format(sale.total)).assertExists()
        sale.lineas.forEach { l ->
            compose.onNodeWithText(l.nombre, substring = true).assertExists()
            compose.onNodeWithText(nf.format(l.importe)).assertExists()
        }
    }
}
