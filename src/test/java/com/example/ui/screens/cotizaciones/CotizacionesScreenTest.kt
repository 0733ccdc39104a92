/*
 * Shows CotizacionesScreen in a ScreenHost activity against StubServerRule's server and checks
 * three paths. A quote typed as text lines is saved on the server with products matched from each
 * line, then listed with prices. A PDF picked through the import action lists the products found
 * in it. The supplier history lists every quote the API returns. Rule order makes the server
 * outermost and ScreenHost innermost, so the screens are torn down before the server stops.
 */
package com.example.ui.screens.cotizaciones

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.testutil.waitUntil
import com.example.ui.screens.CotizacionesScreen
import com.example.stubs.pdfDoc
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.File

@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
class CotizacionesScreenTest {
    @get:Rule(order = 0)
    val stub = StubServerRule("tok-cotizaciones")

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule(effectContext = Dispatchers.Main)

    @get:Rule(order = 2)
    val host = ScreenHost()

    /**
     * Polls the semantics tree for up to 10 seconds for a node with this text. With substring set,
     * part of a node's text is enough.
     */
    private fun waitForText(text: String, substring: Boolean = false) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun quoteFromTextIsSavedOnThePcAndListsItsProductsWithPrices() {
        val vm = host.viewModel()
        host.show { CotizacionesScreen(vm, onBack = {}, onOpenOcr = {}) }
        waitForText("COT-0001")

        compose.onNodeWithContentDescription("Nueva cotización").performClick()
        compose.onNodeWithText("PDF").performClick()
        // The dialog's editable fields in screen order: index 0 takes the client and index 3 the
        // product lines, one quantity and name per line.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextReplacement("Ferretería Ríos")
        fields[3].performTextReplacement("2 martillo\n1 cinta métrica")
        compose.onNodeWithText("Guardar").performClick()

        // Waits on the server's own data, not the screen, until a quote for this client exists.
        waitUntil { stub.server.data.quotes.any { it["cliente"] == "Ferretería Ríos" } }
        // The dialog closes on save and the reloaded list shows the new quote.
        compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty() }
        waitForText("Ferretería Ríos")
        val saved = stub.server.data.quotes.single { it["cliente"] == "Ferretería Ríos" }
        val nombres = (saved["productos"] as List<*>).map { (it as Map<*, *>)["nombre"] }
        // "2 martillo" became "Martillo de uña 16 oz" and "1 cinta métrica" became "Cinta métrica
        // 5 m", kept in the order typed.
        assertEquals(listOf("Martillo de uña 16 oz", "Cinta métrica 5 m"), nombres)

        compose.onNodeWithText("Ferretería Ríos").performClick()
        // Each line shows as "• name xquantity — $price". The hammer line with quantity 2 reads "•
        // Martillo de uña 16 oz x2 — $189.00".
        waitForText("• Martillo de uña 16 oz x2 — $189.00")
        compose.onNodeWithText("• Cinta métrica 5 m x1 — $95.00").assertExists()
    }

    @Test
    fun importedPdfQuoteShowsItsLines() {
        val vm = host.viewModel()
        val activity = host.show { CotizacionesScreen(vm, onBack = {}, onOpenOcr = {}) }
        val pdf = File(host.app.cacheDir, "cotizacion_proveedor.pdf")
        // pdfDoc builds a PDF with a title and these two lines, written under cacheDir so a file
        // Uri can point at it.
        pdf.writeBytes(pdfDoc("Cotización", listOf("3 martillo", "2 cinta métrica")))

        compose.onNodeWithContentDescription("Importar PDF").performClick()
        // The import action starts an activity for result. The test answers that same intent with
        // RESULT_OK and the PDF's Uri.
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pdf)))

        waitForText("Se encontraron 2 productos:")
        compose.onNodeWithText("• Martillo de uña 16 oz").assertExists()
        compose.onNodeWithText("• Cinta métrica 5 m").assertExists()
    }

    @Test
    fun supplierHistoryShowsTheServersQuotes() {
        val vm = host.viewModel()
        host.show { CotizacionesScreen(vm, onBack = {}, onOpenOcr = {}) }
        compose.onNodeWithText("Cotizaciones Proveedores").performClick()

        // The expected rows come straight from the API, so the screen is checked against whatever
        // the server returns.
        val historial = runBlocking { stub.api().getCotizacionesProveedorHistorial() }.cotizaciones.orEmpty()
        assert(historial.isNotEmpty())
        historial.forEach { c ->
            val tipo = if (c.tipoDocumento == "pedido") "Pedido de compra" else "Solicitud de cotización"
            waitForText("$tipo · ${c.folio}")
        }
        // The first entry's supplier name must also appear on screen.
        compose.onAllNodesWithText(historial.first().proveedorNombre!!).fetchSemanticsNodes().isNotEmpty().let(::assert)
    }
}
