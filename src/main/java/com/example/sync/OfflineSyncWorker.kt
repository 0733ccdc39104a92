/*
 * Replays locally queued changes against the remote API in the background. doWork reads the server
 * settings from shared preferences and stops early if the host is blank or the queue is empty.
 * Otherwise it builds one API client and walks the pending rows. Each row is deleted only after
 * its handling finishes without an exception, and a failed row stays queued. The companion's
 * enqueue schedules a unique one-time run that waits for a network connection.
 */
package com.example.sync

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.example.AdminApplication
import com.example.data.model.UpdateProductStockRequest
import com.example.data.remote.ApiClientProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Sincroniza los cambios pendientes con la API.
 */
class OfflineSyncWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val prefs = AdminApplication.sharedPreferences
        val host = prefs.getString("host", "") ?: ""
        // With no host no client can be built, so the run ends and the queue is left untouched.
        if (host.isBlank()) return@withContext Result.success()
        
        val dao = AdminApplication.database.pendingChangeDao
        val pending = dao.getAll()
        if (pending.isEmpty()) return@withContext Result.success()
        
        val port = prefs.getString("port", "8082") ?: "8082"
        val https = prefs.getBoolean("use_https", false)
        val token = prefs.getString("token", "") ?: ""
        val deviceName = prefs.getString("device_name", "Móvil") ?: "Móvil"
        // When the keys are absent, the port falls back to "8082" and the device name to "Móvil".
        val api = ApiClientProvider.getApiService(host, port, https, token, deviceName)
        
        // A failure on one row does not stop later rows, because the catch sits inside the loop.
        for (p in pending) {
            try {
                if (p.type == "update_stock") {
                    val json = JSONObject(p.payloadJson)
                    val id = json.getInt("product_id")
                    val stock = json.getDouble("stock")
                    // Optional fields have defaults: a payload {"product_id":5,"stock":3} sends
                    // stock 3.0, stock_minimo 0.0 and ubicacion "General".
                    val stockMin = json.optDouble("stock_minimo", 0.0)
                    val ubicacion = json.optString("ubicacion", "General")
                    api.updateProductStock(id, UpdateProductStockRequest(stock, stockMin, ubicacion))
                }
                // Los cambios de otros tipos se descartan de la cola.
                dao.delete(p.id)
            } catch (_: Exception) {
                // deja el cambio en cola
            }
        }
        // The run reports success even when rows remain, so WorkManager does not retry it.
        // Leftover rows wait for the next enqueue.
        Result.success()
    }

    companion object {
        private const val WORK_NAME = "offline_sync"

        /** Tras encolar un cambio sin conexión y al volver a estar en línea: envía la cola al PC. */
        fun enqueue(context: Context) {
            // The CONNECTED constraint keeps the request pending until a network is available.
            val request = OneTimeWorkRequestBuilder<OfflineSyncWorker>()
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            // APPEND_OR_REPLACE chains the new run after any unfinished work under the same name.
            // If the previous chain failed or was cancelled, the new run starts a fresh chain.
            WorkManager.getInstance(context.applicationContext)
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.APPEND_OR_REPLACE, request)
        }
    }
}
