/*
 * Holds one editable sheet line, with quantities kept as text plus an optional suggested piece
 * count and reason.
 */
package com.example.ui.screens

/**
 * Incremented whenever a HojaLine is built without an explicit uid; copy() keeps the old uid.
 */
private var hojaLineSeq = 0L

internal data class HojaLine(
    /** Identificador único tomado de un contador global. */
    val uid: Long = ++hojaLineSeq,
    val codigo: String = "",
    val nombre: String = "",
    val pz: String = "",
    val via: String = "",
    val productId: Int? = null,
    val alerta: Boolean = false,
    val alertaMsg: String = "",
    /** Cantidad sugerida. */
    val sugerenciaPz: Int? = null,
    val sugerenciaMotivo: String = "",
    val pzSugerida: Boolean = false
)
