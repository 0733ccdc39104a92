/*
 * Renders the product at one grid index as a ProductGridCard, passing along the current image
 * revision.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.example.data.model.Product
import java.text.NumberFormat

@Composable
fun LazyGridItemScope.GridItemContent(
    index: Int,
    items: List<Product>,
    numberFormat: NumberFormat,
    serverBaseUrl: String,
    onProductSelected: (Product) -> Unit,
    showBuyPrice: Boolean,
    imageRev: State<Int>,
) {
    // The index must lie within items, or the lookup throws.
    val product = items[index]
    // Reading the State value here subscribes this item to it, so each bumpImageStore-driven
    // revision change recomposes the card with the new imagePathRevision.
    val rev = imageRev.value
    ProductGridCard(
        product = product,
        baseUrl = serverBaseUrl,
        numberFormat = numberFormat,
        onClick = { onProductSelected(product) },
        showBuyPrice = showBuyPrice,
        imagePathRevision = rev,
    )
}
