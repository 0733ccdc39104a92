/*
 * Fetches one product by exact code, passing the cleaned code to the API unchanged.
 */
package com.example.ui.viewmodel

import com.example.data.model.SingleProductResponse
import com.example.data.remote.ApiService

internal suspend fun findProductByBarcodeExact(api: ApiService, cleanCode: String): SingleProductResponse =
        api.getProductByCode(cleanCode)
