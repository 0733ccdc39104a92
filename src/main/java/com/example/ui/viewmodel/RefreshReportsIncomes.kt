/*
 * Fetches the income report for inicio and fin; either being null throws NullPointerException.
 */
package com.example.ui.viewmodel

import com.example.data.model.IncomeReport
import com.example.data.remote.ApiService

internal suspend fun refreshReportsIncomes(api: ApiService, inicio: String?, fin: String?): IncomeReport {
    return api.getIncomeReport(inicio!!, fin!!)
}
