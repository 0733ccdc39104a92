/*
 * Clears all locally held data: the four DAO tables, stored snapshots, cached files and product
 * images. It then resets the sync and event-tracking preferences, so the catalog counts as never
 * synced.
 */
package com.example.ui.viewmodel

import android.app.Application
import com.example.AdminApplication
import com.example.data.local.SnapshotStore
import com.example.ui.util.CacheCleanupHelper
import com.example.ui.util.ProductImageStore

internal suspend fun AdminViewModel.factoryResetLocalData() {
    val db = AdminApplication.database
    db.productDao.clearAllProducts()
    db.pendingChangeDao.clearAll()
    db.registroDao.clearAll()
    db.syncMetaDao.clearAll()
    SnapshotStore.clearAll(getApplication<Application>())
    CacheCleanupHelper.limpiar(getApplication<Application>(), 0)
    ProductImageStore.clearAll(getApplication<Application>())
    // The sync flag is set to false rather than removed, and the write is asynchronous, so the
    // function can return before it is saved.
    prefs.edit()
        .putBoolean("catalog_initial_sync_done", false)
        .remove("last_venta_event_notified_id")
        .remove("last_cierre_event_notified_id")
        .remove("eventos_ids_ya_vistos")
        .remove("eventos_catchup_silencioso_v1")
        .apply()
}
