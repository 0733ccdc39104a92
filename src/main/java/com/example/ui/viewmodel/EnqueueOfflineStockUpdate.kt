/*
 * Saves a stock update as an update_stock pending change with a JSON payload, so it can be synced
 * later.
 */
package com.example.ui.viewmodel

import com.example.AdminApplication
import com.example.data.local.PendingChange
import org.json.JSONObject

internal suspend fun runEnqueueOfflineStockUpdate(
    productId: Int,
    stock: Double,
    stockMinimo: Double,
    ubicacion: String,
) {
    val payload =
        JSONObject()
            .put("product_id", productId)
            .put("stock", stock)
            .put("stock_minimo", stockMinimo)
            .put("ubicacion", ubicacion)
    AdminApplication.database.pendingChangeDao.insert(
        PendingChange(type = "update_stock", payloadJson = payload.toString())
    )
    // Runs only after the insert has returned, so the change is already stored when the worker is
    // scheduled.
    com.example.sync.OfflineSyncWorker.enqueue(AdminApplication.instance)
}
