/*
 * Room entity keeping a local copy of one product in cached_products, keyed by the product id,
 * which ProductDao reads, replaces and clears.
 */
package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Rows built without unidad get "pz", and rows built without cachedAt get their creation time in
 * epoch milliseconds.
 */
@Entity(tableName = "cached_products")
data class CachedProduct(
    @PrimaryKey val id: Int,
    val nombre: String,
    val codigoPropio: String?,
    val codigoProveedor: String?,
    val descripcion: String?,
    val precioVenta: Double,
    val precioCompra: Double,
    val stockActual: Double,
    val stockMinimo: Double,
    val categoria: String?,
    val subcategoria: String?,
    val ubicacion: String?,
    val imagenUrl: String?,
    val unidad: String? = "pz",
    val unidadCorta: String? = null,
    val unidadDetalle: String? = null,
    val modoCompra: String? = null,
    val cachedAt: Long = System.currentTimeMillis()
)
