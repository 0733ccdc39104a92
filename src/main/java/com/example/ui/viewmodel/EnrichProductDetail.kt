/*
 * Fetches the full detail record for a product from the API, using only the product's id.
 */
package com.example.ui.viewmodel

import com.example.data.model.Product
import com.example.data.model.SingleProductResponse
import com.example.data.remote.ApiService

internal suspend fun enrichProductDetail(
    apiService: ApiService,
    product: Product,
): SingleProductResponse = apiService.getProductDetails(product.id)
