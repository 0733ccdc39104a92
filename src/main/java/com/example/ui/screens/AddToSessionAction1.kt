/*
 * Binds a view model and a product so that a later call adds that product to the session.
 */
package com.example.ui.screens

import com.example.data.model.Product
import com.example.ui.viewmodel.AdminViewModel

        class AddToSessionAction(
        private val viewModel: AdminViewModel,
        private val product: Product
    ) {
        fun addToSession() {
            viewModel.addProductToSession(product)
        }
    }
