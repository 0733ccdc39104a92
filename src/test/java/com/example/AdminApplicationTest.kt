/*
 * Starts the app under the test runner and checks what application start-up leaves ready. The Room
 * database answers queries, two unique periodic works are enqueued and exactly four notification
 * channels exist. Everything is read through AdminApplication's static members, so the test relies
 * on start-up having run before its body.
 */
package com.example

import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkInfo
import androidx.work.WorkManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AdminApplicationTest {

    @Test
    fun appStartOpensRoomEnqueuesWorkAndCreatesChannels() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        assertTrue(app is AdminApplication)
        // Room opens and answers.
        val meta = runBlocking { AdminApplication.catalogSyncRepository.getMeta() }
        assertNotNull(meta)
        // Start-up alone queues no pending changes, so the count is zero.
        assertEquals(0, runBlocking { AdminApplication.database.pendingChangeDao.count() })
        // Periodic work enqueued at start.
        val wm = WorkManager.getInstance(app)
        for (name in listOf("eventos_movil_poll", "apk_update_daily")) {
            val infos = wm.getWorkInfosForUniqueWork(name).get()
            // The work name is the assertion message, so a failure says which work is wrong; a
            // size of exactly 1 also rejects a name enqueued twice.
            assertEquals(name, 1, infos.size)
            assertEquals(name, WorkInfo.State.ENQUEUED, infos[0].state)
        }
        // Notification channels.
        val nm = app.getSystemService(NotificationManager::class.java)!!
        val ids = nm.notificationChannels.map { it.id }.toSet()
        // Set equality fails on an extra channel just as on a missing one.
        assertEquals(
            setOf("ventas_movil_rapido_v3", "ocasion_temporada_v1", "apk_actualizacion_v1", "ventas_listen_fg"),
            ids,
        )
    }
}
