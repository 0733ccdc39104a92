/*
 * Wraps one suspending API call that fetches the mobile analysis for one investor id, always with
 * 90 as the second argument.
 */
package com.example.ui.viewmodel

import com.example.data.model.InvestorMobileAnalysisResponse

internal class InvestorAnalysisFetch(
    private val viewModel: AdminViewModel,
    private val id: Int
) {
    suspend operator fun invoke(): InvestorMobileAnalysisResponse {
        return viewModel.apiService.getInvestorMobileAnalysis(id, 90)
    }
}
