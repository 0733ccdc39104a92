/*
 * Holds one named purchase-cost band, from min to max inclusive, with the margen, gastosGen,
 * gastosEnv, iva and descMayoreo values that go with it.
 */
package com.example.pricing

data class RangoPrecioSugerido(
    val nombre: String,
    val min: Double,
    val max: Double,
    val margen: Double,
    val gastosGen: Double,
    val gastosEnv: Double,
    val iva: Double,
    val descMayoreo: Double
)
