/*
 * Binds a product to a callback and forwards it when notifyProductFound is called.
 */
package com.example.ui.screens

import com.example.data.model.Product

        class ProductFoundCallback(
        private val onProductFound: (Product) -> Unit,
        private val product: Product
    ) {
        fun notifyProductFound() {
            onProductFound(product)
        }
    }
