/*
 * Fetches the dashboard summary from the API and returns it unchanged.
 */
package com.example.ui.viewmodel

import com.example.data.model.DashboardResumen
import com.example.data.remote.ApiService

internal suspend fun refreshReportsDash(api: ApiService): DashboardResumen {
    return api.getDashboardResumen()
}
