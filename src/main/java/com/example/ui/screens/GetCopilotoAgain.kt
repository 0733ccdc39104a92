/*
 * Fetches the Copiloto response for a key, exactly as getCopiloto does.
 */
package com.example.ui.screens

import com.example.data.model.RonCopilotoResponse
import com.example.data.remote.ApiService

internal suspend fun getCopilotoAgain(api: ApiService, clave: String): RonCopilotoResponse =
    api.getRhopoCopiloto(clave)
