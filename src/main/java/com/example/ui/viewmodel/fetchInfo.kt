package com.example.ui.viewmodel

import com.example.data.model.InfoResponse
import com.example.data.remote.ApiService

// -------------------------------------------------------------------------
// INFO
// -------------------------------------------------------------------------
suspend fun fetchInfo(api: ApiService): InfoResponse =
    api.getInfo()
