/*
 * Copies a product into the edit form's shared Compose states, marking it as the product being
 * edited and setting its stock and both prices as strings.
 */
package com.example.ui.screens

import com.example.data.model.Product

        class EditProductFields(
        private val product: Product,
        private val productToEditState: androidx.compose.runtime.MutableState<Product?>,
        private val editStockValState: androidx.compose.runtime.MutableState<String>,
        private val editSalePriceValState: androidx.compose.runtime.MutableState<String>,
        private val editPurchasePriceValState: androidx.compose.runtime.MutableState<String>
    ) {
        fun fillEditFields() {
            productToEditState.value = product
            editStockValState.value = product.realStock.toString()
            // A missing price shows as "0.0" rather than empty, so a null sale price becomes the
            // text "0.0".
            editSalePriceValState.value = (product.precioVenta ?: 0.0).toString()
            editPurchasePriceValState.value = (product.precioCompra ?: 0.0).toString()
        }
    }
