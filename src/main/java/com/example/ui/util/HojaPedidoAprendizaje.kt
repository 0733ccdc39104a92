/*
 * Stores, for each trimmed product code, its recent order quantities in a single JSON string in
 * SharedPreferences, and derives order hints from them. record and recordLines append quantities,
 * and load reads them back as a LocalHint. sugerenciaLocal suggests the median, and advertirLocal
 * with mensajeLocal warns when the product was ordered within 15 days and its stock is not yet
 * low. Corrupt data makes reads return null and writes do nothing.
 */
package com.example.ui.util

import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

/** Aprendizaje local de cantidades pedidas por código, guardado en preferencias (sin red). */
object HojaPedidoAprendizaje {
    private const val KEY = "hoja_pedido_aprendizaje"
    private const val MAX_QTYS = 8
    private const val DIAS_ALERTA = 15L

    data class LocalHint(
        val qtys: List<Int>,
        val lastAtMs: Long,
        val lastQty: Int,
    )

    fun load(prefs: SharedPreferences, code: String): LocalHint? {
        val key = code.trim()
        if (key.isEmpty()) return null
        try {
            // The whole map is parsed on every call, and malformed JSON ends in the catch with
            // null.
            val root = JSONObject(prefs.getString(KEY, "{}") ?: "{}")
            if (!root.has(key)) return null
            val o = root.getJSONObject(key)
            val arr = o.optJSONArray("qtys") ?: JSONArray()
            val qtys = buildList {
                for (i in 0 until arr.length()) {
                    val n = arr.optInt(i, 0)
                    // Zero and negative entries are dropped.
                    if (n > 0) add(n)
                }
            }
            return LocalHint(
                qtys = qtys,
                lastAtMs = o.optLong("lastAt", 0L),
                lastQty = o.optInt("lastQty", 0),
            )
        } catch (_: Exception) {
            return null
        }
    }

    fun record(prefs: SharedPreferences, code: String, pz: Int) {
        val key = code.trim()
        if (key.isEmpty() || pz <= 0) return
        try {
            // Each write reads, modifies and saves the whole map for every code.
            val root = JSONObject(prefs.getString(KEY, "{}") ?: "{}")
            val prev = if (root.has(key)) root.getJSONObject(key) else JSONObject()
            val arr = prev.optJSONArray("qtys") ?: JSONArray()
            val list = buildList {
                for (i in 0 until arr.length()) {
                    val n = arr.optInt(i, 0)
                    if (n > 0) add(n)
                }
                add(pz)
            }.takeLast(MAX_QTYS)
            root.put(key, JSONObject().apply {
                put("qtys", JSONArray(list))
                put("lastAt", System.currentTimeMillis())
                put("lastQty", pz)
            })
            prefs.edit().putString(KEY, root.toString()).apply()
        } catch (_: Exception) {}
    }

    fun recordLines(prefs: SharedPreferences, lines: List<Pair<String, Int>>) {
        for ((code, pz) in lines) record(prefs, code, pz)
    }

    fun stockBajo(stock: Double, stockMin: Double): Boolean {
        // A stockMin of zero or less falls back to 5, so stock 5 with stockMin 0 counts as low.
        val umbral = if (stockMin > 0) stockMin else 5.0
        return stock <= umbral
    }

    // Avisa solo si el pedido es reciente y el stock todavía no está bajo.
    fun advertirLocal(hint: LocalHint?, stock: Double, stockMin: Double): Boolean {
        if (hint == null || hint.lastAtMs <= 0L) return false
        // 15 days is 1,296,000,000 ms.
        if (System.currentTimeMillis() - hint.lastAtMs > DIAS_ALERTA * 86_400_000L) return false
        return !stockBajo(stock, stockMin)
    }

    fun sugerenciaLocal(hint: LocalHint?): Int? {
        if (hint == null) return null
        if (hint.qtys.isEmpty()) return hint.lastQty.takeIf { it > 0 }
        val sorted = hint.qtys.sorted()
        // For an even count this takes the upper middle value: [2, 4, 6, 10] gives index 2, which
        // is 6.
        return sorted[sorted.size / 2]
    }

    fun mensajeLocal(hint: LocalHint?, stock: Double): String {
        val qty = hint?.lastQty?.takeIf { it > 0 }
        val qtyLabel = if (qty != null) ", ${qty} pz" else ""
        // The stock is truncated, so 3.9 is shown as 3 pz.
        return "Este producto ya lo solicitaste$qtyLabel y aún quedan ${stock.toInt()} pz en stock."
    }
}
