/*
 * Turns scanned text into lookup candidates. Each form the text yields (the raw text, compact and
 * hyphenated forms, URI parts, regex matches and split tokens) passes through
 * normalizeScannedBarcode into an insertion-ordered set. barcodeCandidates merges these variants
 * across all barcodes, and both lists come back longest first.
 */
package com.example.ui.util

import android.net.Uri
import com.google.mlkit.vision.barcode.common.Barcode

/**
 * Recorta espacios y elimina el sufijo `.0` cuando el resto del código son solo dígitos.
 * No altera códigos alfanuméricos.
 */
fun normalizeScannedBarcode(raw: String): String {
    val t = raw.trim()
    if (!t.endsWith(".0")) return t
    val body = t.dropLast(2)
    // For example, "123.0" becomes "123", but "AB.0" and ".0" stay unchanged.
    if (body.isEmpty() || !body.all { it.isDigit() }) return t
    return body
}

fun expandScannedCodeVariants(raw: String): List<String> {
    val out = linkedSetOf<String>()

    fun add(value: String?) {
        // Null or blank values normalize to empty and are skipped, and the set drops duplicates.
        val normalized = normalizeScannedBarcode(value.orEmpty())
        if (normalized.isNotEmpty()) out.add(normalized)
    }

    add(raw)

    val compact = compactProductCode(raw)
    if (compact.isNotEmpty()) add(compact)

    val baseNorm = normalizeScannedBarcode(raw)
    add(hyphenatedLetterDigitVariant(baseNorm))

    val trimmed = raw.trim()
    // URI parsing is tried only when the text looks like a link or path.
    if (trimmed.contains("://") || trimmed.contains("?") || trimmed.contains("/")) {
        try {
            val uri = Uri.parse(trimmed)
            add(uri.lastPathSegment)
            listOf("sku", "codigo", "code", "id", "producto", "barcode", "c")
                .forEach { key -> add(uri.getQueryParameter(key)) }
            uri.pathSegments?.forEach { segment -> add(segment) }
        } catch (e: Exception) {
            // Si no se puede interpretar como URI, se siguen probando las demás variantes.
        }
    }

    val skuLike = Regex("""(?i)\bsku-[a-z0-9][\w\-]{2,}\b""")
    skuLike.findAll(trimmed).forEach { add(it.value) }

    val bareProductCode = Regex("""(?i)[a-z]{2,}-[a-z0-9][\w\-]{4,}""")
    bareProductCode.findAll(trimmed).forEach { add(it.value) }

    trimmed.split(Regex("""[\s,;|]+"""))
        .filter { it.length in 4..80 }
        .forEach { token -> add(token) }

    // The sort is stable, so codes of equal length keep their insertion order.
    return out.sortedByDescending { it.length }
}

fun barcodeCandidates(barcodes: List<Barcode>): List<String> {
    val out = linkedSetOf<String>()
    barcodes.forEach { barcode ->
        val raw = barcode.rawValue?.trim().orEmpty()
        if (raw.isEmpty()) return@forEach
        expandScannedCodeVariants(raw).forEach { out.add(it) }
    }
    return out.sortedByDescending { it.length }
}
