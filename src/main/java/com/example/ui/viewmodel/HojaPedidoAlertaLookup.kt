/*
 * Runs the alert request on the IO dispatcher, logging any Exception and returning null instead.
 */
package com.example.ui.viewmodel

import android.util.Log
import com.example.data.model.HojaPedidoAlertaResponse
import com.example.data.model.Product
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AdminViewModel.hojaPedidoAlertaLookup(
    clean: String,
    product: Product?
): HojaPedidoAlertaResponse? =
    try {
        withContext(Dispatchers.IO) {
            hojaPedidoAlertaRequest(clean, product)
        }
    } catch (e: Exception) {
        Log.w("AdminViewModel", "hoja alerta: ${e.message}")
        // The hints builder treats this null as no remote alert.
        null
    }
