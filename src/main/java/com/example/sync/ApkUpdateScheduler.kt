/*
 * Registers ApkUpdateCheckWorker to run once a day under ApkUpdateNotifier.WORK_NAME, and only
 * while a network connection is available.
 */
package com.example.sync

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

object ApkUpdateScheduler {

    fun scheduleDaily(context: Context) {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val req = PeriodicWorkRequestBuilder<ApkUpdateCheckWorker>(1, TimeUnit.DAYS)
            .setConstraints(constraints)
            .build()
        // With the UPDATE policy, an existing job under this name gets the new request instead of
        // a second job being added, so repeated calls leave a single job.
        WorkManager.getInstance(context.applicationContext).enqueueUniquePeriodicWork(
            ApkUpdateNotifier.WORK_NAME,
            ExistingPeriodicWorkPolicy.UPDATE,
            req,
        )
    }
}
