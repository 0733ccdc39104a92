/*
 * Binds a view model and a product so that a later call removes that product from the session.
 */
package com.example.ui.screens

import com.example.data.model.Product
import com.example.ui.viewmodel.AdminViewModel

        class RemoveFromSessionAction(
        private val viewModel: AdminViewModel,
        private val product: Product
    ) {
        fun removeFromSession() {
            viewModel.removeProductFromSession(product)
        }
    }
