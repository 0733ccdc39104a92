/*
 * Holds one product and one view model; each removeFromSession call asks the view model to remove
 * it.
 */
package com.example.ui.screens

import com.example.data.model.Product
import com.example.ui.viewmodel.AdminViewModel

        class RemoveFromSessionAction2(
        private val viewModel: AdminViewModel,
        private val product: Product
    ) {
        fun removeFromSession() {
            viewModel.removeProductFromSession(product)
        }
    }
