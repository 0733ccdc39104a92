package com.example.ui.viewmodel

import com.example.data.model.Product
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Counts products that still have stock but are at or below their minimum.
class LowStockCountFlow(
    private val source: Flow<List<Product>>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // A null stockMinimo counts as 0, so such products are never low. For example, stock 3
        // with minimum 5 counts, but stock 0 does not.
        source.collect { products ->
            collector.emit(products.count { p -> p.realStock > 0.0 && p.realStock <= (p.stockMinimo ?: 0.0) })
        }
    }
}
