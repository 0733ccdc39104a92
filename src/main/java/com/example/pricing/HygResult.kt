package com.example.pricing

/**
 * All amounts have two decimals. precioVentaFinal already includes the increase and the terminal
 * commission.
 */
data class HygResult(
    val subtotal: Double,
    val margenMonto: Double,           // margen calculado sobre el subtotal
    val gastosGeneralesCalc: Double,
    val gastosEnvioCalc: Double,
    val precioVentaBase: Double,       // subtotal + margen + generales + envio
    val precioConIva: Double,          // base + IVA, redondeado
    val precioVentaFinal: Double,      // tras aumento + comision terminal
    val precioMayoreo: Double,         // tras descuento mayoreo %
    val costoReal: Double,             // precio de compra + gastos generales + envio
    val gananciaMonto: Double,
    val gananciaPorcentaje: Double
)
