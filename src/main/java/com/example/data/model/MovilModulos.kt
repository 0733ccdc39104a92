package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MovilModulos(
    val stock: Boolean = true,
    @Json(name = "stock_editar") val stockEditar: Boolean = false,
    @Json(name = "ver_costos") val verCostos: Boolean = false,
    val escanear: Boolean = true,
    val registro: Boolean = false,
    val pedidos: Boolean = false,
    val cotizaciones: Boolean = false,
    val recibir: Boolean = false,
    val reposicion: Boolean = false,
    val corte: Boolean = false,
    val insights: Boolean = false,
    val inversores: Boolean = false,
    val whatsapp: Boolean = false
) {
    /**
     * Excludes stock, stockEditar, verCostos and insights, so the INVERSOR preset returns false
     * here.
     */
    fun anyOperacion() = escanear || registro || pedidos || cotizaciones || recibir ||
            reposicion || corte || inversores || whatsapp

    companion object {
        val ADMIN = MovilModulos(
            stock = true, stockEditar = true, verCostos = true,
            escanear = true, registro = true, pedidos = true,
            cotizaciones = true, recibir = true, reposicion = true,
            corte = true, insights = true, inversores = true,
            whatsapp = true
        )
        /**
         * Fields not named keep their defaults: stock and escanear are true, the rest are false.
         */
        val AYUDANTE = MovilModulos(stock = true, escanear = true, reposicion = true)
        /**
         * escanear must be turned off explicitly because its default is true.
         */
        val INVERSOR = MovilModulos(stock = true, escanear = false, insights = true)

        /** Preset of a role: "admin" and "inversor" get theirs, any other role the ayudante set. */
        fun inferirDesdeRol(rol: String?): MovilModulos = when (rol) {
            "admin" -> ADMIN
            "inversor" -> INVERSOR
            else -> AYUDANTE
        }

        /** Editing stock implies seeing it. */
        fun normalize(m: MovilModulos): MovilModulos =
            if (m.stockEditar && !m.stock) m.copy(stock = true) else m

        /**
         * Reads the "movil_modulos" prefs JSON; missing keys take their per-key defaults, and a
         * blank or unreadable value falls back to the preset of [rol].
         */
        fun fromPrefsJson(raw: String?, rol: String?): MovilModulos {
            if (!raw.isNullOrBlank()) {
                try {
                    val j = org.json.JSONObject(raw)
                    return MovilModulos(
                        stock = j.optBoolean("stock", true),
                        stockEditar = j.optBoolean("stock_editar", false),
                        verCostos = j.optBoolean("ver_costos", false),
                        escanear = j.optBoolean("escanear", true),
                        registro = j.optBoolean("registro", false),
                        pedidos = j.optBoolean("pedidos", false),
                        cotizaciones = j.optBoolean("cotizaciones", false),
                        recibir = j.optBoolean("recibir", false),
                        reposicion = j.optBoolean("reposicion", false),
                        corte = j.optBoolean("corte", false),
                        insights = j.optBoolean("insights", false),
                        inversores = j.optBoolean("inversores", false),
                        whatsapp = j.optBoolean("whatsapp", false)
                    )
                } catch (_: Exception) {
                }
            }
            return inferirDesdeRol(rol)
        }

        /** Each flag under its own JSON key, as [fromPrefsJson] reads them. */
        fun toPrefsJson(m: MovilModulos): String = org.json.JSONObject().apply {
            put("stock", m.stock)
            put("stock_editar", m.stockEditar)
            put("ver_costos", m.verCostos)
            put("escanear", m.escanear)
            put("registro", m.registro)
            put("pedidos", m.pedidos)
            put("cotizaciones", m.cotizaciones)
            put("recibir", m.recibir)
            put("reposicion", m.reposicion)
            put("corte", m.corte)
            put("insights", m.insights)
            put("inversores", m.inversores)
            put("whatsapp", m.whatsapp)
        }.toString()
    }
}
