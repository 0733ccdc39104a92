/*
 * Performs the same SnapshotStore read as LocalInvestorPanelLoad1, returning a nullable investor
 * panel for one id from the app context.
 */
package com.example.ui.viewmodel

import com.example.data.local.SnapshotStore
import com.example.data.model.InvestorMobilePanelResponse

internal class LocalInvestorPanelLoad2(
    private val viewModel: AdminViewModel,
    private val id: Int
) {
    operator fun invoke(): InvestorMobilePanelResponse? {
        return SnapshotStore.loadInvestorPanel(viewModel.appCtx(), id)
    }
}
