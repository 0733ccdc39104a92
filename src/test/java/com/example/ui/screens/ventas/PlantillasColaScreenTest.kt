/*
 * Tests the WhatsApp send queue. The first test renders the app's NavigationRootContent with the
 * templates overlay open, enqueues a "Pedido listo" message, and follows it through marked-sent
 * and deletion. At each step it checks the stub's cola list as well as the screen. The second
 * queues a sale message with its ticket link through the API, rewrites it without the link from
 * the queue screen, then archives an old ticket and checks the toast.
 */
package com.example.ui.screens.ventas

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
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
import com.example.ui.screens.AltaDraft
import com.example.ui.screens.ColaEnviosScreen
import com.example.ui.screens.NavigationRootContent
import com.example.ui.screens.ScreenTab
import kotlinx.coroutines.Dispatchers
import com.example.data.model.PrepararWhatsappVentaRequest
import com.example.stubs.Sale
import java.time.LocalDateTime
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
class PlantillasColaScreenTest {
    @get:Rule(order = 0)
    val stub = StubServerRule("tok-cola")

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule(effectContext = Dispatchers.Main)

    @get:Rule(order = 2)
    val host = ScreenHost()

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun templateEnqueuedShowsInQueueThenMarkedSentAndDeleted() {
        val cola = stub.server.data.cola
        // cola is the server's live list; clearing it first makes the size checks count only this
        // test's entry.
        cola.clear()
        val vm = host.viewModel()
        // Plantillas (open from the Más tab) opens the queue after enqueueing, through the app's
        // NavigationRootContent; the overlays this test does not open keep flags of their own, down.
        val insideWhatsapp = mutableStateOf(true)
        val insideCola = mutableStateOf(false)
        host.show {
            // off() creates a fresh false state on each call, so no two overlays share one flag
            // object.
            fun off() = mutableStateOf(false)
            // Every overlay flag, tab and selection is passed explicitly; the user is an admin,
            // the active tab is Más, and only the WhatsApp flag starts true.
            NavigationRootContent(
                vm, isInvestor = false, isAdmin = true, selectedProductForDetail = mutableStateOf(null),
                insideAtencion = off(), insideMacros = off(), insideCola = insideCola, insideAlta = off(),
                altaDraft = mutableStateOf(AltaDraft()), insideOcr = off(), insideCarrito = off(), insideHoja = off(),
                insideClientesVip = off(), insideProveedores = off(), insideCatalogo = off(), insideFacturas = off(),
                insideOfflineCola = off(), insideCorteCaja = off(), corteCajaHtmlPath = mutableStateOf(null),
                corteCajaAutoShare = off(), insideVentaNueva = off(), ventaNuevaId = mutableStateOf(0),
                ventaOpenWhatsapp = off(), insideRhopo = off(), insideRegistro = off(), insidePedidos = off(),
                insideCotizaciones = off(), insideInversores = off(), insideRecepcion = off(), insideRuta = off(),
                insideWhatsapp = insideWhatsapp, insidePairing = off(), insideConfig = off(),
                modulosMovil = vm.modulosMovil.collectAsState(), insideScanner = off(), investorTool = mutableStateOf(null),
                activeTab = mutableStateOf(ScreenTab.Mas), tabResetKey = mutableStateOf(0),
                customStockPresetFilter = mutableStateOf(null), padding = PaddingValues(),
            )
        }
        compose.onNodeWithText("Pedido listo").performClick()
        val fields = compose.onAllNodes(hasSetTextAction())
        // The number is typed with spaces; the check below expects it stored as digits only,
        // 5512345678.
        fields[0].performTextReplacement("55 1234 5678")
        fields[1].performTextReplacement("Folio 88.")
        compose.onNodeWithText("Encolar").performClick()

        // The message text and the Marcar enviado button both being shown means the queue screen
        // opened after enqueueing.
        compose.waitUntil(10_000) { shown("Folio 88.") && shown("Marcar enviado") }
        assertEquals(1, cola.size)
        assertEquals("5512345678", cola[0]["numero"])
        assertEquals("pedido_listo", cola[0]["tipo"])
        assertEquals("pendiente", cola[0]["estado"])

        compose.onNodeWithText("Marcar enviado").performClick()
        // The status is matched as the substring "· enviado" inside the entry's line.
        compose.waitUntil(10_000) { shown("· enviado") }
        assertEquals("enviado", cola[0]["estado"])

        compose.onNodeWithText("Eliminar").performClick()
        // Deleting the only entry leaves the empty-queue label, and the server list must be empty
        // as well.
        compose.waitUntil(10_000) { shown("Cola vacía") }
        assertEquals(0, cola.size)
    }

    @Test
    fun queuedSaleMessageIsRewrittenWithoutTheTicketLink() {
        val data = stub.server.data
        data.cola.clear()
        // Takes the first seeded sale that has a WhatsApp number; with none, first throws and the
        // test fails here.
        val sale = data.sales.first { !it.whatsapp.isNullOrBlank() }
        // The till queued the sale's message with the link to its ticket.
        runBlocking {
            // The base URL is built from the stub's port, and encolar = true puts the prepared
            // message in the queue instead of only returning it.
            stub.api().prepararWhatsappVenta(sale.id, PrepararWhatsappVentaRequest("http://127.0.0.1:${stub.server.port}", encolar = true))
        }
        // Precondition: the queued message starts out with the ticket link text.
        assertTrue(data.cola.single()["mensaje"].toString().contains("Su ticket:"))
        val vm = host.viewModel()
        host.show { ColaEnviosScreen(vm, onBack = {}) }
        compose.waitUntil(10_000) { shown("Sin enlace") }

        compose.onNodeWithText("Sin enlace").performClick()
        // The server-side message changes first; the queue entry must still point to the same
        // sale.
        waitUntil { !data.cola.single()["mensaje"].toString().contains("Su ticket:") }
        assertEquals(sale.id, data.cola.single()["venta_id"])
        compose.waitUntil(10_000) { !shown("Su ticket:") }

        // Archivar: the PC archives its tickets older than 30 days that have no WhatsApp.
        val vieja = Sale(9_001, LocalDateTime.now().minusDays(40), "efectivo", null, null, "lucia", emptyList()).also { data.sales += it }
        compose.onNodeWithContentDescription("Archivar tickets viejos").performClick()
        // Archiving flags the sale object itself, so the test polls that flag.
        waitUntil { vieja.archivada }
        // orEmpty covers the case where no toast has appeared yet; the count of 1 means no seeded
        // sale was archived along with it.
        waitUntil { ShadowToast.getTextOfLatestToast().orEmpty().startsWith("Archivados 1 tickets") }
    }
}
