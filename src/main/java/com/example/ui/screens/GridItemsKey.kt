package com.example.ui.screens

import com.example.data.model.Product

class GridItemsKey(
    private val key: (Product) -> Any?,
    private val items: List<Product>,
) : (Int) -> Any? {
    /**
     * Index must lie within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
