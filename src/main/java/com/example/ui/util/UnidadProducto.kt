/*
 * Builds display text for a product's unit: a canonical short unit, a long plural label, a
 * purchase-mode detail line, a badge and formatted stock amounts. Most functions first return a
 * non-blank override field from the product, then fall back to derived text. The long label is
 * derived from the short unit, and both the detail and the badge fall back to the long label.
 * Stock text goes through stockConUnidad, which the pair view in stockDisplayProducto uses as
 * well.
 */
package com.example.ui.util

import com.example.data.model.Product

/**
 * Unidad corta canónica (pz, kg, paq…).
 */
fun unidadCortaDe(product: Product): String {
    // A null or blank unidadCorta falls through to normalizing the raw unidad.
    product.unidadCorta?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
    return normalizarUnidadCorta(product.unidad)
}

/** Convierte variantes de escritura de la unidad a su forma corta; lo desconocido se recorta a 8 caracteres. */
fun normalizarUnidadCorta(unidad: String?): String {
    // Null or blank input becomes "pz". Matching ignores case and surrounding spaces, so " Kilos "
    // becomes "kilos" and maps to "kg".
    val u = unidad?.trim()?.lowercase().orEmpty().ifEmpty { "pz" }
    // Unmatched values keep at most 8 characters, so "galones" stays "galones".
    return when (u) {
        "pz", "pza", "pzas", "pieza", "piezas", "und", "unidad", "unidades" -> "pz"
        "kg", "kilo", "kilos" -> "kg"
        "lt", "l", "litro", "litros" -> "lt"
        "par", "pares" -> "par"
        "paq", "paquete", "paquetes", "pkg" -> "paq"
        "caja", "cajas", "cja" -> "caja"
        "rollo", "rollos", "rol" -> "rollo"
        "mts", "m", "metro", "metros", "mt" -> "mts"
        "bol", "bolsa", "bolsas" -> "bol"
        else -> u.take(8).ifEmpty { "pz" }
    }
}

fun etiquetaUnidadLarga(product: Product): String {
    product.unidadEtiqueta?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
    val corta = unidadCortaDe(product)
    // An unmatched short unit uses the raw unidad with its first letter uppercased, so "galones"
    // becomes "Galones". A null unidad gives "Piezas".
    return when (corta) {
        "par" -> "Pares"
        "paq" -> "Paquetes"
        "kg" -> "Kilogramos"
        "lt" -> "Litros"
        "caja" -> "Cajas"
        "rollo" -> "Rollos"
        "mts" -> "Metros"
        "bol" -> "Bolsas"
        "pz" -> "Piezas"
        else -> product.unidad?.trim()?.replaceFirstChar { it.uppercase() } ?: "Piezas"
    }
}

/** Detalle del modo de compra / venta. */
fun detalleUnidadProducto(product: Product): String {
    product.unidadDetalle?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
    // modoCompra is checked first. The compraPorPaquete and compraPorRollo flags apply only when
    // it is null or matches no case.
    when (product.modoCompra?.trim()?.lowercase()) {
        "par" -> return "Venta/inventario por par (1 par = 2 pz en stock)"
        "rollo" -> {
            val mpr = product.metrosPorRollo ?: 0.0
            val precioRollo = product.precioRollo ?: 0.0
            return buildString {
                append("Compra por rollo · $mpr m/rollo")
                // The price is added only when it is positive, with two decimals and a literal
                // dollar sign, so 150.0 gives " · $150.00/rollo".
                if (precioRollo > 0) append(" · $${"%.2f".format(precioRollo)}/rollo")
            }
        }
        "paquete" -> {
            // A null, zero or negative unidadesPorPaquete is shown as 1.
            val upp = (product.unidadesPorPaquete ?: 1).coerceAtLeast(1)
            val precioPaq = product.precioPaquete ?: 0.0
            return buildString {
                append("Compra por paquete · 1 paq = $upp und")
                if (precioPaq > 0) append(" · $${"%.2f".format(precioPaq)}/paq")
            }
        }
        "metro" -> return "Unidad de catálogo: ${etiquetaUnidadLarga(product)} · cantidad en metros"
    }
    // This path needs a positive package price, but the price itself is not put into the text.
    if (product.compraPorPaquete == true && (product.precioPaquete ?: 0.0) > 0) {
        val upp = (product.unidadesPorPaquete ?: 1).coerceAtLeast(1)
        return "Compra por paquete · 1 paq = $upp und"
    }
    if (product.compraPorRollo == true && (product.metrosPorRollo ?: 0.0) > 0) {
        return "Compra por rollo · ${product.metrosPorRollo} m/rollo"
    }
    return "Unidad de catálogo: ${etiquetaUnidadLarga(product)}"
}

/** Etiqueta corta para badges. */
fun badgeUnidadProducto(product: Product): String {
    product.unidadBadge?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
    return when (product.modoCompra?.lowercase()) {
        "par" -> "Por par"
        "rollo" -> {
            val mpr = product.metrosPorRollo ?: 0.0
            if (mpr > 0) "Rollo · $mpr m" else "Rollo"
        }
        "paquete" -> {
            val upp = (product.unidadesPorPaquete ?: 1).coerceAtLeast(1)
            "Paquete · $upp und"
        }
        "metro" -> "Metros"
        else -> etiquetaUnidadLarga(product)
    }
}

/**
 * A blank unit defaults to "pz".
 */
fun cantidadConUnidad(cantidad: Int, unidad: String): String =
    "$cantidad ${unidad.ifBlank { "pz" }}"

fun stockConUnidad(stock: Double, unidad: String): String {
    // Whole values print without decimals (3.0 gives "3"); other values print with one decimal
    // (2.5 gives "2.5").
    val cantidad = if (stock == stock.toLong().toDouble()) {
        stock.toLong().toString()
    } else {
        "%.1f".format(stock)
    }
    return "$cantidad $unidad"
}

/** Stock en almacén (y presentación por pares cuando aplique). */
fun stockDisplayProducto(product: Product): String {
    val pz = product.realStock
    val unidad = unidadCortaDe(product)
    if (product.esPorPar == true && pz > 0) {
        // The piece stock is split into pairs and loose pieces, so 5.0 gives "2 par + 1 pz",
        // followed by the full stock in the short unit.
        val paquetes = (pz / 2).toLong()
        val sueltas = (pz % 2).toLong()
        val pres = when {
            sueltas == 0L -> "${paquetes} par"
            // Below two pieces the stock is shown as plain pieces, such as "1.5 pz", rather than
            // "0 par".
            paquetes == 0L -> stockConUnidad(pz, "pz")
            else -> "${paquetes} par + $sueltas pz"
        }
        return "$pres · ${stockConUnidad(pz, unidad)}"
    }
    return stockConUnidad(pz, unidad)
}
