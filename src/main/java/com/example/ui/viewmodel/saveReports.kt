package com.example.ui.viewmodel

import com.example.data.local.SnapshotStore
import com.example.data.model.ExpenseReport
import com.example.data.model.IncomeReport
import com.example.data.model.SalesReport

/** Persiste los 3 reportes. */
fun AdminViewModel.saveReports(
    sales: SalesReport?,
    expenses: ExpenseReport?,
    incomes: IncomeReport?
) {
    // Null reports are skipped; writes go sales, expenses, then incomes.
    sales?.let { SnapshotStore.saveSales(appCtx(), it) }
    expenses?.let { SnapshotStore.saveExpenses(appCtx(), it) }
    incomes?.let { SnapshotStore.saveIncomes(appCtx(), it) }
}
