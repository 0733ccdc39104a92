/*
 * Tests the orders screen and the suppliers screen against a stub server. The first test creates
 * an order through the dialog and checks the lines the server stored. It then sets the order to
 * "Recibido" and checks that stock rose and that the order moved from the active list to the
 * history. The second test follows the "Ver docs" browser intent and fetches its URL with no app
 * token.
 */
package com.example.ui.screens.pedidos

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.testutil.waitUntil
import com.example.ui.screens.PedidosScreen
import com.example.ui.screens.ProveedoresScreen
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL

@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1400dp")
class PedidosScreenTest {
    @get:Rule val stub = StubServerRule("tok-s9")
    /**
     * Runs composition effects on the main dispatcher instead of the rule's default effect
     * context.
     */
    @get:Rule val compose = createEmptyComposeRule(effectContext = Dispatchers.Main)
    @get:Rule val screen = ScreenHost()
    private lateinit var vm: AdminViewModel

    @Before fun setUp() { vm = screen.viewModel() }

    /**
     * A substring match finds text inside longer labels; returning a Boolean instead of asserting
     * lets it sit inside waitUntil.
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun createdOrderShowsInTheListAndItsStateChanges() {
        val brocha = stub.server.data.products.first { it.codigoPropio == "PIN-002" }
        val stockAntes = brocha.stock
        screen.show { PedidosScreen(vm, onBack = {}) }
        // PED-0001 is a seeded order, so its appearance shows the list has loaded before the test
        // interacts.
        waitUntil { shown("PED-0001") }

        compose.onNodeWithContentDescription("Nuevo pedido").performClick()
        compose.onNodeWithText("Proveedor: elegir").performClick()
        compose.onNodeWithText("Materiales del Valle").performClick()
        // The lines field takes one "code quantity" pair per line; this input makes two lines,
        // PIN-002 × 5 and PLO-001 × 2.
        compose.onNode(hasText("Líneas", substring = true) and hasSetTextAction()).performTextInput("PIN-002 5\nPLO-001 2")
        compose.onNodeWithText("Crear").performClick()
        // The count of three assumes the stub's seed holds two orders, so the third is the one
        // just created and `last()` returns it.
        waitUntil { stub.server.data.orders.size == 3 }
        val creado = stub.server.data.orders.last()
        assertEquals(listOf("PIN-002" to 5.0, "PLO-001" to 2.0), creado.lineas.map { it.codigo to it.cantidad })
        waitUntil { shown(creado.numero) }

        compose.onNodeWithText("${creado.numero} · Materiales del Valle").performClick()
        waitUntil { shown("Cambiar estado") }
        compose.onNodeWithText("Recibido").performClick()
        // `creado` is the server's own object, so polling its estado sees the state change the
        // screen sent.
        waitUntil { creado.estado == "Recibido" }
        // The stock rises by exactly 5, the PIN-002 quantity of the received order; delta 0.0
        // demands an exact match.
        assertEquals(stockAntes + 5.0, brocha.stock, 0.0)
        // A received order leaves the active list and shows in the history.
        waitUntil { shown("PED-0001") && !shown(creado.numero) }
        compose.onNodeWithText("Historial").performClick()
        waitUntil { shown("${creado.numero} · Materiales del Valle") }
        waitUntil { shown("Recibido ·") }
    }

    @Test
    fun supplierDocumentsOpenInTheBrowserWithoutAToken() {
        val nombre = stub.server.data.proveedores.first()["nombre"] as String
        val activity = screen.show { ProveedoresScreen(vm, onBack = {}) }
        waitUntil { shown(nombre) }
        compose.onAllNodesWithContentDescription("Ver docs")[0].performClick()
        // Robolectric's shadow activity records the intent the tap started; its data string is the
        // documents URL.
        val url = shadowOf(activity).nextStartedActivity.dataString!!
        // The browser sends no token of the app's.
        val page = URL(url).openConnection() as HttpURLConnection
        // A 200 status and a page titled with the supplier's name show the link works on its own,
        // without the app's credentials.
        assertEquals(200, page.responseCode)
        assertTrue(page.inputStream.bufferedReader().readText().contains("Documentos de $nombre"))
    }
}
