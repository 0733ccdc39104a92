/*
 * Merges the remote alert and suggestion into locally computed hints. Both lookups run
 * concurrently, and each gives null on failure, so every field falls back to its local value.
 */
package com.example.ui.viewmodel

import com.example.data.model.HojaPedidoHints
import com.example.data.model.Product
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.buildHojaPedidoHints(
    vm: AdminViewModel,
    local: HojaPedidoHints,
    clean: String,
    product: Product?
): HojaPedidoHints {
    val alertaDef = async { vm.hojaPedidoAlertaLookup(clean, product) }
    val sugDef = async { vm.hojaPedidoSugerenciaLookup(clean, product) }
    val al = alertaDef.await()
    val sug = sugDef.await()
    // Neither remote hint available: keep the locally computed ones.
    if (al == null && sug == null) return local

    // With a remote alert, warn only if advertir is true and stockBajo is not: advertir=true with
    // stockBajo=true gives false.
    val alertar = if (al == null) local.advertir else al.advertir == true && al.stockBajo != true

    // A null, zero or negative remote suggestion keeps the local quantity.
    val sugerenciaPz = sug?.sugerenciaPz?.takeIf { it > 0 } ?: local.sugerenciaPz
    val mensaje = if (alertar) (al?.mensaje ?: local.mensaje) else null
    val motivo = sug?.motivo ?: local.motivo
    // Low stock if either source reports it.
    val stockBajo = al?.stockBajo == true || local.stockBajo

    return HojaPedidoHints(
        advertir = alertar,
        mensaje = mensaje,
        sugerenciaPz = sugerenciaPz,
        motivo = motivo,
        stockBajo = stockBajo
    )
}
