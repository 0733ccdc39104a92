/*
 * Tests how AdminViewModel saves connection settings to preferences and then tests them against
 * the stub PC, which sets online state and the connection error. It also tests how a QR pairing
 * URL sets host, port, token and device name. VmTestApp.unlink runs before each test's view model
 * is created.
 */
package com.example.ui.viewmodel

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.StubServerRule
import com.example.testutil.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Connection settings saved and tested (Ajustes), and the QR pairing text. */
@RunWith(AndroidJUnit4::class)
class ConnectionJobTest {
    @get:Rule
    val stub = StubServerRule(VmTestApp.TOKEN)
    private val server get() = stub.server
    private lateinit var vm: AdminViewModel

    @Before
    fun setUp() {
        VmTestApp.unlink()
        vm = AdminViewModel(VmTestApp.app)
    }

    @Test
    fun savedSettingsAreTestedAgainstThePc() {
        // Host, port as text, device name, token and a false flag; the port and name are read back
        // from prefs right after.
        vm.saveConfig("127.0.0.1", server.port.toString(), "Caja 2", VmTestApp.TOKEN, false)
        assertEquals(server.port.toString(), VmTestApp.prefs.getString("port", null))
        assertEquals("Caja 2", VmTestApp.prefs.getString("device_name", null))
        // VmTestApp.result turns the callback into a returned pair; msg is used as the failure
        // message.
        val (ok, msg) = VmTestApp.result<Pair<Boolean, String>> { done -> vm.testConnection { o, m -> done(o to m) } }
        assertTrue(msg, ok)
        assertTrue(vm.isOnline.value)
        assertEquals(null, vm.connectionError.value)

        // Reachable but not linked: without a token the app stays offline.
        vm.saveConfig("127.0.0.1", server.port.toString(), "Caja 2", "", false)
        val (linked, _) = VmTestApp.result<Pair<Boolean, String>> { done -> vm.testConnection { o, m -> done(o to m) } }
        assertFalse(linked)
        assertFalse(vm.isOnline.value)
        assertTrue(vm.connectionError.value!!.contains("token"))
    }

    @Test
    fun qrPairingTextSetsHostPortTokenAndName() {
        // The text has spaces around it, and parsing still succeeds.
        assertTrue(vm.parseQrPairing(" http://127.0.0.1:${server.port}/vincular?token=${VmTestApp.TOKEN}&name=Bodega "))
        assertEquals("127.0.0.1", vm.host.value)
        assertEquals(server.port.toString(), vm.port.value)
        assertEquals(VmTestApp.TOKEN, VmTestApp.prefs.getString("token", null))
        assertEquals("Bodega", vm.deviceName.value)
        // Pairing pings the PC at once.
        waitUntil { vm.pcAlcanzable.value == true }
        assertTrue(vm.isOnline.value)

        // A bare token is no pairing text and changes nothing; a URL without port takes 8082.
        assertFalse(vm.parseQrPairing("tok-suelto"))
        assertEquals(server.port.toString(), vm.port.value)
        // The https scheme sets useHttps, the missing port falls back to 8082, and the device name
        // is kept because this URL has none.
        assertTrue(vm.parseQrPairing("https://127.0.0.2/?token=x"))
        assertEquals("8082", vm.port.value)
        assertTrue(vm.useHttps.value)
        assertEquals("Bodega", vm.deviceName.value)
    }
}
