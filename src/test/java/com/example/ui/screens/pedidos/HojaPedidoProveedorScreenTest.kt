/*
 * Fills a supplier order sheet with two codes, lets the PC's hints name the products and suggest
 * pieces, and picks a supplier. It exports the sheet to CSV, then has the PC create a quote with
 * its PDF. The CSV is read from the app's documents cache, and the quote from the stub server's
 * data. The test checks the supplier, each code's name, the suggested piece count, and the order
 * of the quote's lines.
 */
package com.example.ui.screens.pedidos

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.testutil.waitUntil
import com.example.ui.screens.HojaPedidoProveedorScreen
import com.example.ui.viewmodel.AdminViewModel
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * The qualifier gives a 411 by 1400 dp display, tall enough for the sheet to be laid out in one
 * view; the taps below never scroll.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1400dp")
class HojaPedidoProveedorScreenTest {
    @get:Rule val stub = StubServerRule("tok-s9")
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val screen = ScreenHost()
    private lateinit var vm: AdminViewModel

    /**
     * Each test gets its own view model from the host before anything is shown.
     */
    @Before fun setUp() { vm = screen.viewModel() }

    /**
     * Matches a node that both shows the label and accepts text, so the field is picked rather
     * than some other text bearing the label.
     */
    private fun type(label: String, text: String) =
        compose.onNode(hasText(label) and hasSetTextAction()).performTextInput(text)

    @Test
    fun sheetExportedToCsvHoldsItsLinesAndQuotePdfIsMadeOnTheServer() {
        // Counted first so the later check proves exactly one quote was added.
        val quotesBefore = stub.server.data.supplierQuotes.size
        screen.show { HojaPedidoProveedorScreen(vm, onBack = {}, onCreated = {}, onOpenOcr = {}) }
        type("Código 1", "HER-003")
        type("Código 2", "HER-001")
        // The hints are asked once the code has been still for half a second.
        compose.mainClock.advanceTimeBy(600)
        // The PC's hints fill the name; the tape measure is under its minimum, so it gets a suggestion.
        waitUntil { compose.onAllNodes(hasText("Cinta métrica 5 m")).fetchSemanticsNodes().isNotEmpty() }
        waitUntil { compose.onAllNodes(hasText("Martillo de uña 16 oz")).fetchSemanticsNodes().isNotEmpty() }
        waitUntil { compose.onAllNodes(hasText("Sugerido:", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Proveedor: elegir").performClick()
        compose.onNodeWithText("Distribuidora Norte").performClick()

        compose.onNodeWithText("Excel (CSV)").performClick()
        val dir = File(ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir, "documentos")
        // listFiles returns null while the folder is missing; orEmpty lets the poll go on.
        waitUntil { dir.listFiles().orEmpty().any { it.name.endsWith(".csv") } }
        // The share sheet was opened; the buttons come back once the file is written.
        waitUntil { compose.onAllNodes(hasText("Crear cotización PDF en PC")).fetchSemanticsNodes().isNotEmpty() }
        val csv = dir.listFiles()!!.single { it.name.endsWith(".csv") }.readText()
        assertTrue(csv, csv.contains("Distribuidora Norte"))
        // single requires exactly one CSV line carrying this code.
        val martillo = csv.lines().single { "HER-001" in it }
        assertTrue(csv, csv.lines().any { "HER-003" in it && "Cinta métrica 5 m" in it })
        assertTrue(martillo, "Martillo de uña 16 oz" in martillo)
        // The tape measure's pieces are the PC's suggestion.
        assertTrue(csv, csv.lines().any { "HER-003" in it && it.endsWith(",4") })

        compose.onNodeWithText("Crear cotización PDF en PC").performClick()
        // Shown once the PC has answered, so its quote and the quote's PDF are both made.
        waitUntil { compose.onAllNodes(hasText("Cotización creada en PC")).fetchSemanticsNodes().isNotEmpty() }
        // Counted again only after the confirmation text, so the quote has already been stored.
        assertEquals(quotesBefore + 1, stub.server.data.supplierQuotes.size)
        val quote = stub.server.data.supplierQuotes.last()
        // Supplier 1 is expected to be the one picked from the list.
        assertEquals(1, quote.idProveedor)
        // The quote keeps the sheet's order: code 1 first, code 2 second.
        assertEquals(listOf("HER-003", "HER-001"), quote.lineas.map { it.codigoPropio })
        // A set pdfPath shows the PDF was made on the server as well.
        assertNotNull(quote.pdfPath)
    }
}
