/*
 * Delegates to the given ApiService's getInfo to fetch connection info.
 */
package com.example.ui.viewmodel

import com.example.data.model.InfoResponse
import com.example.data.remote.ApiService

internal suspend fun fetchConnectionInfo(api: ApiService): InfoResponse = api.getInfo()
