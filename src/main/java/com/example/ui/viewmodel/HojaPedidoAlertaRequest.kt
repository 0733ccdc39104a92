/*
 * Calls the alert endpoint with the text and nullable product id.
 */
package com.example.ui.viewmodel

import com.example.data.model.Product

internal suspend fun AdminViewModel.hojaPedidoAlertaRequest(
    clean: String,
    product: Product?
) = apiService.getHojaPedidoAlerta(clean, product?.id)
