/*
 * Looks up a corte ticket by id and folio through the API service.
 */
package com.example.ui.viewmodel

import com.example.data.model.TicketCorteResponse

suspend fun AdminViewModel.buscarTicketCorteRes(id: Int, folio: String): TicketCorteResponse =
    apiService.buscarTicketCorte(id, folio)
