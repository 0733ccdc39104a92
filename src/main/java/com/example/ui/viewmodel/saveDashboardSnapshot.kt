package com.example.ui.viewmodel

import com.example.data.local.SnapshotStore
import com.example.data.model.DashboardResumen

/** Persiste el dashboard en el almacén local. */
fun AdminViewModel.saveDashboardSnapshot(dash: DashboardResumen) {
    // This is the snapshot that loadDashboardSnapshot and restoreReportsSnapshot read back.
    SnapshotStore.saveDashboard(appCtx(), dash)
}
