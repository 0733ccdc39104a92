/*
 * Drives AdminViewModel against the server from StubServerRule and checks what staff login,
 * investor PIN login, restore and logout leave in the view model's state and saved preferences.
 * Each test gets a fresh view model in setUp, and callback members are awaited through
 * VmTestApp.result. A second AdminViewModel on the same Application acts as the reopened app, so
 * its assertions show what was persisted rather than held in memory.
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

/** Staff login, investor PIN login, the saved session and its expiry, logout. */
@RunWith(AndroidJUnit4::class)
class SessionJobTest {
    @get:Rule
    val stub = StubServerRule(VmTestApp.TOKEN)
    private val server get() = stub.server
    private lateinit var vm: AdminViewModel

    @Before
    fun setUp() {
        vm = AdminViewModel(VmTestApp.app)
    }

    @Test
    fun staffLoginKeepsTheSessionUntilLogout() {
        val (ok, msg) = VmTestApp.result<Pair<Boolean, String>> { done -> vm.loginUsuarioPc("admin", "admin123") { o, m -> done(o to m) } }
        assertTrue(msg, ok)
        assertEquals("admin", vm.userRole.value)
        assertEquals("Marta Ortiz", vm.loginUsuarioNombre.value)
        assertTrue(vm.modulosMovil.value.stockEditar)
        assertTrue(vm.sesionVigente())
        assertEquals(true, vm.pcAlcanzable.value)

        // The app opened again finds the saved session and role.
        val reopened = AdminViewModel(VmTestApp.app)
        assertEquals("admin", reopened.userRole.value)
        assertTrue(reopened.sesionVigente())
        assertTrue(reopened.restaurarSesionGuardada())

        // Logout has to clear the saved session too, since a view model built afterwards finds
        // nothing to restore.
        vm.cerrarSesionMovil()
        assertFalse(vm.sesionVigente())
        assertEquals("", vm.userRole.value)
        assertFalse(AdminViewModel(VmTestApp.app).restaurarSesionGuardada())
    }

    @Test
    fun wrongPasswordLeavesNoSession() {
        val (ok, _) = VmTestApp.result<Pair<Boolean, String>> { done -> vm.loginUsuarioPc("pedro", "nope") { o, m -> done(o to m) } }
        assertFalse(ok)
        assertEquals("", vm.userRole.value)
        assertFalse(vm.sesionVigente())
    }

    @Test
    fun investorPinLoginLoadsThePanel() {
        val (ok, msg) = VmTestApp.result<Pair<Boolean, String>> { done -> vm.loginInvestor(1, "1234") { o, m -> done(o to m) } }
        assertTrue(msg, ok)
        assertTrue(vm.isInversor)
        assertEquals(1, vm.investorId.value)
        assertEquals(40.0, vm.investorPct.value, 1e-9)
        assertTrue(vm.sesionVigente())
        // The panel is not yet set when the login callback fires, so the test polls for it.
        waitUntil { vm.investorPanel.value != null }
        assertEquals(1, vm.investorPanel.value?.inversor?.id)
        // An expired session is renewed on restore while role and investor are saved.
        vm.invalidarSesion()
        assertFalse(vm.sesionVigente())
        // Restoring on another view model renews the saved expiry, which is kept in epoch
        // milliseconds under sesion_hasta.
        assertTrue(AdminViewModel(VmTestApp.app).restaurarSesionGuardada())
        assertTrue(vm.prefs.getLong("sesion_hasta", 0L) > System.currentTimeMillis())

        // A rejected PIN for another investor must leave the logged-in investor unchanged.
        val (bad, _) = VmTestApp.result<Pair<Boolean, String>> { done -> vm.loginInvestor(2, "0000") { o, m -> done(o to m) } }
        assertFalse(bad)
        assertEquals(1, vm.investorId.value)
    }
}
