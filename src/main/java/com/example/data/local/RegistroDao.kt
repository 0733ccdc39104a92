package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface RegistroDao {

    /**
     * An existing id is overwritten rather than rejected; returns the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entry: RegistroScanEntry): Long

    /**
     * Emits again whenever registro_scans changes; entries come back in id order.
     */
    @Query("SELECT * FROM registro_scans WHERE sessionId = :sessionId ORDER BY id ASC")
    fun entriesForSession(sessionId: String): Flow<List<RegistroScanEntry>>

    @Query("SELECT * FROM registro_scans WHERE id = :entryId")
    suspend fun getEntryById(entryId: Long): RegistroScanEntry?

    @Query("SELECT cantidad FROM registro_scans WHERE id = :entryId")
    suspend fun getCantidad(entryId: Long): Int?

    @Query("UPDATE registro_scans SET cantidad = :cantidad WHERE id = :entryId")
    suspend fun setCantidad(entryId: Long, cantidad: Int)

    /**
     * Overwrites all four supplier fields at once; passing null clears that field.
     */
    @Query("UPDATE registro_scans SET proveedorId = :provId, proveedorNombre = :nombre, codigoProveedor = :codigoProv, costoUnitario = :precio WHERE id = :entryId")
    suspend fun updateProveedor(entryId: Long, provId: Int?, nombre: String?, codigoProv: String?, precio: Double?)

    @Query("DELETE FROM registro_scans WHERE id = :entryId")
    suspend fun deleteEntry(entryId: Long)

    /**
     * SUM over no matching rows yields null, not zero, hence the nullable Int.
     */
    @Query("SELECT SUM(cantidad) FROM registro_scans WHERE sessionId = :sessionId AND productId = :productId")
    suspend fun countProductInSession(sessionId: String, productId: Int): Int?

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
