/*
 * Inserts a stock change into Room's pending-change table as an offline edit would, and stops the
 * server. It then runs OfflineSyncWorker.doWork and checks that the row stays queued and the
 * server's product stock is unchanged.
 */
package com.example.sync

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.AdminApplication
import com.example.data.local.PendingChange
import com.example.testutil.StubServerRule
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class OfflineSyncWorkerTest {
    @get:Rule val stub = StubServerRule()
    private val server get() = stub.server

    private fun queueStock(productId: Int, stock: Double) = runBlocking {
        // The row the view model writes when a stock change is made offline.
        val payload = JSONObject().put("product_id", productId).put("stock", stock)
            .put("stock_minimo", 2.0).put("ubicacion", "Bodega")
        AdminApplication.database.pendingChangeDao.insert(PendingChange(type = "update_stock", payloadJson = payload.toString()))
        // enqueue follows the insert, but the test also runs doWork itself below.
        OfflineSyncWorker.enqueue(appContext)
    }

    @Test
    fun changesStayQueuedWhileThePcIsUnreachable() = runBlocking {
        val product = server.data.products.first()
        val before = product.stock
        // The server stops before the change is queued, so the worker's push has nothing to reach.
        server.stop()
        queueStock(product.id, before + 5)

        worker(::OfflineSyncWorker).doWork()

        assertEquals(1, AdminApplication.database.pendingChangeDao.count())
        // product is the server's own data object, so a stock update the server had applied would
        // show in it.
        assertEquals(before, product.stock, 0.0)
    }
}
