/*
 * Checks how VentaEventNotifier.pollAndNotify turns events from StubServerRule's server into
 * notifications. Each test adds events, polls, and inspects the notifications Robolectric records
 * and the intents inside their content and action PendingIntents. Because the @Before poll runs
 * first, a test sees only the events it adds. The tests cover sale and closing events, events the
 * server resends, the investor role's filter, the ticket link built from host and token, and the
 * quick-listen switch.
 */
package com.example.sync

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.AdminApplication
import com.example.MainActivity
import com.example.testutil.StubServerRule
import com.example.ui.CierreHtmlActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(AndroidJUnit4::class)
class VentaEventNotifierTest {
    @get:Rule val stub = StubServerRule()
    private val server get() = stub.server
    /**
     * The shadow of this NotificationManager lists every notification posted in the test.
     */
    private val nm get() = appContext.getSystemService(NotificationManager::class.java)!!

    @Before fun start() {
        // The first poll takes in the server's backlog without notifying.
        runBlocking { worker(::EventPollingWorker).doWork() }
    }

    /**
     * Keeps the notifications whose title starts with prefix. A notification without a title
     * counts as an empty title and matches only the empty prefix.
     */
    private fun titled(prefix: String) =
        shadowOf(nm).allNotifications.filter { it.extras.getString(Notification.EXTRA_TITLE).orEmpty().startsWith(prefix) }

    /**
     * savedIntent is the Intent the PendingIntent was built from, so its component and extras can
     * be asserted.
     */
    private fun intentOf(pi: android.app.PendingIntent): Intent = shadowOf(pi).savedIntent

    @Test
    fun saleEventBecomesOneNotificationThatOpensTheSale() = runBlocking {
        val sale = server.addSaleEvent(whatsapp = "5512345678")

        worker(::EventPollingWorker).doWork()
        // The worker already notified for the sale, so this poll returns 0 new notifications, and
        // the single notification checked below is the worker's.
        assertEquals(0, VentaEventNotifier.pollAndNotify(appContext))

        val n = titled("Nueva venta").single()
        val tap = intentOf(n.contentIntent)
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        assertEquals(sale.id, tap.getIntExtra(VentaEventNotifier.EXTRA_VENTA_ID, 0))
        // The tap intent carries EXTRA_OPEN_WHATSAPP false, and the WhatsApp action carries it
        // true. The default in each getBooleanExtra is the opposite value, so a missing extra
        // fails.
        assertFalse(tap.getBooleanExtra(VentaEventNotifier.EXTRA_OPEN_WHATSAPP, true))
        val wa = intentOf(n.actions.single { it.title == "WhatsApp" }.actionIntent)
        assertTrue(wa.getBooleanExtra(VentaEventNotifier.EXTRA_OPEN_WHATSAPP, false))
    }

    @Test
    fun closingEventOpensTheSavedHtmlInCierreHtmlActivity() = runBlocking {
        // A cierre_turno event with a message and the closing's HTML.
        server.addEvent("cierre_turno", mapOf("mensaje" to "Cierre del turno", "html_contenido" to "<html><body>Total 500</body></html>"))

        assertEquals(1, VentaEventNotifier.pollAndNotify(appContext))

        val n = titled("Cierre de caja").single()
        assertTrue(intentOf(n.contentIntent).getBooleanExtra(VentaEventNotifier.EXTRA_OPEN_CIERRE_CAJA, false))
        val export = intentOf(n.actions.single { it.title == "Exportar HTML" }.actionIntent)
        assertEquals(CierreHtmlActivity::class.java.name, export.component?.className)
        // The export intent carries a file path under cierre_html_file, and that file holds the
        // event's HTML unchanged.
        assertEquals("<html><body>Total 500</body></html>", File(export.getStringExtra("cierre_html_file")!!).readText())
    }

    @Test
    fun eventsAlreadySeenAreNotNotifiedAgainWhenTheServerRepeatsThem() = runBlocking {
        server.addSaleEvent()
        server.addSaleEvent()
        // At least two, since each added sale event notifies. The >= allows for other events.
        assertTrue(VentaEventNotifier.pollAndNotify(appContext) >= 2)
        // The read marks are lost on the server: it hands the same events out again.
        server.data.events.forEach { it.readBy.clear() }

        // A result of 0 shows the notifier keeps its own record of notified events and doesn't
        // rely on the server's read marks.
        assertEquals(0, VentaEventNotifier.pollAndNotify(appContext))
    }

    @Test
    fun investorRoleGetsItsOwnSaleEventAndNotTheShopOnes() = runBlocking {
        val inv = server.data.investors.first()
        // The rol and inversor_id prefs make the poll run as this investor.
        AdminApplication.sharedPreferences.edit().putString("rol", "inversor").putInt("inversor_id", inv.id).apply()
        server.addEvent("venta_inversor", mapOf("mensaje" to "Vendieron 2 piezas"), paraInversor = inv.id)
        server.addEvent("nueva_venta", mapOf("venta_id" to 7, "total" to 10.0))

        // Of the two events only venta_inversor, addressed to inv.id, notifies, under its own
        // title. The shop's nueva_venta posts nothing.
        assertEquals(1, VentaEventNotifier.pollAndNotify(appContext))
        assertEquals(1, titled("Vendieron lo tuyo").size)
        assertTrue(titled("Nueva venta").isEmpty())
    }

    @Test
    fun ticketLinkUsesTheHostWithoutItsTrailingSlash() = runBlocking {
        // A host saved with a trailing slash must still give host:port with no slash between them.
        AdminApplication.sharedPreferences.edit().putString("host", "127.0.0.1/").apply()
        val sale = server.addSaleEvent()

        VentaEventNotifier.pollAndNotify(appContext)

        val link = intentOf(titled("Nueva venta").single().actions.single { it.title == "Abrir enlace" }.actionIntent)
        assertTrue(link.dataString!!.startsWith("http://127.0.0.1:${server.port}/api/ticket-digital/${sale.id}.html"))
    }

    @Test
    fun theTicketLinkKeepsTheTokenButTheTextShownOnTheLockScreenDoesNot() = runBlocking {
        server.addSaleEvent()

        VentaEventNotifier.pollAndNotify(appContext)

        val n = titled("Nueva venta").single()
        // The big text shows the ticket path but not stub.token. Only the action's Uri, which ends
        // in token=<token>, carries the token.
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().contains("/api/ticket-digital/"))
        assertFalse(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().contains(stub.token))
        assertTrue(intentOf(n.actions.single { it.title == "Abrir enlace" }.actionIntent).dataString!!.endsWith("token=${stub.token}"))
    }

    @Test
    fun quickListenSwitchOffInAjustesStopsPolling() = runBlocking {
        // The quick-listen flag lives in the LISTEN_PREFS file, not in
        // AdminApplication.sharedPreferences. Mode 0 is MODE_PRIVATE.
        appContext.getSharedPreferences(VentaListenController.LISTEN_PREFS, 0).edit()
            .putBoolean("venta_escucha_rapida", false).apply()
        server.addSaleEvent()

        // With venta_escucha_rapida false the poll returns 0 and posts nothing, even with a sale
        // event waiting.
        assertEquals(0, VentaEventNotifier.pollAndNotify(appContext))
        assertTrue(titled("Nueva venta").isEmpty())
    }
}
