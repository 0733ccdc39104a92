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
    // Null reports are still handed to the store; writes go sales, expenses, then incomes.
    SnapshotStore.saveSales(appCtx(), sales)
    SnapshotStore.saveExpenses(appCtx(), expenses)
    SnapshotStore.saveIncomes(appCtx(), incomes)
}
