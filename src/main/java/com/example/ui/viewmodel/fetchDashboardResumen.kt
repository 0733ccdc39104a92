package com.example.ui.viewmodel

import com.example.data.model.DashboardResumen

// -------------------------------------------------------------------------
// DASHBOARD RESUMEN
// -------------------------------------------------------------------------
suspend fun AdminViewModel.fetchDashboardResumen(): DashboardResumen =
    apiService.getDashboardResumen()
