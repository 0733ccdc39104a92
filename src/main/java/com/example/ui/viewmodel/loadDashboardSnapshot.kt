package com.example.ui.viewmodel

import com.example.data.local.SnapshotStore
import com.example.data.model.DashboardResumen

/** Último dashboard persistido (puede ser null). */
fun AdminViewModel.loadDashboardSnapshot(): DashboardResumen? =
    SnapshotStore.loadDashboard(appCtx())
