/*
 * Room access to the pending_changes queue: read all oldest-first, count, insert, and delete one
 * entry or every entry.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PendingChangeDao {

    /**
     * Ordered by createdAt; entries with equal timestamps come back in no set order.
     */
    @Query("SELECT * FROM pending_changes ORDER BY createdAt ASC")
    suspend fun getAll(): List<PendingChange>

    @Query("SELECT COUNT(*) FROM pending_changes")
    suspend fun count(): Int

    /**
     * REPLACE overwrites any row with the same id; returns the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: PendingChange): Long

    @Query("DELETE FROM pending_changes WHERE id = :id")
    suspend fun delete(id: Long)

    @Query("DELETE FROM pending_changes")
    suspend fun clearAll()
}
