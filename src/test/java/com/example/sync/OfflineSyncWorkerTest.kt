package com.example.sync

import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkManager
import com.example.AdminApplication
import com.example.data.local.PendingChange
import com.example.testutil.StubServerRule
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
        OfflineSyncWorker.enqueue(appContext)
    }

    @Test
    fun queuedStockChangeIsSentAndTheQueueEmpties() = runBlocking {
        val product = server.data.products.first()
        queueStock(product.id, 37.0)
        val infos = WorkManager.getInstance(appContext).getWorkInfosForUniqueWork("offline_sync").get()
        // Queued behind the run the app start asked for; both wait for the network.
        assertTrue(infos.isNotEmpty() && infos.none { it.state.isFinished })

        worker(::OfflineSyncWorker).doWork()

        assertEquals(37.0, product.stock, 0.0)
        assertEquals(2.0, product.stockMinimo, 0.0)
        assertEquals("Bodega", product.ubicacion)
        assertEquals(0, AdminApplication.database.pendingChangeDao.count())
    }

    @Test
    fun changesStayQueuedWhileThePcIsUnreachable() = runBlocking {
        val product = server.data.products.first()
        val before = product.stock
        server.stop()
        queueStock(product.id, before + 5)

        worker(::OfflineSyncWorker).doWork()

        assertEquals(1, AdminApplication.database.pendingChangeDao.count())
        assertEquals(before, product.stock, 0.0)
    }
}
