package com.example.ui.viewmodel

import com.example.data.model.LocationsResponse
import com.example.data.remote.ApiService

// -------------------------------------------------------------------------
// LOCATIONS
// -------------------------------------------------------------------------
suspend fun fetchLocations(api: ApiService): LocationsResponse =
    api.getLocations()
