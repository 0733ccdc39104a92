package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Estado de la sincronización, persistido.
 * Una sola fila (id = 1).
 */
@Entity(tableName = "sync_meta")
data class SyncMeta(
    @PrimaryKey val id: Int = 1,
    val lastSyncAt: Long = 0L,
    val productCount: Int = 0,
    /** true una vez que se completó la sincronización inicial. */
    val initialSyncDone: Boolean = false,
    val lastError: String? = null,
    val inProgress: Boolean = false
)
