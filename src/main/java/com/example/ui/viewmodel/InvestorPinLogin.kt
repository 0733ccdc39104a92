/*
 * Sends an investor id and PIN to the PIN login endpoint and returns its response; no exception is
 * caught, so failures reach the caller.
 */
package com.example.ui.viewmodel

import com.example.data.model.InvestorPinLoginRequest
import com.example.data.model.InvestorPinLoginResponse

internal class InvestorPinLogin(
    private val viewModel: AdminViewModel,
    private val id: Int,
    private val pin: String
) {
    suspend operator fun invoke(): InvestorPinLoginResponse {
        return viewModel.apiService.loginInversorPin(
            InvestorPinLoginRequest(id, pin)
        )
    }
}
