/*
 * Turns raw investor panel data into display values: a gain percentage, piece counts, product
 * timestamps, Spanish day titles and an investment history. Panel products get blank purchase
 * price, category and image fields filled from a cached product list. When the panel has no
 * history days, one is rebuilt from the investor's own products grouped by creation date. The
 * rebuild walks days from newest to oldest, starting from current totals and subtracting each
 * day's load to get that day's opening and closing figures.
 */
@file:JvmName("ModelsKt")

package com.example.data.model

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.round as rint

private val MESES_ES_HIST = arrayOf(
    "enero", "febrero", "marzo", "abril", "mayo", "junio",
    "julio", "agosto", "septiembre", "octubre", "noviembre", "diciembre",
)

fun normalizarPorcentajeGanancia(pct: Double?, esCien: Boolean? = false): Double {
    val raw = pct ?: 0.0
    val base = if (raw.isNaN()) 0.0 else raw
    // Values in (0, 1.5] are read as fractions: 0.35 becomes 35, while 1.2 becomes 120 and is then
    // snapped to 100.
    val n = if (base > 0.0 && base <= 1.5) base * 100.0 else base
    // A true esCien gives 100 even when pct is null.
    if (esCien == true || n >= 99.5) return 100.0
    return n.coerceIn(0.0, 100.0)
}

fun formatPiezas(n: Double?): String {
    val v = n ?: 0.0
    // Values within 0.001 of a whole number print without decimals, so 3.0004 gives "3" and 2.5
    // gives "2.5".
    return if (abs(v - rint(v)) < 0.001) rint(v).toLong().toString()
    else String.format(Locale.US, "%.1f", v)
}

fun parseFechaProductoMs(raw: String?): Long? {
    val clean = raw?.trim().orEmpty()
    if (clean.length < 10) return null
    // Strings of 19 or more characters try date-time first and fall back to date only.
    val candidates = if (clean.length >= 19) {
        listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
    } else {
        listOf("yyyy-MM-dd")
    }
    // An ISO 'T' separator becomes a space, and anything after the seconds is dropped.
    val slice = clean.replace('T', ' ').take(19)
    for (pattern in candidates) {
        try {
            // Each pattern parses only as many characters as the pattern is long. Strict parsing
            // makes impossible dates throw, which moves on to the next pattern or ends in null.
            return SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }
                .parse(slice.take(pattern.length))?.time
        } catch (_: Exception) {
        }
    }
    return null
}

fun InvestorMobileStockItem.enVentanaActividad(nuevas: Boolean, dias: Int, ahoraMs: Long = System.currentTimeMillis()): Boolean {
    if (!esDelInversor) return false
    // nuevas picks the creation date and otherwise the modification date. An unparseable date
    // counts as outside the window.
    val ms = parseFechaProductoMs(if (nuevas) fechaCreacion else fechaModificacion) ?: return false
    // Zero or negative dias means the same calendar day in the default time zone.
    if (dias <= 0) {
        val hoy = Calendar.getInstance().apply { timeInMillis = ahoraMs }
        val dia = Calendar.getInstance().apply { timeInMillis = ms }
        return hoy.get(Calendar.YEAR) == dia.get(Calendar.YEAR) &&
            hoy.get(Calendar.DAY_OF_YEAR) == dia.get(Calendar.DAY_OF_YEAR)
    }
    // Otherwise this is a rolling window back from ahoraMs: dias = 7 covers 604,800,000 ms.
    return ms >= ahoraMs - dias * 86_400_000L
}

/** Completa precio de compra, categoría e imágenes de cada producto con los del caché cuando faltan. */
fun InvestorMobilePanelResponse.enrichWithCache(cached: List<Product>): InvestorMobilePanelResponse {
    if (cached.isEmpty() && productos.isNullOrEmpty()) return this
    return copy(
        productos = productos?.map { item ->
            val match = item.matchCached(cached)
            // All three stock fields are overwritten with piezas whether or not a cached match
            // exists.
            val piezasObjetivo = item.piezas
            item.copy(
                stockActual = piezasObjetivo,
                stock = piezasObjetivo,
                cantidadInicial = piezasObjetivo,
                precioCompra = item.precioCompra?.takeIf { it > 0.0 } ?: match?.precioCompra?.takeIf { it > 0.0 } ?: item.precioCompra,
                categoria = item.categoria?.takeIf { it.isNotBlank() } ?: match?.categoria ?: item.categoria,
                imagenUrl = item.imagenUrl?.takeIf { it.isNotBlank() }
                    ?: match?.imagenUrl?.takeIf { it.isNotBlank() }
                    ?: match?.rutaFoto?.takeIf { it.isNotBlank() }
                    ?: match?.imagen?.takeIf { it.isNotBlank() }
                    ?: item.imagenUrl,
                rutaFoto = item.rutaFoto?.takeIf { it.isNotBlank() }
                    ?: match?.rutaFoto?.takeIf { it.isNotBlank() }
                    ?: item.rutaFoto,
                imagen = item.imagen?.takeIf { it.isNotBlank() } ?: match?.imagen ?: item.imagen,
                esTuyo = item.esTuyo == true,
                puedePedir = item.puedePedir,
            )
        },
    )
}

