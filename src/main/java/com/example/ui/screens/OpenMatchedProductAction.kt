/*
 * Opens the product matched to an OCR hit, and does nothing when the hit has no match.
 */
package com.example.ui.screens

import com.example.data.model.Product
import com.example.ui.util.OcrHit

internal class OpenMatchedProductAction(
    private val hit: OcrHit,
    private val onOpenProduct: (Product) -> Unit,
) : () -> Unit {
    override fun invoke() { hit.matched?.let { p -> onOpenProduct(p) } }
}
