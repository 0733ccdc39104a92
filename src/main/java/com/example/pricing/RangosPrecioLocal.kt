/*
 * Holds a fixed table of five ascending purchase-cost tiers and a lookup that picks the tier for a
 * given cost.
 */
package com.example.pricing

object RangosPrecioLocal {

    val DEFAULT = listOf(
        RangoPrecioSugerido("Micro-refacciones", 0.10, 5.00, 80.0, 9.0, 9.0, 16.0, 14.0),
        RangoPrecioSugerido("Económico ligero", 5.01, 20.00, 55.0, 8.5, 8.5, 16.0, 13.0),
        RangoPrecioSugerido("Accesible", 20.01, 50.00, 42.0, 8.0, 8.0, 16.0, 12.0),
        RangoPrecioSugerido("Rotación estándar", 50.01, 150.00, 28.0, 5.5, 5.5, 16.0, 10.0),
        RangoPrecioSugerido("Alto valor", 150.01, 999999.99, 18.0, 3.0, 3.0, 16.0, 8.0)
    )

    /**
     * Returns the first tier whose inclusive bounds contain compra. Values outside every band fall
     * back to the last tier, for example 0.05, or 5.005, which lies between 5.00 and 5.01.
     */
    fun paraCompra(compra: Double): RangoPrecioSugerido =
        DEFAULT.firstOrNull { compra >= it.min && compra <= it.max } ?: DEFAULT.last()
}
