package com.example.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

/**
 * Tarea diaria (WorkManager): comprueba mediante [ApkUpdateNotifier] si hay una actualización del APK.
 * Reintenta si la comprobación falla.
 */
class ApkUpdateCheckWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    /**
     * Any exception from the check returns retry, so WorkManager reruns it with backoff. Finding
     * no update still counts as success.
     */
    override suspend fun doWork(): Result {
        return try {
            ApkUpdateNotifier.checkIfDue(applicationContext)
            Result.success()
        } catch (_: Exception) {
            Result.retry()
        }
    }
}
