/*
 * Checks MovilUnlockStore's round trip through guardarStaff, guardarInversor, leer and borrar on
 * the instance that get returns, so each test calls borrar first to start empty. The tests show
 * that the store holds one kind of credentials at a time. They also show that leer returns null
 * for a saved record missing a part, while tieneGuardado still reports it as saved.
 */
package com.example.security

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MovilUnlockStoreTest {
    /**
     * get is given the application context, and both tests in the class use the store it returns.
     */
    private val store = MovilUnlockStore.get(ApplicationProvider.getApplicationContext<Application>())

    @Test
    fun savedStaffCredentialsAreReadBackAndAnInvestorReplacesThem() {
        store.borrar()
        // The user name is trimmed on save, so "  maria " reads back as "maria". With no name
        // passed, nombre equals the user name.
        store.guardarStaff("  maria ", "s3cret")
        assertEquals(
            MovilUnlockStore.Credenciales(MovilUnlockStore.Kind.STAFF, usuario = "maria", password = "s3cret", nombre = "maria"),
            store.leer(),
        )

        store.guardarInversor(12, "4321", "Ana")
        val inv = store.leer()!!
        assertEquals(MovilUnlockStore.Kind.INVERSOR, inv.kind)
        assertEquals(12, inv.inversorId)
        assertEquals("4321", inv.pin)
        // Only one kind is kept at a time.
        assertEquals("", inv.usuario)
        assertEquals("", inv.password)

        store.borrar()
        assertFalse(store.tieneGuardado())
        assertNull(store.leer())
    }

    @Test
    fun incompleteCredentialsReadAsNothingSaved() {
        store.borrar()
        // Inversor id 0 with a PIN counts as saved for tieneGuardado, but leer returns null. A
        // staff login with an empty password reads as null too.
        store.guardarInversor(0, "1111")
        assertTrue(store.tieneGuardado())
        assertNull(store.leer())
        store.guardarStaff("pedro", "")
        assertNull(store.leer())
        store.borrar()
    }
}
