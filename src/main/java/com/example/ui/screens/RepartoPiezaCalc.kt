package com.example.ui.screens

/** Cálculo de reparto por pieza. */
data class RepartoPiezaCalc(
    val ticket: Double,
    val inversion: Double,
    val margen: Double,
    val gananciaInversor: Double,
    val parteTienda: Double,
    val seLleva: Double,
)
