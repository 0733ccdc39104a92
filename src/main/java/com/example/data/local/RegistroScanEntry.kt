/*
 * Room table of scanned product lines, one row per scan in a session, snapshotting name, codes,
 * stock, prices and unit as they were at scan time. The two indices speed queries filtered by
 * session alone or by session and product together.
 */
package com.example.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "registro_scans",
    indices = [Index("sessionId"), Index("sessionId", "productId")]
)
/**
 * id 0 lets Room assign the key on insert; scanTimestamp is taken when the object is built, not
 * when it is stored.
 */
data class RegistroScanEntry(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val sessionId: String,
    val productId: Int,
    val nombre: String,
    val codigoPropio: String?,
    val codigoProveedor: String?,
    val stockAtScan: Double,
    val precioCompra: Double?,
    val precioVenta: Double?,
    val ubicacion: String?,
    val categoria: String?,
    val scanTimestamp: Long = System.currentTimeMillis(),
    val scanOrder: Int,
    val confirmedDuplicate: Boolean = false,
    val idProveedor: Int? = null,
    val proveedorNombre: String? = null,
    val cantidad: Int = 1,
    val unidad: String? = "pz",
    val unidadCorta: String? = null,
    val unidadDetalle: String? = null,
    val modoCompra: String? = null
)
