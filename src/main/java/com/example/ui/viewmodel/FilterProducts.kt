/*
 * Filters products against the admin search filters, using remoteProducts only when products is
 * empty. A product is kept only if it passes the text query, category, location and stock checks
 * together, and a blank query or null category or location lets every product through that check.
 */
package com.example.ui.viewmodel

import com.example.data.model.Product
import com.example.ui.util.codeMatchesQuery

/** Filtra el catálogo según los filtros de búsqueda. */
internal fun filterProducts(
    products: List<Product>,
    remoteProducts: List<Product>,
    filters: AdminViewModel.ProductFilters,
): List<Product> {
    // Fall back to remoteProducts when products is empty
    val sourceList = if (products.isEmpty()) remoteProducts else products

    // With stockMinimo 5, a realStock of 3 or 5 is "bajo", 0 or less is "agotado" and 6 is
    // "normal". A null stockMinimo counts as 0, so "bajo" then matches nothing, and any other
    // stock value keeps every product.
    return sourceList.filter { p ->
        (filters.query.isEmpty() || 
            p.nombre.contains(filters.query, ignoreCase = true) || 
            codeMatchesQuery(p.codigoPropio, filters.query) || 
            codeMatchesQuery(p.codigoProveedor, filters.query)) &&
        (filters.category == null || p.categoria?.equals(filters.category, ignoreCase = true) == true) &&
        (filters.location == null || p.ubicacion?.equals(filters.location, ignoreCase = true) == true) &&
        when (filters.stock) {
            "bajo" -> p.realStock > 0 && p.realStock <= (p.stockMinimo ?: 0.0)
            "agotado" -> p.realStock <= 0
            "normal" -> p.realStock > (p.stockMinimo ?: 0.0)
            else -> true
        }
    }
}
