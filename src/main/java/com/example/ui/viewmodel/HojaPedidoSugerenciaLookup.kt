/*
 * Runs the suggestion request on the IO dispatcher; any Exception is logged with its message and
 * yields null, which the hints builder reads as no remote suggestion.
 */
package com.example.ui.viewmodel

import android.util.Log
import com.example.data.model.HojaPedidoSugerenciaResponse
import com.example.data.model.Product
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AdminViewModel.hojaPedidoSugerenciaLookup(
    clean: String,
    product: Product?
): HojaPedidoSugerenciaResponse? =
    try {
        withContext(Dispatchers.IO) {
            hojaPedidoSugerenciaRequest(clean, product)
        }
    } catch (e: Exception) {
        Log.w("AdminViewModel", "hoja sugerencia: ${e.message}")
        null
    }
