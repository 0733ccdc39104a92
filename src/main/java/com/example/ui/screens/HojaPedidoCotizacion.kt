/*
 * Turns order-sheet lines into a supplier quotation request and asks the view model to generate
 * its PDF for supplier pid. It then clears the generating flag and reports the result, either
 * through the createdPhone/createdId states or through a user notice.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.CotizacionProveedorProductoLine
import com.example.data.model.ProveedorItem
import com.example.ui.viewmodel.AdminViewModel

internal suspend fun crearCotizacionProveedor(
    lineas: List<HojaLine>,
    viewModel: AdminViewModel,
    pid: Int,
    sel: ProveedorItem?,
    onCreated: () -> Unit,
    generating: MutableState<Boolean>,
    createdPhone: MutableState<String?>,
    createdId: MutableState<Int?>,
) {
    val payload = lineas.map { l ->
        CotizacionProveedorProductoLine(
            id = l.productId,
            codigoPropio = l.codigo.takeIf { it.isNotBlank() },
            codigoProveedor = l.codigo.takeIf { it.isNotBlank() },
            nombre = l.nombre.ifBlank { l.codigo.ifBlank { "(sin descripción)" } },
            cantidad = l.pz.toDoubleOrNull()?.coerceAtLeast(1.0) ?: 1.0,
            precio = 0.0,
            lineaLibre = l.productId == null,
        )
    }
    val res = viewModel.generarPdfCotizacionProveedor(pid, payload)
    generating.value = false
    if (res?.success == true) {
        val cot = res.cotizaciones?.firstOrNull()
        val cid = cot?.id
        // Only a positive quotation id fills the shared states; a success without one shows a
        // notice and calls onCreated instead.
        if (cid != null && cid > 0) {
            createdPhone.value = sel?.telefono
            createdId.value = cid
        } else {
            viewModel.notifyUser(res.message ?: "PDF generado")
            onCreated()
        }
    } else {
        viewModel.notifyUser(res?.message ?: "No se pudo generar el PDF. ¿El PC está en línea?")
    }
}
