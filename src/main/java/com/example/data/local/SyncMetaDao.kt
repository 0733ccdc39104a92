/*
 * Room access to the single sync_meta row: upsert replaces by primary key, get reads only id 1.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SyncMetaDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(meta: SyncMeta)

    @Query("SELECT * FROM sync_meta WHERE id = 1 LIMIT 1")
    suspend fun get(): SyncMeta?

    @Query("DELETE FROM sync_meta")
    suspend fun clearAll()
}
