/*
 * Requests server info from the given ApiService and returns the InfoResponse unchanged.
 */
package com.example.ui.viewmodel

import com.example.data.model.InfoResponse
import com.example.data.remote.ApiService

internal suspend fun reconectarEnLanResponse(api: ApiService): InfoResponse = api.getInfo()
