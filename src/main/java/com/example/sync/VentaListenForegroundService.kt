/*
 * Runs a foreground service that repeatedly calls VentaEventNotifier.pollAndNotify. onCreate
 * creates the notification channels and takes a timed partial wake lock. onStartCommand stops the
 * service if notifications cannot be posted. Otherwise it promotes the service to the foreground
 * and restarts the single polling coroutine. The "movil_espera_ok" preference sets both the
 * argument passed to the notifier and the delay between cycles. onDestroy cancels the loop and
 * releases the wake lock.
 */
package com.example.sync

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import com.example.AdminApplication
import com.example.MainActivity
import com.example.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Servicio en primer plano que consulta periódicamente las ventas mediante [VentaEventNotifier].
 */
class VentaListenForegroundService : Service() {

    /**
     * SupervisorJob keeps one failed child from cancelling the whole scope, and
     * Dispatchers.Default keeps polling off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Kept so that a repeated start command replaces the running loop instead of adding a second
     * one.
     */
    private var pollJob: Job? = null
    /** Mantiene la CPU activa durante el sondeo; se renueva en cada ciclo. */
    private var wakeLock: PowerManager.WakeLock? = null

    override fun onCreate() {
        super.onCreate()
        NotificationChannels.ensureAll(this)
        val pm = getSystemService(POWER_SERVICE) as PowerManager
        // Without reference counting, a single release frees the lock no matter how often it was
        // acquired. The timeout lets the lock lapse if it is never renewed.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "tiendademo:venta_listen").apply {
            setReferenceCounted(false)
            acquire(WAKE_LOCK_MS)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Exits without entering the foreground, and START_NOT_STICKY keeps the system from
        // recreating the service.
        if (!NotificationChannels.canPost(this)) {
            stopSelf()
            return START_NOT_STICKY
        }
        // Tapping the notification opens MainActivity. FLAG_IMMUTABLE prevents other apps from
        // changing the wrapped intent.
        val open = PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        val notification = NotificationCompat.Builder(this, "ventas_listen_fg")
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setContentTitle("Escuchando ventas del PC")
            .setContentText("Aviso con sonido al cobrar en caja")
            .setOngoing(true)
            .setContentIntent(open)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()

        // From Android Q on, startForeground takes a service type, and data sync is declared here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                FOREGROUND_ID,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } else {
            @Suppress("DEPRECATION")
            startForeground(FOREGROUND_ID, notification)
        }

        // Cancels the earlier loop first, because each start command launches a new one.
        pollJob?.cancel()
        pollJob = scope.launch {
            while (isActive) {
                val prefs = AdminApplication.sharedPreferences
                // The preference is read on every cycle, so a change takes effect on the next
                // iteration.
                val on = prefs.getBoolean("movil_espera_ok", false)
                try {
                    renewWakeLock()
                    // Errors from the renewal or the poll are caught here, so the delay and the
                    // next cycle still run.
                    VentaEventNotifier.pollAndNotify(applicationContext, if (on) 22 else 0)
                } catch (_: Exception) {
                    // Un fallo no debe detener el bucle de sondeo.
                }
                // For example, with the preference on the next poll comes after 400 ms, and with
                // it off after 8000 ms.
                val waitMs = if (on) {
                    MIN_POLL_MS
                } else {
                    IDLE_WATCH_MS
                }
                delay(waitMs)
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY
    }

    /**
     * Releasing and then acquiring restarts the full ten-minute timeout from now. Any error is
     * ignored so the poll still runs.
     */
    private fun renewWakeLock() {
        try {
            wakeLock?.let { w ->
                if (w.isHeld) w.release()
                w.acquire(WAKE_LOCK_MS)
            }
        } catch (_: Exception) {
        }
    }

    override fun onDestroy() {
        pollJob?.cancel()
        // Cancelling the scope also stops any other coroutine launched in it, and the scope cannot
        // be reused afterward.
        scope.cancel()
        try {
            // The lock is released only if it is still held, because a timed lock may already have
            // expired.
            wakeLock?.takeIf { it.isHeld }?.release()
        } catch (_: Exception) {
        }
        wakeLock = null
        super.onDestroy()
    }

    companion object {
        private const val FOREGROUND_ID = 4102
        private const val MIN_POLL_MS = 400L
        private const val IDLE_WATCH_MS = 8_000L
        /** Duración de cada adquisición del wake lock. */
        private const val WAKE_LOCK_MS = 10 * 60 * 1000L
    }
}
