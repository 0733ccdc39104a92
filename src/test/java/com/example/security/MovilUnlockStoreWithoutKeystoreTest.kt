/*
 * Checks that MovilUnlockStore still returns the saved password and PIN from leer when it can't
 * encrypt, yet no file under the app's data directory contains either value.
 */
package com.example.security

import android.app.Application
import android.app.QueuedWork
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File

/** This machine has no Android keystore, so the store can't encrypt. One test a class: the store is one per process. */
@RunWith(AndroidJUnit4::class)
class MovilUnlockStoreWithoutKeystoreTest {
    @Test
    fun withoutEncryptionThePasswordAndPinStayOutOfEveryFile() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val store = MovilUnlockStore.get(app)
        store.guardarStaff("maria", "s3cret")
        assertEquals("s3cret", store.leer()!!.password)
        store.guardarInversor(12, "4321", "Ana")
        assertEquals("4321", store.leer()!!.pin)
        // QueuedWork.waitToFinish lets writes queued by SharedPreferences.apply reach disk, so the
        // scan below sees the final files.
        QueuedWork.waitToFinish()

        // walk covers every file under the data directory, preference XML included, and each is
        // read as text.
        val files = File(app.applicationInfo.dataDir).walk().filter { it.isFile }.toList()
        assertTrue(files.none { it.readText().contains("s3cret") || it.readText().contains("4321") })
    }
}
