package com.example.ui.screens

/** Totales acumulados de un período. */
data class PeriodoTotales(
    val ventas: Double = 0.0,
    val gan: Double = 0.0,
    val pz: Double = 0.0,
    val vend: Double = 0.0,
)
