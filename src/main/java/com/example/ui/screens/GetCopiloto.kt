/*
 * Fetches the Copiloto response for a key through the given service.
 */
package com.example.ui.screens

import com.example.data.model.RonCopilotoResponse
import com.example.data.remote.ApiService

internal suspend fun getCopiloto(api: ApiService, clave: String): RonCopilotoResponse =
    api.getRhopoCopiloto(clave)
