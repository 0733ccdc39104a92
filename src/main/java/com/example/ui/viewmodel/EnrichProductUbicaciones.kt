/*
 * Fetches a product's ubicaciones from the API, using only the product's id.
 */
package com.example.ui.viewmodel

import com.example.data.model.Product
import com.example.data.model.ProductUbicacionesResponse
import com.example.data.remote.ApiService

internal suspend fun enrichProductUbicaciones(
    apiService: ApiService,
    product: Product,
): ProductUbicacionesResponse =
    apiService.getProductUbicaciones(product.id)
