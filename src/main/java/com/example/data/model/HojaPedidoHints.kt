/*
 * Groups advertir, mensaje, sugerenciaPz, motivo and stockBajo into one value with defaults.
 */
package com.example.data.model

data class HojaPedidoHints(
    val advertir: Boolean = false,
    val mensaje: String? = null,
    val sugerenciaPz: Int? = null,
    val motivo: String? = null,
    val stockBajo: Boolean = false,
)
