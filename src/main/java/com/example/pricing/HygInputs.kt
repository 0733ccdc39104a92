/*
 * Holds the inputs that HygPriceCalculator.calcular turns into prices; percentage fields are whole
 * numbers, so 18.0 means 18 percent.
 */
package com.example.pricing

/**
 * When usarPorcentajes is true, the calculator uses the two Porcentaje fields and ignores the
 * fixed gastos amounts.
 */
data class HygInputs(
    val precioCompra: Double,
    val multiplicador: Double = 1.0,
    val margenGanancia: Double = 18.0,
    val gastosGenerales: Double = 0.0,
    val gastosEnvio: Double = 0.0,
    val gastosGeneralesPorcentaje: Double = 0.0,
    val gastosEnvioPorcentaje: Double = 0.0,
    val usarPorcentajes: Boolean = true,
    val iva: Double = 16.0,
    val descuentoMayoreo: Double = 10.0,
    val porcentajeAumento: Double = 0.0,
    val comisionTerminal: Double = 0.0
)
