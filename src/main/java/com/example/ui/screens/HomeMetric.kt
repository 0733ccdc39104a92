/*
 * Defines HomeMetric's eight constant values, which keep their declaration order.
 */
package com.example.ui.screens

enum class HomeMetric { Ganado, Ventas, PorEntregar, Piezas, Piso, Invertido, Vendido, Entregado }
