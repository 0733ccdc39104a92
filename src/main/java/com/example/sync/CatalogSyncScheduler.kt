/*
 * Schedules CatalogSyncWorker to run every four hours on an unmetered network under one unique
 * name, and cancel stops that job.
 */
package com.example.sync

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

object CatalogSyncScheduler {

    private const val WORK_NAME = "catalog_sync_periodic"

    fun scheduleHourly(context: Context) {
        val wm = WorkManager.getInstance(context)
        // Removes any work still queued under "catalog_sync_hourly", so the job under WORK_NAME is
        // the only periodic one this scheduler leaves.
        wm.cancelUniqueWork("catalog_sync_hourly")

        // UNMETERED keeps runs waiting for a network without data metering.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.UNMETERED)
            .build()

        val request = PeriodicWorkRequestBuilder<CatalogSyncWorker>(4, TimeUnit.HOURS)
            .setConstraints(constraints)
            .build()

        wm.enqueueUniquePeriodicWork(
            WORK_NAME,
            ExistingPeriodicWorkPolicy.UPDATE,
            request,
        )
    }

    /**
     * Stops only the job under WORK_NAME.
     */
    fun cancel(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
    }
}
