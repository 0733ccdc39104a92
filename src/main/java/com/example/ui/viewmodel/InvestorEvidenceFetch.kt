/*
 * Wraps one suspending API call that lists evidence for one investor id, always passing 0 as the
 * second argument.
 */
package com.example.ui.viewmodel

import com.example.data.model.InvestorEvidenceListResponse

internal class InvestorEvidenceFetch(
    private val viewModel: AdminViewModel,
    private val id: Int
) {
    suspend operator fun invoke(): InvestorEvidenceListResponse {
        return viewModel.apiService.listInvestorEvidence(id, 0)
    }
}
