package com.example.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Worker que verifica si hay ventas nuevas y lanza las notificaciones correspondientes.
 */
class EventPollingWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    /**
     * Polling runs on the IO dispatcher; any Exception becomes a retry, so WorkManager reschedules
     * it with backoff.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            VentaEventNotifier.pollAndNotify(applicationContext)
            Result.success()
        } catch (e: Exception) {
            // Reintentar más adelante sin marcar como fallido permanente
            Result.retry()
        }
    }
}
