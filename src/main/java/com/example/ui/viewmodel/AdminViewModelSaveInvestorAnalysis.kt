/*
 * Stores an investor analysis snapshot for the given id through SnapshotStore, using the view
 * model's application context.
 */
package com.example.ui.viewmodel

import com.example.data.local.SnapshotStore
import com.example.data.model.InvestorMobileAnalysisResponse

internal suspend fun saveInvestorAnalysis(model: AdminViewModel, id: Int, res: InvestorMobileAnalysisResponse) {
        SnapshotStore.saveInvestorAnalysis(model.appCtx(), id, res)
    }
