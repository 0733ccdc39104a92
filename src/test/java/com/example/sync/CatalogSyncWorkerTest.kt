/*
 * Calls CatalogSyncWorker.doWork directly through worker() and checks the Result in three states.
 * With no host pref it gives failure. With a host but no earlier full sync it gives success and
 * leaves Room's products empty. After a successful runFullSync with the server stopped, it gives
 * retry.
 */
package com.example.sync

import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.ListenableWorker
import com.example.AdminApplication
import com.example.testutil.StubServerRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CatalogSyncWorkerTest {
    @get:Rule val stub = StubServerRule()
    private val server get() = stub.server

    /**
     * Reads the codigoPropio of every product cached in Room, used to show the worker wrote no
     * products.
     */
    private fun cachedCodes() = runBlocking {
        AdminApplication.database.productDao.getAllProductsOnce().map { it.codigoPropio }.toSet()
    }

    @Test
    fun workerAfterTheFirstSyncAsksForARetryWhileThePcIsDown() = runBlocking {
        // The first sync (Ajustes' manual sync) sets the flag the worker waits for.
        assertTrue(AdminApplication.catalogSyncRepository.runFullSync(stub.api()) { _, _ -> }.isSuccess)
        // Stopping the server after the sync makes the worker's request fail, which is the case
        // that must return retry.
        server.stop()

        assertEquals(ListenableWorker.Result.retry(), worker(::CatalogSyncWorker).doWork())
    }

    @Test
    fun workerWaitsForTheFirstSyncAndFailsWithoutAHost() = runBlocking {
        // commit writes synchronously, so the host is gone before doWork reads the prefs.
        stub.prefs.edit().remove("host").commit()
        assertEquals(ListenableWorker.Result.failure(), worker(::CatalogSyncWorker).doWork())
        stub.prefs.edit().putString("host", "127.0.0.1").commit()
        // Before the first sync it succeeds without touching Room, so WorkManager does not retry.
        assertEquals(ListenableWorker.Result.success(), worker(::CatalogSyncWorker).doWork())
        assertTrue(cachedCodes().isEmpty())
    }
}
