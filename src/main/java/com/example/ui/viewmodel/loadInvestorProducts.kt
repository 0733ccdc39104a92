package com.example.ui.viewmodel

import com.example.data.model.InvestorMobilePanelResponse
import com.example.data.model.Product

// -------------------------------------------------------------------------
// INVESTOR MOBILE
// -------------------------------------------------------------------------
// Panel del inversor (online) junto con el catálogo local del dispositivo.
// Si el catálogo local falla, se devuelve una lista vacía.
suspend fun AdminViewModel.loadInvestorProducts(id: Int): Pair<InvestorMobilePanelResponse, List<Product>> {
    // Days are clamped to 1..365, so a stored 0 becomes 1 and 400 becomes 365.
    val panel = apiService.getInvestorMobilePanel(
        id,
        investorDays.value.coerceIn(1, 365)
    )
    // Only the panel call can throw here; a catalog failure still returns the panel.
    val catalogo = try {
        repository.getAllLocalProducts()
    } catch (_: Exception) {
        emptyList()
    }
    return panel to catalogo
}
