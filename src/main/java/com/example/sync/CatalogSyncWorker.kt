/*
 * Background job that checks for a configured host and a completed initial sync, builds an API
 * client from saved connection settings, and runs a full catalog sync, turning its outcome into a
 * WorkManager result.
 */
package com.example.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.example.AdminApplication
import com.example.data.remote.ApiClientProvider

class CatalogSyncWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        val prefs = AdminApplication.sharedPreferences
        val host = prefs.getString("host", "")?.trim().orEmpty()
        // A blank or missing host returns failure, so WorkManager does not retry.
        if (host.isEmpty()) return Result.failure()
        val meta = AdminApplication.catalogSyncRepository.getMeta()
        // Until the initial sync is done, the job succeeds without syncing.
        if (!meta.initialSyncDone) return Result.success()
        val port = prefs.getString("port", "8082") ?: "8082"
        val useHttps = prefs.getBoolean("use_https", false)
        val token = prefs.getString("token", "") ?: ""
        val deviceName = prefs.getString("device_name", "Android") ?: "Android"
        val api = ApiClientProvider.getApiService(host, port, useHttps, token, deviceName)
        // Progress updates are ignored, and a failed sync returns retry so WorkManager reschedules
        // it.
        return AdminApplication.catalogSyncRepository
            .runFullSync(api) { _, _ -> }
            .fold(
                onSuccess = { Result.success() },
                onFailure = { Result.retry() }
            )
    }
}
