/*
 * Bundles a sheet row, its nullable product, and pz, unit and subtotal.
 */
package com.example.ui.screens

import com.example.data.model.Product
import com.example.ui.util.RhoexSheetLine

data class CartLine(
    val row: RhoexSheetLine,
    val product: Product?,
    val pz: Double,
    val unit: Double,
    val subtotal: Double
)
