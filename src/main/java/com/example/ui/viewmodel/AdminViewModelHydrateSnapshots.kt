/*
 * Copies each persisted snapshot from SnapshotStore into its matching view model state when one
 * exists; a missing snapshot leaves that state as it was. Only the panel and dashboard snapshots
 * call markCachedSnapshot.
 */
package com.example.ui.viewmodel

import android.app.Application

import com.example.data.local.SnapshotStore

/**
 * Rehidrata los snapshots persistidos. Cada uno alimenta su estado por separado
 * (no dependen entre sí).
 */
internal suspend fun hydrateSnapshots(investorId: Int, app: Application, model: AdminViewModel) {
        // A zero or negative id skips both investor snapshots.
        if (investorId > 0) {
            SnapshotStore.loadInvestorPanel(app, investorId)
                ?.let { model.investorPanel.value = it; model.markCachedSnapshot(SnapshotStore.savedAt(app, SnapshotStore.investorPanelKey(investorId))) }
            SnapshotStore.loadInvestorAnalysis(app, investorId)?.let { model.investorAnalysis.value = it }
        }
        SnapshotStore.loadDashboard(app)?.let {
            model.dashboardResumen.value = it
            val ts = SnapshotStore.savedAt(app, "dashboard")
            // Dashboard save times equal to or older than lastSnapshotAt are skipped, so 100
            // against a current 100 marks nothing.
            if (ts > model.lastSnapshotAt.value) model.markCachedSnapshot(ts)
        }
        SnapshotStore.loadSales(app)?.let { model.salesReport.value = it }
        SnapshotStore.loadExpenses(app)?.let { model.expenseReport.value = it }
        SnapshotStore.loadIncomes(app)?.let { model.incomeReport.value = it }
    }
