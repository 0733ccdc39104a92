/*
 * Syncs investor evidence by returning downloadPendingInvestorEvidence's result for the given id.
 */
package com.example.ui.viewmodel

internal suspend fun AdminViewModel.syncInvestorEvidence(id: Int): Int = downloadPendingInvestorEvidence(id)
