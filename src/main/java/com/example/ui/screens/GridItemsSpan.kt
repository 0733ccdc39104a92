/*
 * Turns a per-product span function into the scope-and-index form the grid expects.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.example.data.model.Product

class GridItemsSpan(
    private val span: LazyGridItemSpanScope.(Product) -> GridItemSpan,
    private val items: List<Product>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The with(scope) call makes the given scope the receiver of the span lambda, so its members
     * are in reach.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        with(scope) { span(items[index]) }
}
