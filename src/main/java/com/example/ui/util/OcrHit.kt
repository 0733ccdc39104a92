/*
 * Holds one OCR result: its kind and raw text, plus optional parsed fields and a matched Product.
 */
package com.example.ui.util

import com.example.data.model.Product

data class OcrHit(
    val kind: String,
    val raw: String,
    val codigo: String? = null,
    val nombre: String? = null,
    val precio: Double? = null,
    val matched: Product? = null,
)
