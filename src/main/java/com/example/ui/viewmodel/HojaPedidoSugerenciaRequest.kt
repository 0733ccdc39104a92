/*
 * Calls the suggestion endpoint with the text and nullable product id.
 */
package com.example.ui.viewmodel

import com.example.data.model.Product

internal suspend fun AdminViewModel.hojaPedidoSugerenciaRequest(
    clean: String,
    product: Product?
) = apiService.getHojaPedidoSugerencia(clean, product?.id)
