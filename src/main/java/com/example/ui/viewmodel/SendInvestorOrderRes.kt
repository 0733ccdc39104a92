/*
 * Wraps the order lines and notes in an InvestorMobileOrderRequest and sends it for the given id
 * through the view model's apiService.
 */
package com.example.ui.viewmodel

import com.example.data.model.GenericResponse
import com.example.data.model.InvestorMobileOrderLine
import com.example.data.model.InvestorMobileOrderRequest

internal suspend fun AdminViewModel.sendInvestorOrderRes(id: Int, lines: List<InvestorMobileOrderLine>, notes: String): GenericResponse = apiService.sendInvestorMobileOrder(id, InvestorMobileOrderRequest(lines, notes))
