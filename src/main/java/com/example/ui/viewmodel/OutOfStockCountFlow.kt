/*
 * Emits, for each product list from the source, how many products have realStock at or below zero.
 */
package com.example.ui.viewmodel

import com.example.data.model.Product
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OutOfStockCountFlow(
    private val source: Flow<List<Product>>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // One count is emitted per upstream list.
        source.collect { products ->
            collector.emit(products.count { p -> p.realStock <= 0.0 })
        }
    }
}
