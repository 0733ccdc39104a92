package com.example.ui.viewmodel

import com.example.data.local.SnapshotStore
import com.example.data.model.InvestorMobileAnalysisResponse

// Snapshot local del análisis de inversor.
internal suspend fun loadInvestorAnalysisLocal(model: AdminViewModel, id: Int): InvestorMobileAnalysisResponse? =
        SnapshotStore.loadInvestorAnalysis(model.appCtx(), id)
