package com.example.pricing

object HygPriceCalculator {

    /**
     * Calcula el precio de venta. Reglas clave:
     *  - generales/envio pueden ser % o monto fijo
     *  - margenGanancia se calcula SOBRE EL SUBTOTAL
     *  - precioVentaBase = subtotal + margenCal + genCal + envCal
     *  - costoReal = precioCompra + genCal + envCal
     *  - IVA tras base; aumento tras IVA; comision tras aumento;
     *    precioMayoreo = comisionAplicada * (1 - descuentoMayoreo%)
     * Redondeo a 2 decimales en cada etapa.
     */
    fun calcular(i: HygInputs, ivaMax: Double = 16.0): HygResult {
        val compra = i.precioCompra.coerceAtLeast(0.0)
        val mult = i.multiplicador.coerceAtLeast(0.0)
        // coerceIn throws IllegalArgumentException if ivaMax is negative.
        val iva = i.iva.coerceIn(0.0, ivaMax)

        val subtotal = compra * mult
        val margenMonto = subtotal * (i.margenGanancia.coerceAtLeast(0.0) / 100.0)

        val gastosGeneralesCalc =
            if (i.usarPorcentajes)
                subtotal * (i.gastosGeneralesPorcentaje.coerceAtLeast(0.0) / 100.0)
            else i.gastosGenerales.coerceAtLeast(0.0)

        val gastosEnvioCalc =
            if (i.usarPorcentajes)
                subtotal * (i.gastosEnvioPorcentaje.coerceAtLeast(0.0) / 100.0)
            else i.gastosEnvio.coerceAtLeast(0.0)

        // Example: compra 100, mult 1, margen 18, gastos 0 gives base 118.
        val precioVentaBase = subtotal + margenMonto + gastosGeneralesCalc + gastosEnvioCalc

        // IVA = 1 + iva%
        val precioConIva = precioVentaBase * (1 + iva / 100.0)
        // Example: 118 with IVA 16 becomes 136.88.
        var precioVentaFinal = round2(precioConIva)

        // A zero or negative increase is ignored rather than lowering the price.
        if (i.porcentajeAumento > 0) {
            precioVentaFinal = round2(precioVentaFinal * (1 + i.porcentajeAumento / 100.0))
        }

        // Comision de terminal: capada entre 0 y 100.
        val comisionAplicada = if (i.comisionTerminal > 0) {
            // Zero or negative commissions skip this block. Values above 100 are capped, so the
            // price can at most double.
            val pct = i.comisionTerminal.coerceIn(0.0, 100.0)
            round2(precioVentaFinal * (1 + pct / 100.0))
        } else precioVentaFinal

        // The wholesale discount applies after the commission. Example: 136.88 at 10% gives
        // 123.19.
        val precioVentaMayoreo = round2(
            comisionAplicada * (1 - i.descuentoMayoreo.coerceAtLeast(0.0) / 100.0)
        )

        val costoReal = compra + gastosGeneralesCalc + gastosEnvioCalc
        // Gain is subtotal + margen − compra, so with multiplicador 1 it equals margenMonto.
        val gananciaMonto = round2(precioVentaBase - costoReal)
        // The percentage is over costoReal, not subtotal. Gastos of 5% + 5% on 100 give 18 / 110 =
        // 16.36. A zero cost yields 0 instead of dividing by zero.
        val gananciaPct = if (costoReal > 0) round2((gananciaMonto / costoReal) * 100.0) else 0.0

        return HygResult(
            subtotal = round2(subtotal),
            margenMonto = round2(margenMonto),
            gastosGeneralesCalc = round2(gastosGeneralesCalc),
            gastosEnvioCalc = round2(gastosEnvioCalc),
            precioVentaBase = round2(precioVentaBase),
            precioConIva = round2(precioConIva),
            precioVentaFinal = comisionAplicada,
            precioMayoreo = precioVentaMayoreo,
            costoReal = round2(costoReal),
            gananciaMonto = gananciaMonto,
            gananciaPorcentaje = gananciaPct
        )
    }

    // Redondeo a 2 decimales; los empates van al par (Math.rint).
    private fun round2(v: Double): Double = kotlin.math.round(v * 100.0) / 100.0
}
