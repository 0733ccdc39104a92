/*
 * A scanned product with its count and the optional code read.
 */
package com.example.data.model

data class ScanSessionLine(
    val product: Product,
    val count: Int,
    val scannedCode: String? = null
)
