/*
 * Runs the real MainActivity against a stub server, going through splash, pairing, staff login and
 * first sync before each test. Each test then opens tiles from the operation and "más" tabs. For
 * each tile it waits for that tab's subtitle, taps the tile, waits for a text only the opened
 * screen shows, and goes back. The compose clock does not advance on its own, so every tap, back
 * press and wait is followed by an explicit AppDriver.advance. The StubServer started in setUp is
 * stopped in tearDown.
 */
package com.example.ui.screens.pedidos

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.MainActivity
import com.example.host.AppDriver
import com.example.stubs.StubServer
import com.example.ui.viewmodel.AdminViewModel
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** From the app's start (pairing, staff login, first sync), each screen of this area opens from its tile and closes back. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1400dp")
class PedidosNavigationTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var server: StubServer
    private lateinit var app: AppDriver

    @Before
    fun setUp() {
        // With autoAdvance off, recomposition and animations only move when app.advance is called,
        // which is why tap and back each advance 100 ms.
        rule.mainClock.autoAdvance = false
        server = StubServer(token = "t").start()
        app = AppDriver(rule)
        app.passSplash()
        // Pairing uses the stub's own port and the same token "t" the server was started with.
        app.pair(server.port, "t")
        app.loginStaff("admin", "admin123")
        app.firstSync()
    }

    @After fun tearDown() { server.stop() }

    /** Taps the last node with this text (a tile's own line, not a title that says the same). */
    private fun tap(text: String) {
        // useUnmergedTree reaches texts inside merged tiles; index size - 1 picks the last match,
        // and with no match the index becomes -1 and the lookup fails.
        rule.onAllNodes(hasText(text), useUnmergedTree = true).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        app.advance(100)
    }

    private fun back() {
        rule.activity.onBackPressedDispatcher.onBackPressed()
        app.advance(100)
    }

    @Test
    fun eachScreenOpensFromItsTileAndCloses() {
        app.click("nav_tab_operacion")
        // Each pair is a tile's text and a text expected on the screen it opens; "Proveedores"
        // also appears in the "más" list, where it opens a different screen.
        for ((tile, shown) in listOf("Conteo escáner" to "Enviar registro a PC", "Proveedores" to "Pedidos a proveedor",
            "Escanear cajas" to "Recibir mercancía", "Agotados / bajo" to "Ruta de Reposición")) {
            // Waiting for the tab's subtitle before each tap confirms that the previous back press
            // really returned to the tab.
            app.waitFor("Solo lo que tu cuenta puede hacer en este teléfono")
            tap(tile)
            app.waitFor(shown)
            // The scanner-count screen is left through exportRegistroOnce, which ends with its own
            // back().
            if (tile == "Conteo escáner") exportRegistroOnce() else back()
        }
        app.click("nav_tab_mas")
        for ((tile, shown) in listOf("Proveedores" to "Proveedores activos", "Leer etiqueta" to "Toma foto de la etiqueta: se lee código, nombre y precio.",
            "Hoja de pedido" to "Crear cotización PDF en PC")) {
            app.waitFor("Lo demás, en tarjetas. Ajustes es IP y PIN.")
            tap(tile)
            app.waitFor(shown)
            back()
        }
        app.waitFor("Lo demás, en tarjetas. Ajustes es IP y PIN.")
    }

    /** A screen opened from another one shows: the order sheet's label reader from Cotizaciones, the cart from the catalogue. */
    @Test
    fun labelReaderFromQuotesAndCartFromTheCatalogueOpen() {
        app.click("nav_tab_operacion")
        app.waitFor("Solo lo que tu cuenta puede hacer en este teléfono")
        tap("Cotizaciones")
        tap("Cotizaciones Proveedores")
        tap("Armar cotización o pedido")
        app.click("Leer etiqueta")
        app.waitFor("Toma foto de la etiqueta: se lee código, nombre y precio.")
        back()
        app.waitFor("Solo lo que tu cuenta puede hacer en este teléfono")

        // The view model is taken from the activity's ViewModelProvider, so the screens see this
        // product in the same cart; one product is what makes the "1 en el carrito" label appear.
        ViewModelProvider(rule.activity)[AdminViewModel::class.java].addProductToRhoex("Pija 8x1", "PJ-81", null)
        app.click("nav_tab_mas")
        app.waitFor("Lo demás, en tarjetas. Ajustes es IP y PIN.")
        tap("Catálogo HTML")
        tap("1 en el carrito · fotos, pz y total")
        app.waitFor("Vaciar carrito")
    }

    /** Registro sends its scans to the PC; the notice of it shows once, as the app's notice. */
    private fun exportRegistroOnce() {
        // The scan screen has a single text input; typing a code and firing the IME action
        // registers it as one scan, giving "1 línea(s) · 1 und.".
        rule.onNode(hasSetTextAction()).performTextInput("HER-001")
        rule.onNode(hasSetTextAction()).performImeAction()
        app.waitFor("1 línea(s) · 1 und.")
        app.click("Enviar registro a PC")
        val notice = hasText("Registro recibido en la PC", substring = true)
        // The export travels over a real socket to the stub, so the loop waits on wall-clock time
        // (20 s) while also advancing the paused compose clock by 50 ms per pass so the notice can
        // compose.
        val deadline = System.currentTimeMillis() + 20_000
        while (rule.onAllNodes(notice).fetchSemanticsNodes().isEmpty() && System.currentTimeMillis() < deadline) { Thread.sleep(50); app.advance(50) }
        // The extra 300 ms gives a second copy of the notice time to appear before the count must
        // be exactly one.
        app.advance(300)
        rule.onAllNodes(notice).assertCountEquals(1)
        back()
    }
}
