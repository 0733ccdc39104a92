/*
 * Holds one product and one view model; each addToSession call adds that same product to the
 * session.
 */
package com.example.ui.screens

import com.example.data.model.Product
import com.example.ui.viewmodel.AdminViewModel

        class AddToSessionAction2(
        private val viewModel: AdminViewModel,
        private val product: Product
    ) {
        fun addToSession() {
            viewModel.addProductToSession(product)
        }
    }
