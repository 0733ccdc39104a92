package com.example.sync

import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.ListenableWorker
import com.example.AdminApplication
import com.example.data.remote.ApiClientProvider
import com.example.stubs.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CatalogSyncWorkerTest {
    private lateinit var server: StubServer

    @Before fun start() { server = StubServer(token = TOKEN).start() }
    @After fun stop() { server.stop() }

    private fun cachedCodes() = runBlocking {
        AdminApplication.database.productDao.getAllProductsOnce().map { it.codigoPropio }.toSet()
    }

    @Test
    fun workerRunAfterTheFirstSyncFillsRoomWithTheServerCatalog() = runBlocking {
        pointAppAt(server)
        val api = ApiClientProvider.getApiService("127.0.0.1", server.port.toString(), false, TOKEN, "test")
        // The first sync (Ajustes' manual sync) sets the flag the worker waits for.
        assertTrue(AdminApplication.catalogSyncRepository.runFullSync(api) { _, _ -> }.isSuccess)
        AdminApplication.database.productDao.clearAllProducts()
        assertTrue(cachedCodes().isEmpty())

        val result = worker(::CatalogSyncWorker).doWork()

        assertEquals(ListenableWorker.Result.success(), result)
        assertEquals(server.data.products.map { it.codigoPropio }.toSet(), cachedCodes())
        assertEquals(server.data.products.size, AdminApplication.catalogSyncRepository.getMeta().productCount)
    }

    @Test
    fun workerWaitsForTheFirstSyncAndFailsWithoutAHost() = runBlocking {
        assertEquals(ListenableWorker.Result.failure(), worker(::CatalogSyncWorker).doWork())
        pointAppAt(server)
        // Before the first sync it succeeds without touching Room, so WorkManager does not retry.
        assertEquals(ListenableWorker.Result.success(), worker(::CatalogSyncWorker).doWork())
        assertTrue(cachedCodes().isEmpty())
    }
}
