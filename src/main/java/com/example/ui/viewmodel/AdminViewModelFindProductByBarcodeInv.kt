/*
 * Lists products through getProducts, passing the cleaned code together with the fixed value 30.
 */
package com.example.ui.viewmodel

import com.example.data.model.ProductResponse
import com.example.data.remote.ApiService

internal suspend fun findProductByBarcodeInv(api: ApiService, cleanCode: String): ProductResponse =
        api.getProducts(cleanCode, 30)
