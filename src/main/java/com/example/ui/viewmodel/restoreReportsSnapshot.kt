package com.example.ui.viewmodel

import com.example.data.local.SnapshotStore

/** Rehidrata la UI con el último snapshot persistido de los reportes (si existe). */
fun AdminViewModel.restoreReportsSnapshot() {
    // A missing snapshot keeps the current value rather than clearing it; the dashboard is
    // restored too.
    SnapshotStore.loadSales(appCtx())?.let { salesReport.value = it }
    SnapshotStore.loadExpenses(appCtx())?.let { expenseReport.value = it }
    SnapshotStore.loadIncomes(appCtx())?.let { incomeReport.value = it }
    SnapshotStore.loadDashboard(appCtx())?.let { dashboardResumen.value = it }
}
