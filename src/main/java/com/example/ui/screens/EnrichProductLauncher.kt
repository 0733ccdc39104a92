/*
 * Launches enrichment of a product on the given scope and writes the result back to the session
 * under the product's id.
 */
package com.example.ui.screens

import com.example.data.model.Product
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

        class EnrichProductLauncher(
        private val scope: CoroutineScope,
        private val product: Product,
        private val viewModel: AdminViewModel
    ) {
        fun launchEnrichment() {
            scope.launch {
                // Solo se enriquece si el producto no tiene unidad de detalle ni unidad corta.
                if (product.unidadDetalle.isNullOrBlank() && product.unidadCorta.isNullOrBlank()) {
                    val enriched = viewModel.enrichProduct(product)
                    // Uses the id of the product passed in, not the enriched copy's id.
                    viewModel.updateSessionProduct(product.id, enriched)
                }
            }
        }
    }
