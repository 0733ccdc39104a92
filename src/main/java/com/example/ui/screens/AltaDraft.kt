/*
 * Holds four form text values; prices stay unparsed strings.
 */
package com.example.ui.screens

/**
 * Data class, so copy() can change one field at a time.
 */
data class AltaDraft(
    val nombre: String = "",
    val codigo: String = "",
    val precioVenta: String = "",
    val precioCompra: String = ""
)
