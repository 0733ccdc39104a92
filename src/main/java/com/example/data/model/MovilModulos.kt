/*
 * Holds a set of on/off flags, two of them mapped to snake_case JSON keys, plus three preset
 * combinations. Flags missing from the JSON keep the defaults declared here, so stock and escanear
 * start true and every other flag starts false.
 */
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
     * True when any of nine flags is set. stock, stockEditar, verCostos and insights never count,
     * so INVERSOR gives false while AYUDANTE gives true through escanear and reposicion.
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
        val AYUDANTE = MovilModulos(stock = true, escanear = true, reposicion = true)
        val INVERSOR = MovilModulos(stock = true, escanear = false, insights = true)
    }
}
