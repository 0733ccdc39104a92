/*
 * Fetches an investor's mobile panel for a given number of days and pairs it with the locally
 * stored product catalog.
 */
package com.example.ui.viewmodel

import com.example.data.model.InvestorMobilePanelResponse
import com.example.data.model.Product

internal class InvestorPanelFetch(
    private val viewModel: AdminViewModel,
    private val id: Int,
    private val days: Int
) {
    suspend operator fun invoke(): Pair<InvestorMobilePanelResponse, List<Product>> {
        val remote = viewModel.apiService.getInvestorMobilePanel(id, days)
        // A failing local read falls back to an empty catalog, while an API failure on the line
        // above still reaches the caller.
        val catalog = try { viewModel.repository.getAllLocalProducts() } catch (e: Exception) { emptyList() }
        return Pair(remote, catalog)
    }
}
