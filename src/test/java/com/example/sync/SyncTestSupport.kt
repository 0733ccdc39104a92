/*
 * Lets a test build a ListenableWorker and call doWork with no WorkManager running. workerParams
 * fills WorkerParameters with a random id, empty input, a fresh single-thread executor and
 * Dispatchers.Default. worker passes those and the application context to a worker's constructor
 * reference, for example worker(::CatalogSyncWorker).
 */
package com.example.sync

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers

val appContext: Context get() = ApplicationProvider.getApplicationContext()

/** WorkManager's own parameters for running one worker's doWork in the test (no work-testing here). */
fun workerParams(): WorkerParameters {
    val executor = Executors.newSingleThreadExecutor()
    return WorkerParameters(
        UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
        executor, Dispatchers.Default, WorkManagerTaskExecutor(executor),
        object : WorkerFactory() {
            // Returns null for every name: the tests build their workers through worker() instead.
            override fun createWorker(c: Context, name: String, p: WorkerParameters): ListenableWorker? = null
        },
        { _, _, _ -> throw UnsupportedOperationException() },
        { _, _, _ -> throw UnsupportedOperationException() },
    )
}

fun <W : ListenableWorker> worker(make: (Context, WorkerParameters) -> W): W = make(appContext, workerParams())
