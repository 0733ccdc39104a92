package com.example.pricing

import android.content.SharedPreferences

import org.json.JSONArray
import org.json.JSONObject

/**
 * Aprendizaje LOCAL a partir del historial de ajustes guardado en preferencias.
 * Formula propuesta:
 *   margenAprendida = margenBase - (ultimoAjusteMargen * 0.35)
 * Esta capa solo propone la cifra; no la aplica.
 */
class PriceFeedbackStore(private val prefs: SharedPreferences) {

    /** Margen que se propone para una categoria. Siempre positivo o cero. */
    fun learnedMargen(categoria: String, rangoMargen: Double): Double {
        // An unknown category, a missing "margen" key or unreadable stored JSON all give 0, which
        // returns rangoMargen unchanged.
        val ajuste = learnObj().optJSONObject(key(categoria))?.optDouble("margen", 0.0) ?: 0.0
        // Example: rangoMargen 18 and adjustment 10 give 14.5. A negative adjustment raises the
        // margin.
        return (rangoMargen - (ajuste * 0.35)).coerceAtLeast(0.0)
    }

    /** "Se ve bien": guarda los valores de entrada antes y despues del ajuste. */
    fun recordLike(categoria: String, before: HygInputs, after: HygInputs) {
        appendFeedback("like", categoria, before, after)
    }

    /** "No me convence": guarda el feedback y cuanto se movio el margen, para ajustar futuras cifras. */
    fun recordDislike(categoria: String, before: HygInputs, after: HygInputs) {
        appendFeedback("dislike", categoria, before, after)
        val obj = learnObj()
        // Only the latest dislike per category is kept. Lowering the margin from 18 to 12 stores
        // 6.
        obj.put(key(categoria), JSONObject()
            .put("margen", before.margenGanancia - after.margenGanancia))
        prefs.edit().putString(KEY_LEARN, obj.toString()).apply()
    }

    fun helpDismissed(): Boolean = prefs.getBoolean(KEY_HELP, false)
    fun setHelpDismissed(never: Boolean) = prefs.edit().putBoolean(KEY_HELP, never).apply()

    private fun appendFeedback(tipo: String, categoria: String, before: HygInputs, after: HygInputs) {
        val raw = prefs.getString(KEY_FB, "[]") ?: "[]"
        // Unlike learnObj, malformed stored data is not caught here, and JSONArray throws.
        val arr = JSONArray(raw)
        arr.put(JSONObject()
            .put("tipo", tipo)
            .put("cat", categoria)
            .put("before", snapshot(before))
            .put("after", snapshot(after)))
        prefs.edit().putString(KEY_FB, arr.toString()).apply()
    }

    /**
     * Fixed gastos, multiplicador, aumento and comision are not recorded.
     */
    private fun snapshot(i: HygInputs): JSONObject = JSONObject()
        .put("compra", i.precioCompra).put("margen", i.margenGanancia)
        .put("ggen", i.gastosGeneralesPorcentaje).put("genv", i.gastosEnvioPorcentaje)
        .put("iva", i.iva).put("desc", i.descuentoMayoreo)

    private fun learnObj(): JSONObject =
        try { JSONObject(prefs.getString(KEY_LEARN, "{}") ?: "{}") } catch (e: Exception) { JSONObject() }

    /**
     * " Ropa" and "ropa" share one entry. A blank category maps to "general".
     */
    private fun key(cat: String): String =
        (cat.trim().ifBlank { "general" }).lowercase()

    companion object {
        private const val KEY_HELP = "elrhos_tools_help_never"
        private const val KEY_FB = "elrhos_price_fb"
        private const val KEY_LEARN = "elrhos_price_learn"
    }
}
