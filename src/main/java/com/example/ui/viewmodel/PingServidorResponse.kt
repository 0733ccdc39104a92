package com.example.ui.viewmodel

import com.example.data.model.InfoResponse
import com.example.data.remote.ApiService

/** Consulta la info del servidor. */
internal suspend fun pingServidorResponse(api: ApiService): InfoResponse = api.getInfo()
