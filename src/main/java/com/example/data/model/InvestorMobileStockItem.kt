/*
 * Models an inventory item read from JSON through a Moshi-generated adapter, with snake_case keys
 * mapped to fields. It also adapts the item for local use: it picks a piece count from three stock
 * fields, matches the item to a cached Product by id and then by codes, builds an image URL from
 * whichever path field is set, and converts the item to a Product stub.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvestorMobileStockItem(
    val id: Int? = null,
    val nombre: String? = null,
    val codigo: String? = null,
    val codigos: List<String>? = null,
    val stock: Double? = 0.0,
    @Json(name = "stock_actual") val stockActual: Double? = null,
    @Json(name = "cantidad_inicial") val cantidadInicial: Double? = null,
    @Json(name = "precio_venta") val precioVenta: Double? = 0.0,
    @Json(name = "precio_compra") val precioCompra: Double? = null,
    val categoria: String? = null,
    val descripcion: String? = null,
    val imagen: String? = null,
    @Json(name = "ruta_foto") val rutaFoto: String? = null,
    @Json(name = "imagen_url") val imagenUrl: String? = null,
    @Json(name = "puede_pedir") val puedePedir: Boolean? = null,
    @Json(name = "es_tuyo") val esTuyo: Boolean? = false,
    @Json(name = "motivo_bloqueo") val motivoBloqueo: String? = null,
    @Json(name = "fecha_creacion") val fechaCreacion: String? = null,
    @Json(name = "fecha_modificacion") val fechaModificacion: String? = null,
) {
    val esDelInversor: Boolean
        get() = esTuyo == true

    /**
     * Returns the first of stock, stockActual and cantidadInicial that is above 0.001; if none is,
     * it returns the first non-null one, else 0.0. For example, stock=0.0 with stockActual=5.0
     * gives 5.0, while stock=0.0 with the others null gives 0.0.
     */
    val piezas: Double
        get() = stock?.takeIf { it > 0.001 }
            ?: stockActual?.takeIf { it > 0.001 }
            ?: cantidadInicial?.takeIf { it > 0.001 }
            ?: stock
            ?: stockActual
            ?: cantidadInicial
            ?: 0.0

    /**
     * A positive id that matches a cached product wins outright. Otherwise products are scanned in
     * list order, so the first product that matches any candidate code is returned.
     */
    fun matchCached(cached: List<Product>): Product? {
        id?.takeIf { it > 0 }?.let { invId ->
            cached.firstOrNull { it.id == invId }?.let { return it }
        }
        val candidates = buildList {
            codigo?.trim()?.takeIf { it.isNotEmpty() }?.let { add(it) }
            (codigos ?: emptyList()).map { it.trim() }.filter { it.isNotEmpty() }.forEach { add(it) }
        }
        // With no id match and no non-blank codes, nothing can match.
        if (candidates.isEmpty()) return null
        for (product in cached) {
            for (code in candidates) {
                // A code matches a product's codigoPropio or codigoProveedor either
                // case-insensitively as written or after both are normalized.
                if (sameCode(code, normalize(code), product.codigoPropio) ||
                    sameCode(code, normalize(code), product.codigoProveedor)
                ) return product
            }
        }
        return null
    }

    /**
     * Keeps letters, digits and '#', then lowercases: "AB-12 x" becomes "ab12x".
     */
    private fun normalize(value: String): String =
        value.filter { it.isLetterOrDigit() || it == '#' }.lowercase()

    private fun sameCode(raw: String, norm: String, target: String?): Boolean {
        if (target.equals(raw, ignoreCase = true)) return true
        // A null target is compared as an empty string.
        return normalize(target ?: "") == norm
    }

    /**
     * An absolute imagenUrl is used as is, and a relative one is joined to the base with a single
     * slash. Otherwise rutaFoto, then imagen, is used, and "" is returned when neither is set.
     */
    fun resolveImageUrl(serverBaseUrl: String): String {
        val full = imagenUrl?.trim().orEmpty()
        if (full.startsWith("http://") || full.startsWith("https://")) return full
        if (full.isNotEmpty()) {
            return if (full.startsWith("/")) "$serverBaseUrl$full" else "$serverBaseUrl/$full"
        }
        val path = (rutaFoto ?: imagen ?: "").trim()
        if (path.isEmpty()) return ""
        if (path.startsWith("http://") || path.startsWith("https://")) return path
        val clean = path.removePrefix("/")
        val fallback = id?.takeIf { it > 0 }
        // Appends the id only to a path without a query and only when the id is positive:
        // "fotos/a.jpg" with id 7 gives base + "/fotos/a.jpg?id=7".
        val query = if (!clean.contains("?") && fallback != null) "$clean?id=$fallback" else clean
        return "$serverBaseUrl/$query"
    }

    /**
     * Stock and minimum are both set to piezas.
     */
    fun toProductStub(): Product = Product(
        id = id ?: 0,
        nombre = nombre ?: "",
        codigoPropio = codigo,
        precioVenta = precioVenta,
        precioCompra = precioCompra,
        stockActual = piezas,
        stockMinimo = piezas,
        categoria = categoria,
        imagen = imagen,
        rutaFoto = rutaFoto,
        imagenUrl = imagenUrl,
    )
}
