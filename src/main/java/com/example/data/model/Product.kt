/*
 * Holds one product as decoded from JSON by Moshi's generated adapter, where every field except id
 * and nombre may be absent and then stays null. realStock collapses the three stock fields into
 * one number, and mergeWithDetail uses it to settle stock when laying a detail record over this
 * one. resolveImageUrl is independent of both and turns whichever image field is set into a full
 * address on a given server.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With the generated adapter, a missing JSON key takes the Kotlin default. A detail lacking
 * precio_venta therefore carries null and keeps this price in mergeWithDetail, because a null
 * falls back.
 */
@JsonClass(generateAdapter = true)
data class Product(
    val id: Int,
    val nombre: String,
    @Json(name = "codigo_propio") val codigoPropio: String? = null,
    @Json(name = "codigo_proveedor") val codigoProveedor: String? = null,
    val descripcion: String? = null,
    @Json(name = "precio_venta") val precioVenta: Double? = null,
    @Json(name = "precio_venta_final") val precioVentaFinal: Double? = null,
    val notas: String? = null,
    @Json(name = "precio_compra") val precioCompra: Double? = null,
    @Json(name = "stock_actual") val stockActual: Double? = null,
    @Json(name = "stock_numero") val stockNumero: Double? = null,
    @Json(name = "cantidad_inicial") val cantidadInicial: Double? = null,
    @Json(name = "stock_minimo") val stockMinimo: Double? = null,
    @Json(name = "id_proveedor") val idProveedor: Int? = null,
    @Json(name = "proveedor_nombre") val proveedorNombre: String? = null,
    val categoria: String? = null,
    val subcategoria: String? = null,
    val ubicacion: String? = null,
    val imagen: String? = null,
    @Json(name = "ruta_foto") val rutaFoto: String? = null,
    @Json(name = "imagen_url") val imagenUrl: String? = null,
    val unidad: String? = null,
    @Json(name = "unidad_corta") val unidadCorta: String? = null,
    @Json(name = "unidad_etiqueta") val unidadEtiqueta: String? = null,
    @Json(name = "unidad_detalle") val unidadDetalle: String? = null,
    @Json(name = "unidad_badge") val unidadBadge: String? = null,
    @Json(name = "modo_compra") val modoCompra: String? = null,
    @Json(name = "compra_por_paquete") val compraPorPaquete: Boolean? = null,
    @Json(name = "precio_paquete") val precioPaquete: Double? = null,
    @Json(name = "unidades_por_paquete") val unidadesPorPaquete: Int? = null,
    @Json(name = "compra_por_rollo") val compraPorRollo: Boolean? = null,
    @Json(name = "precio_rollo") val precioRollo: Double? = null,
    @Json(name = "metros_por_rollo") val metrosPorRollo: Double? = null,
    @Json(name = "es_por_par") val esPorPar: Boolean? = null
) {
    // First available stock value, in order of preference.
    val realStock: Double
        get() = stockNumero ?: cantidadInicial ?: stockActual ?: 0.0

    // Fields from the detail win when present; id and notas stay from this product.
    fun mergeWithDetail(detail: Product): Product {
        // A positive stock wins, with the detail checked first; when neither side is positive, the
        // detail's value is kept, which is 0.0 if it has no stock fields at all. Example: a detail
        // with every stock field null and this.stockNumero 5.0 gives 5.0, while a detail at -2.0
        // and this at 0.0 gives -2.0.
        val resolvedStock = when {
            detail.realStock > 0.0 -> detail.realStock
            this.realStock > 0.0 -> this.realStock
            else -> detail.realStock
        }
        // A blank detail nombre falls back to this one, but every other field falls back only on
        // null, so an empty string in the detail still replaces this value. All three stock fields
        // receive resolvedStock, so after merging they agree and are never null.
        return copy(
            nombre = detail.nombre.ifBlank { this.nombre },
            codigoPropio = detail.codigoPropio ?: this.codigoPropio,
            codigoProveedor = detail.codigoProveedor ?: this.codigoProveedor,
            descripcion = detail.descripcion ?: this.descripcion,
            precioVenta = detail.precioVenta ?: this.precioVenta,
            precioVentaFinal = detail.precioVentaFinal ?: this.precioVentaFinal,
            precioCompra = detail.precioCompra ?: this.precioCompra,
            stockActual = resolvedStock,
            stockNumero = resolvedStock,
            cantidadInicial = resolvedStock,
            stockMinimo = detail.stockMinimo ?: this.stockMinimo,
            idProveedor = detail.idProveedor ?: this.idProveedor,
            proveedorNombre = detail.proveedorNombre ?: this.proveedorNombre,
            categoria = detail.categoria ?: this.categoria,
            subcategoria = detail.subcategoria ?: this.subcategoria,
            ubicacion = detail.ubicacion ?: this.ubicacion,
            imagen = detail.imagen ?: this.imagen,
            rutaFoto = detail.rutaFoto ?: this.rutaFoto,
            imagenUrl = detail.imagenUrl ?: this.imagenUrl,
            unidad = detail.unidad ?: this.unidad,
            unidadCorta = detail.unidadCorta ?: this.unidadCorta,
            unidadEtiqueta = detail.unidadEtiqueta ?: this.unidadEtiqueta,
            unidadDetalle = detail.unidadDetalle ?: this.unidadDetalle,
            unidadBadge = detail.unidadBadge ?: this.unidadBadge,
            modoCompra = detail.modoCompra ?: this.modoCompra,
            compraPorPaquete = detail.compraPorPaquete ?: this.compraPorPaquete,
            precioPaquete = detail.precioPaquete ?: this.precioPaquete,
            unidadesPorPaquete = detail.unidadesPorPaquete ?: this.unidadesPorPaquete,
            compraPorRollo = detail.compraPorRollo ?: this.compraPorRollo,
            precioRollo = detail.precioRollo ?: this.precioRollo,
            metrosPorRollo = detail.metrosPorRollo ?: this.metrosPorRollo,
            esPorPar = detail.esPorPar ?: this.esPorPar
        )
    }

    // Prefers imagenUrl; otherwise builds a URL from rutaFoto or imagen, tagging it with the product id.
    fun resolveImageUrl(serverBaseUrl: String): String {
        // A null or whitespace-only imagenUrl trims to empty, so the code falls through to
        // rutaFoto and imagen.
        val resolved = imagenUrl?.trim().orEmpty()
        if (resolved.startsWith("http://") || resolved.startsWith("https://")) {
            return resolved
        }
        if (resolved.isNotEmpty()) {
            return if (resolved.startsWith("/")) {
                "$serverBaseUrl$resolved"
            } else {
                "$serverBaseUrl/$resolved"
            }
        }
        // rutaFoto takes priority whenever it is non-null, even if blank. In that case imagen is
        // never consulted and the result is empty.
        val raw = (rutaFoto ?: imagen).orEmpty().trim()
        // No image at all yields an empty string rather than the bare base URL.
        if (raw.isEmpty()) return ""
        if (raw.startsWith("http://") || raw.startsWith("https://")) return raw
        // One leading slash is dropped so that the join below adds just one.
        val path = raw.removePrefix("/")
        return if (path.contains("?")) {
            "$serverBaseUrl/$path"
        } else {
            "$serverBaseUrl/$path?id=$id"
        }
    }
}
