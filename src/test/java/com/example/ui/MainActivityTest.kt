/*
 * Drives MainActivity end to end with AppDriver against a StubServer whose token is "t". It covers
 * the start at the catalogue gate with no PC, pairing, staff or investor login, and the first sync
 * that opens the tabs. It also visits each tab and Ajustes, opens Ajustes from a notification's
 * intent, and configures the PC by hand from the gate. autoAdvance is off, so compose time moves
 * only when the test advances it, as tearDown does for 12 seconds.
 */
package com.example.ui

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performTextClearance
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.MainActivity
import com.example.host.AppDriver
import com.example.stubs.StubServer
import com.example.testutil.waitUntil
import com.example.ui.viewmodel.AdminViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h820dp-xhdpi")
class MainActivityTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private lateinit var server: StubServer
    private lateinit var app: AppDriver

    @Before
    fun setUp() {
        rule.mainClock.autoAdvance = false
        // StubServer picks its own port here, and the tests pass server.port to pairing or the
        // port field.
        server = StubServer(token = "t").start()
        app = AppDriver(rule)
        app.passSplash()
    }

    @After
    fun tearDown() {
        // Lets snackbars (flash notices, the APK notice) run out, so the activity can close idle.
        app.advance(12_000)
        // The activity finishes before the server stops, so nothing left in the app talks to a
        // closed port while closing.
        app.finish()
        server.stop()
    }

    @Test
    fun startsToTheGateWithNoPcSet() {
        assertTrue(app.exists("catalog_gate"))
        assertTrue(app.exists("Vincular con la PC"))
        assertTrue(app.exists("Configurar a mano (IP, puerto, token)"))
    }

    @Test
    fun pairingStaffLoginAndFirstSyncLeadToTheTabs() {
        app.pair(server.port, "t")
        app.loginStaff("admin", "admin123")
        app.firstSync()
        assertFalse(app.exists("catalog_gate"))
        // The staff login shows five bottom tabs, each tagged nav_tab_<name>.
        for (tab in listOf("dashboard", "inventory", "operacion", "insights", "mas")) {
            assertTrue(tab, app.exists("nav_tab_$tab"))
        }
        // Once in, the app loads what a start with a saved session loads: the PC's catalogue.
        val vm = ViewModelProvider(rule.activity)[AdminViewModel::class.java]
        waitUntil { vm._remoteProducts.value.isNotEmpty() }
        // waitUntil runs the main looper until products arrive, and the count must then equal the
        // server's whole product list.
        assertEquals(server.data.products.size, vm._remoteProducts.value.size)
    }

    @Test
    fun investorPinLoginLeadsToTheInvestorTabs() {
        app.pair(server.port, "t")
        // 1 is the investor id and "1234" the PIN.
        app.loginInvestor(1, "1234")
        app.waitGone("catalog_gate")
        // Investors skip the first catalog sync; their Operacion tab is their tools.
        assertTrue(app.exists("Herram."))
        app.click("nav_tab_operacion")
        app.waitFor("Marketing")
    }

    @Test
    fun eachTabAndAjustesOpen() {
        app.pair(server.port, "t")
        app.loginStaff("admin", "admin123")
        app.firstSync()
        app.click("nav_tab_operacion")
        app.waitFor("Solo lo que tu cuenta puede hacer en este teléfono")
        app.click("nav_tab_mas")
        app.waitFor("Lo demás, en tarjetas. Ajustes es IP y PIN.")
        app.click("Ajustes")
        app.waitFor("Conexión con la PC")
        app.click("Volver")
        // Back from Ajustes lands on the Mas tab. Waiting for the insights tab confirms the bottom
        // bar is shown again.
        app.waitFor("nav_tab_insights")
        // Each pair is the tab to open and a text that only its screen shows.
        for ((tab, shown) in listOf("insights" to "Archivo del reporte", "inventory" to "Buscar nombre o código", "dashboard" to "Buscar en inventario")) {
            app.click("nav_tab_$tab")
            app.waitFor(shown)
        }
    }

    @Test
    fun aNotificationIntentOpensItsScreen() {
        app.pair(server.port, "t")
        app.loginStaff("admin", "admin123")
        app.firstSync()
        // The notifier's intent for the running activity: same component, the screen in an extra.
        val intent = Intent(rule.activity.intent).putExtra("open_ajustes_apk", true)
        // onNewIntent runs on the UI thread, as the system calls it for an activity already
        // running.
        rule.runOnUiThread { rule.activity.onNewIntent(intent) }
        app.waitFor("Conexión con la PC")
        // The activity's intent now carries the new extra, so the activity took the new intent as
        // its own.
        assertTrue(rule.activity.intent.getBooleanExtra("open_ajustes_apk", false))
        // Ajustes opens over the Mas tab: its back returns there.
        app.click("Volver")
        app.waitFor("Lo demás, en tarjetas. Ajustes es IP y PIN.")
    }

    @Test
    fun manualConfigFromTheGateKeepsAjustesOpenUntilLeftByItsOwnBack() {
        app.click("Configurar a mano (IP, puerto, token)")
        app.waitFor("Conexión con la PC")
        assertFalse(app.exists("catalog_gate"))
        // System back does not leave Ajustes while the catalog is pending.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        app.advance(200)
        assertTrue(app.exists("Conexión con la PC"))
        app.type("host_input", "127.0.0.1")
        // The port field is cleared before typing, so the server's port replaces its text instead
        // of being appended.
        rule.onNode(androidx.compose.ui.test.hasTestTag("port_input")).performTextClearance()
        app.type("port_input", server.port.toString())
        app.type("token_input", "t")
        app.click("config_save")
        // Saved first, then left through Ajustes' own back, the one way out while the catalogue is
        // pending.
        app.click("Volver")
        // Back at the gate, now with a PC: the login.
        app.waitFor("gate_login")
        // The gate shows the saved host in its "PC:" line.
        assertTrue(app.exists("PC: 127.0.0.1"))
    }
}
