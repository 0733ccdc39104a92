/*
 * Fetches the expense report for inicio and fin; either being null throws NullPointerException.
 */
package com.example.ui.viewmodel

import com.example.data.model.ExpenseReport
import com.example.data.remote.ApiService

internal suspend fun refreshReportsExpenses(api: ApiService, inicio: String?, fin: String?): ExpenseReport {
    return api.getExpenseReport(inicio!!, fin!!)
}
