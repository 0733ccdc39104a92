package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface RegistroDao {

    /**
     * An existing id makes the insert fail; an id of 0 gets a generated key. Returns the row id.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(entry: RegistroScanEntry): Long

    /**
     * Emits again whenever registro_scans changes; entries come back in scan order.
     */
    @Query("SELECT * FROM registro_scans WHERE sessionId = :sessionId ORDER BY scanOrder ASC, scanTimestamp ASC")
    fun entriesForSession(sessionId: String): Flow<List<RegistroScanEntry>>

    @Query("SELECT * FROM registro_scans WHERE id = :entryId LIMIT 1")
    suspend fun getEntryById(entryId: Long): RegistroScanEntry?

    @Query("SELECT cantidad FROM registro_scans WHERE id = :entryId LIMIT 1")
    suspend fun getCantidad(entryId: Long): Int?

    @Query("UPDATE registro_scans SET cantidad = :cantidad WHERE id = :entryId")
    suspend fun setCantidad(entryId: Long, cantidad: Int)

    /**
     * Overwrites all four supplier fields at once; passing null clears that field.
     */
    @Query("UPDATE registro_scans SET idProveedor = :provId, proveedorNombre = :nombre, codigoProveedor = :codigoProv, precioCompra = :precio WHERE id = :entryId")
    suspend fun updateProveedor(entryId: Long, provId: Int?, nombre: String?, codigoProv: String?, precio: Double?)

    @Query("DELETE FROM registro_scans WHERE id = :entryId")
    suspend fun deleteEntry(entryId: Long)

    /**
     * Number of rows for the product in the session (not the sum of their cantidad); 0 when none.
     */
    @Query("SELECT COUNT(*) FROM registro_scans WHERE sessionId = :sessionId AND productId = :productId")
    suspend fun countProductInSession(sessionId: String, productId: Int): Int

    @Query("SELECT MAX(scanOrder) FROM registro_scans WHERE sessionId = :sessionId")
    suspend fun maxScanOrder(sessionId: String): Int?

    @Query("SELECT * FROM registro_scans WHERE sessionId = :sessionId AND productId = :productId ORDER BY id DESC LIMIT 1")
    suspend fun latestEntryForProduct(sessionId: String, productId: Int): RegistroScanEntry?

    @Query("DELETE FROM registro_scans WHERE sessionId = :sessionId")
    suspend fun clearSession(sessionId: String)

    /**
     * Removes entries from every session, unlike clearSession.
     */
    @Query("DELETE FROM registro_scans")
    suspend fun clearAll()
}
