/*
 * Builds and submits a new quote in one of three input modes chosen by tab. Mode 1 sends the
 * accumulated line list, mode 2 has the view model parse and save a block of text, and any other
 * value builds a single line from the description, quantity and price fields. The list-based modes
 * compute subtotal, tax and total with totales before calling crearCotizacion. Success runs
 * onCreated, while validation and server failures go to notifyUser.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.example.data.model.CotizacionProducto
import com.example.data.model.CreateCotizacionRequest
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.CancellationException

internal suspend fun saveNuevaCotizacion(
    vm: AdminViewModel,
    onCreated: () -> Unit,
    tab: MutableIntState,
    textoBloque: MutableState<String>,
    cliente: MutableState<String>,
    numero: MutableState<String>,
    lineasMulti: MutableState<List<CotizacionProducto>>,
    telefono: MutableState<String>,
    descripcionProd: MutableState<String>,
    cantidad: MutableState<String>,
    precio: MutableState<String>,
    guardando: MutableState<Boolean>
) {
    // Cancellation is rethrown so the coroutine stops normally, and finally still clears
    // guardando, including after the early returns.
    try {
        when (tab.intValue) {
            1 -> {
                val lineas = lineasMulti.value
                if (lineas.isEmpty()) { vm.notifyUser("Agregue al menos una línea"); return }
                val (s, i, t) = totales(lineas)
                // A blank quote number is replaced by COT- followed by the current epoch
                // milliseconds.
                val res = vm.crearCotizacion(
                    CreateCotizacionRequest(
                        numeroCotizacion = numero.value.ifBlank { "COT-${System.currentTimeMillis()}" },
                        cliente = cliente.value.trim(),
                        telefono = telefono.value.trim(),
                        productos = lineas,
                        subtotal = s, impuestos = i, total = t
                    )
                )
                if (res.success) onCreated() else vm.notifyUser(res.message ?: "No se pudo guardar")
            }
            2 -> {
                // Client is trimmed here, but the number and text are passed as typed.
                val res = vm.cotizacionDesdeTexto(
                    textoBloque.value, true,
                    cliente.value.trim(), numero.value
                )
                // Only a successful response that also reports it was saved counts as created. A
                // null response shows the fallback message.
                if (res?.success == true && res.guardado == true) onCreated()
                else vm.notifyUser(res?.message ?: "Revise el texto")
            }
            else -> {
                if (descripcionProd.value.isBlank()) { vm.notifyUser("Descripción obligatoria"); return }
                // Unparseable or empty input gives one unit at zero price, so "abc" and "" both
                // yield quantity 1.0 and price 0.0.
                val qty = cantidad.value.toDoubleOrNull() ?: 1.0
                val pu = precio.value.toDoubleOrNull() ?: 0.0
                val lineas = listOf(CotizacionProducto(nombre = descripcionProd.value.trim(), cantidad = qty, precio = pu))
                val (s, i, t) = totales(lineas)
                val res = vm.crearCotizacion(
                    CreateCotizacionRequest(
                        numeroCotizacion = numero.value.ifBlank { "COT-${System.currentTimeMillis()}" },
                        cliente = cliente.value.trim(),
                        telefono = telefono.value.trim(),
                        productos = lineas,
                        subtotal = s, impuestos = i, total = t
                    )
                )
                if (res.success) onCreated() else vm.notifyUser(res.message ?: "No se pudo guardar")
            }
        }
    } catch (e: CancellationException) { throw e } catch (e: Exception) { vm.notifyUser(vm.humanError(e, "No se pudo guardar")) }
    finally { guardando.value = false }
}

// Subtotal, 16% tax and total; a missing quantity counts as 1, a missing price falls back to the sale price.
internal fun totales(productos: List<CotizacionProducto>): Triple<Double, Double, Double> {
    val st = productos.sumOf { (it.cantidad ?: 1.0) * (it.precio ?: it.precioVenta ?: 0.0) }
    // Example: two units at 50 give st 100, iv 16 and a total of 116.
    val iv = st * 0.16
    return Triple(st, iv, st + iv)
}
