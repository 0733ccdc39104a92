/*
 * Runs runFullSync against the local HTTP server of StubServerRule and checks what it leaves in
 * Room and in SyncMeta. On success the whole catalog arrives, even when the server sends fewer
 * rows per page than asked. On failure the earlier catalog and meta stay, with only lastError
 * changed. The database and repositories are the shared ones from AdminApplication.
 */
package com.example.data.repository

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.AdminApplication
import com.example.data.local.SyncMeta
import com.example.data.remote.ApiClientProvider
import com.example.data.remote.ApiService
import com.example.testutil.StubServerRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CatalogSyncRepositoryTest {
    @get:Rule
    val stub = StubServerRule()

    private val db = AdminApplication.database
    private val products = AdminApplication.repository
    private val sync = AdminApplication.catalogSyncRepository

    @Test
    fun fullSyncFillsRoomAndRecordsSyncMeta() = runBlocking {
        val progress = mutableListOf<Pair<Int, Int>>()
        // Each progress callback is recorded as a (loaded, total) pair.
        val result = sync.runFullSync(stub.api()) { loaded, total -> progress += loaded to total }

        val count = stub.server.data.products.size
        assertEquals(count, result.getOrThrow())
        // Exactly one progress report arrives, at completion, with loaded equal to total.
        assertEquals(listOf(count to count), progress)
        assertEquals(count, db.productDao.getAllProductsOnce().size)
        // The product repository then finds a synced row by its own code, read from Room.
        assertEquals("Martillo de uña 16 oz", products.getLocalProductByCode("HER-001")?.nombre)
        val meta = sync.getMeta()
        assertEquals(count, meta.productCount)
        assertTrue(meta.initialSyncDone)
        assertFalse(meta.inProgress)
        assertEquals(null, meta.lastError)
        assertTrue(meta.lastSyncAt > 0)
    }

    @Test
    fun aPcThatSendsShortPagesStillGivesTheWholeCatalog() = runBlocking {
        // Two rows a page, whatever the app asks for.
        val api = stub.api()
        // Delegation sends every ApiService call to the real client except syncCatalog, which caps
        // each page at two rows. The counts below match only if the sync keeps paging after a page
        // shorter than requested.
        val shortPages = object : ApiService by api {
            override suspend fun syncCatalog(offset: Int, limite: Int) = api.syncCatalog(offset, minOf(limite, 2))
        }
        val count = stub.server.data.products.size
        assertEquals(count, sync.runFullSync(shortPages) { _, _ -> }.getOrThrow())
        assertEquals(count, db.productDao.getAllProductsOnce().size)
    }

    @Test
    fun failedSyncKeepsCatalogAndEarlierMetaAndRecordsTheError() = runBlocking {
        sync.runFullSync(stub.api()) { _, _ -> }.getOrThrow()
        // Meta after a good sync, compared field by field after the failed run.
        val before = sync.getMeta()

        // A token the server rejects: HTTP 401 on the first page.
        val api = ApiClientProvider.getApiService("127.0.0.1", stub.server.port.toString(), false, "wrong", "x")
        val result = sync.runFullSync(api) { _, _ -> }

        assertTrue(result.isFailure)
        val meta = sync.getMeta()
        assertNotNull(meta.lastError)
        // Apart from lastError the meta equals the earlier one, so a failed run does not reset
        // productCount, initialSyncDone or lastSyncAt.
        assertEquals(before.copy(lastError = meta.lastError), meta)
        // inProgress returns to its default once the run has failed.
        assertEquals(SyncMeta().inProgress, meta.inProgress)
        // Room still holds the catalog from the earlier sync.
        assertEquals(before.productCount, db.productDao.getAllProductsOnce().size)
    }
}
