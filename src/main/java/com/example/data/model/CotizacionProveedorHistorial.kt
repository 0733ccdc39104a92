/*
 * Describes one entry in a supplier quote history. Only id is required, and @Json names map
 * snake_case keys to camelCase properties. Absent keys take the defaults shown, such as 0
 * products, a total of 0.0 and the document type "cotizacion".
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CotizacionProveedorHistorial(
    val id: Int,
    val fecha: String? = null,
    val folio: String? = null,
    @Json(name = "proveedor_nombre")
    val proveedorNombre: String? = null,
    @Json(name = "id_proveedor")
    val idProveedor: Int? = null,
    val telefono: String? = null,
    @Json(name = "num_productos")
    val numProductos: Int? = 0,
    val total: Double? = 0.0,
    val estado: String? = null,
    @Json(name = "tipo_documento")
    val tipoDocumento: String? = "cotizacion",
    @Json(name = "pdf_generado")
    val pdfGenerado: Boolean? = false,
    @Json(name = "pdf_url_path")
    val pdfUrlPath: String? = null
)