fun tituloFechaHistorial(iso: String?): String {
    val d = iso?.trim().orEmpty().take(10)
    // Input shorter than a full date is returned as is.
    if (d.length < 10) return d
    return try {
        val mes = d.substring(5, 7).toInt()
        val dia = d.substring(8, 10).toInt()
        // A "-03-05" month and day gives "5 de marzo", since toInt drops the leading zero.
        // Non-numeric parts fall to the catch and return the raw prefix.
        if (mes !in 1..12) d else "$dia de ${MESES_ES_HIST[mes - 1]}"
    } catch (_: Exception) {
        d
    }
}

/** Devuelve el historial del panel o, si no tiene días, lo reconstruye a partir de productos[]. */
fun InvestorMobilePanelResponse.historialInversionOFallback(pct: Double): InvestorHistorialInversion {
    val hist = historialInversion
    if (!hist?.dias.isNullOrEmpty()) return hist!!
    // Only the investor's products with at least 10 characters of creation date count, and they
    // are grouped by that prefix.
    val mios = productos.orEmpty().filter { it.esDelInversor && (it.fechaCreacion?.trim()?.length ?: 0) >= 10 }
    val porDia = mios.groupBy { it.fechaCreacion!!.trim().take(10) }
    if (porDia.isEmpty()) return InvestorHistorialInversion(emptyList(), "")
    // pct is taken on a 0–100 scale without normalizing, so 40 gives a ratio of 0.4.
    val ratio = pct.coerceIn(0.0, 100.0) / 100.0
    val dias = porDia.entries.sortedByDescending { it.key }.map { (fecha, items) ->
        val lineas = items.map { p ->
            val pz = p.piezas
            val pc = p.precioCompra ?: 0.0
            val pv = p.precioVenta ?: 0.0
            InvestorHistorialLinea(
                codigo = p.codigo?.trim().orEmpty().ifBlank { "#${p.id ?: 0}" },
                nombre = p.nombre,
                pz = pz,
                invertido = pz * pc,
                ganancia = pz * max(0.0, pv - pc) * ratio,
                categoria = p.categoria,
            )
        }.sortedByDescending { it.invertido ?: 0.0 }
        // This is the most frequent non-blank category of the day, or empty if none.
        val cat = items.groupingBy { it.categoria.orEmpty() }.eachCount().filterKeys { it.isNotBlank() }.maxByOrNull { it.value }?.key.orEmpty()
        InvestorHistorialDia(
            fecha = fecha,
            titulo = tituloFechaHistorial(fecha),
            cargaste = lineas.sumOf { it.invertido ?: 0.0 },
            pz = lineas.sumOf { it.pz ?: 0.0 },
            nCodigos = lineas.size,
            categoria = cat,
            via = "Alta",
            gananciaSiVende = lineas.sumOf { it.ganancia ?: 0.0 },
            codigos = lineas.mapNotNull { it.codigo?.takeIf(String::isNotBlank) }.take(12),
            lineas = lineas,
        )
    }
    // Reconstruye el estado antes y después de cada día, recorriendo de más nuevo a más antiguo.
    var stockInv = miDinero?.invertido ?: stockValorCompra ?: 0.0
    // Pieces and the article count also start from current totals. Articles are products holding
    // more than 0.02 pieces.
    var stockPz = miDinero?.piezas ?: stockPiezas ?: 0.0
    var stockArt = productos.orEmpty().count { it.esDelInversor && it.piezas > 0.02 }
    val conEstado = mutableListOf<InvestorHistorialDia>()
    for (dia in dias) {
        val cargadoInv = dia.cargaste ?: 0.0
        val pzDia = dia.pz ?: 0.0
        val nArt = dia.nCodigos ?: 0
        // Opening figures are clamped at zero: a close of 1000 with 300 loaded opens at 700.
        val invAntes = max(0.0, stockInv - cargadoInv)
        val pzAntes = max(0.0, stockPz - pzDia)
        val artAntes = max(0, stockArt - nArt)
        conEstado.add(
            dia.copy(
                aperturaInvertido = invAntes,
                aperturaProductos = artAntes,
                aperturaPz = pzAntes,
                cierreInvertido = stockInv,
                cierreProductos = stockArt,
                cierrePz = stockPz,
            ),
        )
        // Because days run newest first, each older day closes where the newer one opened.
        stockInv = invAntes
        stockPz = pzAntes
        stockArt = artAntes
    }
    return InvestorHistorialInversion(conEstado, "altas")
}
