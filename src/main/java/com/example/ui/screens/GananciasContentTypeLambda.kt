/*
 * Adapts a per-item content-type function into an index-based one by looking up the item at each
 * position.
 */
package com.example.ui.screens

import com.example.data.model.InvestorHistorialDia

internal class GananciasContentTypeLambda(
    private val contentType: (InvestorHistorialDia) -> Any?,
    private val items: List<InvestorHistorialDia>
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
