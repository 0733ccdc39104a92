/*
 * Wraps the question text in a RonPreguntaRequest, posts it through the given service and returns
 * the service's response.
 */
package com.example.ui.screens

import com.example.data.model.RonPreguntaRequest
import com.example.data.model.RonPreguntaResponse
import com.example.data.remote.ApiService

internal suspend fun postPregunta(api: ApiService, q: String): RonPreguntaResponse =
    api.postRhopoPregunta(RonPreguntaRequest(q))
