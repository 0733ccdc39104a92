/*
 * Turns a per-product content-type function into an index-based one by reading items[index].
 */
package com.example.ui.screens

import com.example.data.model.Product

/**
 * Wraps a per-product key function so the grid can look up keys by index.
 */
class GridItemsContentType(
    private val contentType: (Product) -> Any?,
    private val items: List<Product>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
