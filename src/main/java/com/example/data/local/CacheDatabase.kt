/*
 * Room database with four entity tables and a DAO for each area. Raise version after any schema
 * change; the builder's destructive fallback then drops the cached data.
 */
package com.example.data.local

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [CachedProduct::class, RegistroScanEntry::class, SyncMeta::class, PendingChange::class],
    version = 7,
    exportSchema = false
)
abstract class CacheDatabase : RoomDatabase() {
    abstract val productDao: ProductDao
    abstract val syncMetaDao: SyncMetaDao
    abstract val pendingChangeDao: PendingChangeDao
    abstract val registroDao: com.example.data.local.RegistroDao
}
