package com.example.ui.util

/** Helpers de la hoja de [RhoexSheetLine]. */

fun emptyRhoexSheet(nextUid: () -> Long): List<RhoexSheetLine> =
    List(6) { RhoexSheetLine(uid = nextUid()) }

/**
 * Convierte [OcrHit]s en líneas de la hoja.
 * Devuelve la lista nueva (filas no vacías de la actual + líneas de OCR) y cuántas líneas se añadieron.
 */
fun appendOcrHitsToSheet(
    current: List<RhoexSheetLine>,
    hits: List<OcrHit>,
    nextUid: () -> Long,
): Pair<List<RhoexSheetLine>, Int> {
    val added = ArrayList<RhoexSheetLine>()
    for (h in hits) {
        val code = (h.codigo ?: "").trim()
        // The name falls back to the matched product's name, then to the code.
        val nombre = (h.nombre?.takeIf { it.isNotBlank() } ?: h.matched?.nombre ?: "").trim().ifBlank { code }
        // Hits with neither code nor name are skipped.
        if (code.isBlank() && nombre.isBlank()) continue
        added.add(
            RhoexSheetLine(
                uid = nextUid(),
                codigo = code,
                nombre = nombre,
                pz = "1",
                tipo = "OCR",
                precio = h.precio,
                productId = h.matched?.id?.takeIf { it > 0 },
                originalPrecioCompra = h.precio,
            ),
        )
    }
    if (added.isEmpty()) return current to 0
    // Blank rows, including the six from emptyRhoexSheet, are dropped only when OCR added lines.
    val merged = current
        .filterNot { it.codigo.isNullOrBlank() && it.nombre.isNullOrBlank() }
        .plus(added)
    return merged to added.size
}
