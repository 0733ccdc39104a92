package com.example.ui.util

/**
 * Una fila de la hoja / carrito. [pz] es el texto de piezas; [precio] el precio de la fila
 * (p. ej. el leído por OCR), que el carrito usa como número; [tipo] dice de dónde vino la fila.
 */
data class RhoexSheetLine(
    val uid: Long,
    val codigo: String = "",
    val nombre: String = "",
    val pz: String = "",
    val tipo: String = "",
    val precio: Double? = null,
    val productId: Int? = null,
    val originalPrecioCompra: Double? = null,
)
