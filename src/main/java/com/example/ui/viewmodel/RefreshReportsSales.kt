/*
 * Fetches the sales report for inicio and fin; null bounds throw NullPointerException.
 */
package com.example.ui.viewmodel

import com.example.data.model.SalesReport
import com.example.data.remote.ApiService

internal suspend fun refreshReportsSales(api: ApiService, inicio: String?, fin: String?): SalesReport {
    return api.getSalesReport(inicio!!, fin!!)
}
