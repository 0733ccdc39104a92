/*
 * Matches scanned or typed product codes against stock-panel items and products while ignoring
 * case, spacing and punctuation. Each lookup tries an exact case-insensitive match first. It then
 * falls back to the compacted form from compactProductCode, which codesMatch and codeMatchesQuery
 * share. The pickers return one entry or null and never choose between tied candidates.
 */
package com.example.ui.util

import com.example.data.model.InvestorMobileStockItem
import com.example.data.model.Product

/**
 * Keeps only letters, digits and '#', then lowercases, so " AB-12/x" becomes "ab12x".
 */
fun compactProductCode(raw: String?): String =
    raw.orEmpty().filter { it.isLetterOrDigit() || it == '#' }.lowercase()

/** Ejemplo: V10 -> V-10. */
fun hyphenatedLetterDigitVariant(raw: String?): String? {
    val t = raw?.trim().orEmpty()
    // The whole trimmed text must be letters followed by digits, so "V10a" or "10V" yields null.
    val m = Regex("""^([A-Za-z]+)(\d+)$""").matchEntire(t) ?: return null
    return "${m.groupValues[1]}-${m.groupValues[2]}"
}

fun codesMatch(a: String?, b: String?): Boolean {
    val ta = a?.trim().orEmpty()
    val tb = b?.trim().orEmpty()
    if (ta.isEmpty() || tb.isEmpty()) return false
    if (ta.equals(tb, ignoreCase = true)) return true
    // Fallback for spelling differences: "V-10" and "v 10" both compact to "v10" and match.
    val ca = compactProductCode(ta)
    val cb = compactProductCode(tb)
    // The non-empty check stops two codes made only of punctuation from matching each other.
    return ca.isNotEmpty() && ca == cb
}

fun codeMatchesQuery(code: String?, query: String): Boolean {
    val q = query.trim()
    // A blank query matches everything, so an empty search field filters nothing out.
    if (q.isEmpty()) return true
    val c = code?.trim().orEmpty()
    if (c.isEmpty()) return false
    if (c.contains(q, ignoreCase = true)) return true
    val qc = compactProductCode(q)
    val cc = compactProductCode(c)
    if (qc.isEmpty() || cc.isEmpty()) return false
    return cc.contains(qc)
}

/** Códigos sin duplicados (sin distinguir mayúsculas), primero el principal. */
fun InvestorMobileStockItem.lookupCodes(): List<String> {
    val out = linkedSetOf<String>()
    val primary = mutableListOf<String>()
    fun add(raw: String?) {
        val t = raw?.trim().orEmpty()
        if (t.isEmpty()) return
        // The set holds lowercase keys while primary keeps the first spelling seen, so "AB1"
        // followed by "ab1" yields only "AB1".
        if (out.add(t.lowercase())) primary.add(t)
    }
    // Added before the alternate codes so the main code always leads the list.
    add(codigo)
    codigos.orEmpty().forEach { add(it) }
    return primary
}

fun pickInvestorStockItem(
    panel: List<InvestorMobileStockItem>,
    scanned: String,
    productId: Int?,
    productCodigoPropio: String? = null,
    productCodigoProveedor: String? = null,
): InvestorMobileStockItem? {
    val scannedTrim = scanned.trim()
    if (scannedTrim.isNotEmpty()) {
        val matches = panel.filter { item ->
            item.lookupCodes().any { it.equals(scannedTrim, ignoreCase = true) }
        }
        when {
            matches.size == 1 -> return matches.first()
            // When several items share the scanned code, only a positive productId can pick one;
            // otherwise null is returned without trying the later steps.
            matches.size >= 2 -> return productId
                ?.takeIf { it > 0 }
                ?.let { pid -> matches.firstOrNull { it.id == pid } }
            else -> Unit
        }
    }

    if (productId != null && productId > 0) {
        panel.firstOrNull { it.id == productId }?.let { return it }
    }

    val candidates = listOf(scannedTrim, productCodigoPropio.orEmpty(), productCodigoProveedor.orEmpty())
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .distinctBy { it.lowercase() }

    if (candidates.isEmpty()) return null

    // singleOrNull refuses ambiguity: if two items loosely match any candidate, the result is
    // null.
    return panel.singleOrNull { item ->
        candidates.any { code -> item.matchesLookup(code) }
    }
}

fun InvestorMobileStockItem.matchesLookup(code: String): Boolean {
    if (code.isBlank()) return false
    return lookupCodes().any { codesMatch(it, code) }
}

fun InvestorMobileStockItem.matchesSearch(query: String): Boolean {
    val q = query.trim()
    if (q.isEmpty()) return true
    if (nombre.orEmpty().contains(q, ignoreCase = true)) return true
    if (categoria.orEmpty().contains(q, ignoreCase = true)) return true
    return lookupCodes().any { codeMatchesQuery(it, q) }
}

fun Product.matchesLookup(code: String): Boolean {
    if (code.isBlank()) return false
    return codesMatch(codigoPropio, code) || codesMatch(codigoProveedor, code)
}

fun pickProductForScan(list: List<Product>, scanned: String): Product? {
    val trimmed = scanned.trim()
    if (trimmed.isEmpty() || list.isEmpty()) return null
    val exactMatches = list.filter { p ->
        p.codigoPropio?.trim().equals(trimmed, ignoreCase = true) ||
            p.codigoProveedor?.trim().equals(trimmed, ignoreCase = true)
    }
    return when {
        exactMatches.size == 1 -> exactMatches.first()
        // Several products with the same exact code count as ambiguous, so none is chosen.
        exactMatches.size >= 2 -> null
        else -> list.singleOrNull { it.matchesLookup(trimmed) }
    }
}

fun Product.matchesSearch(query: String): Boolean {
    val q = query.trim()
    if (q.isEmpty()) return true
    if (nombre.contains(q, ignoreCase = true)) return true
    if (categoria.orEmpty().contains(q, ignoreCase = true)) return true
    return codeMatchesQuery(codigoPropio, q) || codeMatchesQuery(codigoProveedor, q)
}
