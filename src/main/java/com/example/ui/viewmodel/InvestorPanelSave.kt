/*
 * Synchronously writes an already enriched investor panel to SnapshotStore under the investor id,
 * using the view model's app context.
 */
package com.example.ui.viewmodel

import com.example.data.local.SnapshotStore
import com.example.data.model.InvestorMobilePanelResponse

internal class InvestorPanelSave(
    private val viewModel: AdminViewModel,
    private val id: Int,
    private val enriched: InvestorMobilePanelResponse
) {
    operator fun invoke() {
        SnapshotStore.saveInvestorPanel(viewModel.appCtx(), id, enriched)
    }
}
