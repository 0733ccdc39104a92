/*
 * Runs the API text search with the cleaned code and returns the raw response.
 */
package com.example.ui.viewmodel

import com.example.data.model.ProductResponse
import com.example.data.remote.ApiService

internal suspend fun findProductByBarcodeSearch(api: ApiService, cleanCode: String): ProductResponse =
        api.searchProducts(cleanCode)
