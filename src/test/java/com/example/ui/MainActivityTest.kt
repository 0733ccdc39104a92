package com.example.ui

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.platform.app.InstrumentationRegistry
import com.example.MainActivity
import com.example.host.AppDriver
import com.example.stubs.StubServer
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MainActivityTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private lateinit var server: StubServer
    private lateinit var app: AppDriver

    @Before
    fun setUp() {
        rule.mainClock.autoAdvance = false
        server = StubServer(token = "t").start()
        app = AppDriver(rule)
        app.passSplash()
    }

    @After
    fun tearDown() {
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
        for (tab in listOf("dashboard", "inventory", "operacion", "insights", "mas")) {
            assertTrue(tab, app.exists("nav_tab_$tab"))
        }
    }

    @Test
    fun investorPinLoginLeadsToTheInvestorTabs() {
        app.pair(server.port, "t")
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
        app.waitFor("nav_tab_insights")
        for (tab in listOf("insights", "inventory", "dashboard")) {
            app.click("nav_tab_$tab")
            assertTrue(app.exists("app_bottom_bar"))
        }
    }

    @Test
    fun aNotificationIntentOpensItsScreen() {
        app.pair(server.port, "t")
        app.loginStaff("admin", "admin123")
        app.firstSync()
        val intent = Intent(rule.activity, MainActivity::class.java).putExtra("open_ajustes_apk", true)
        rule.runOnUiThread { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(rule.activity, intent) }
        app.waitFor("Conexión con la PC")
        assertTrue(rule.activity.intent.getBooleanExtra("open_ajustes_apk", false))
    }
}
