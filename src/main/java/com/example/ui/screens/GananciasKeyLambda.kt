/*
 * Turns a per-item key function into an index-based key function by looking up the item in the
 * given list.
 */
package com.example.ui.screens

import com.example.data.model.InvestorHistorialDia

internal class GananciasKeyLambda(
    private val key: (InvestorHistorialDia) -> Any,
    private val items: List<InvestorHistorialDia>
) : (Int) -> Any {
    override fun invoke(p1: Int): Any = key(items[p1])
}
