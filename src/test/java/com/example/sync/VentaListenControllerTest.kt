/*
 * Checks that VentaListenController.syncListening starts VentaListenForegroundService when the
 * background-listen flag is on and a host is saved, and stops it when the flag goes off. Without a
 * host, or with quick listening off, it must start nothing. Robolectric's shadow application
 * records each service start and stop the test reads.
 */
package com.example.sync

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.AdminApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class VentaListenControllerTest {
    private val shadowApp get() = shadowOf(appContext as Application)

    /** What the Ajustes switch does: write the flag, then sync. */
    private fun backgroundSwitch(on: Boolean) {
        appContext.getSharedPreferences(VentaListenController.LISTEN_PREFS, 0).edit()
            .putBoolean("venta_escucha_segundo_plano", on).apply()
        VentaListenController.syncListening(appContext)
    }

    @Test
    fun foregroundServiceStartsAndStopsWithTheSwitch() {
        AdminApplication.sharedPreferences.edit().putString("host", "127.0.0.1").apply()
        // Clears earlier start records, so nextStartedService can only be the one this switch
        // causes.
        shadowApp.clearStartedServices()

        backgroundSwitch(true)
        assertEquals(VentaListenForegroundService::class.java.name, shadowApp.nextStartedService.component?.className)

        backgroundSwitch(false)
        assertEquals(VentaListenForegroundService::class.java.name, shadowApp.nextStoppedService.component?.className)
    }

    @Test
    fun noServiceWithoutAPairedPcOrWithQuickListenOff() {
        shadowApp.clearStartedServices()
        backgroundSwitch(true)
        // No host has been written in this test yet, so switching on starts nothing.
        assertNull(shadowApp.nextStartedService)

        AdminApplication.sharedPreferences.edit().putString("host", "127.0.0.1").apply()
        appContext.getSharedPreferences(VentaListenController.LISTEN_PREFS, 0).edit()
            .putBoolean("venta_escucha_rapida", false).apply()
        // A host is saved now, but with quick listening off switching on still starts no service.
        backgroundSwitch(true)
        assertNull(shadowApp.nextStartedService)
    }
}
