/*
 * Collects undo notices from the view model and shows each one not meant for registro as a long
 * snackbar with an undo action, and tapping it calls undoScanSession.
 */
package com.example.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult

import com.example.ui.viewmodel.AdminViewModel

import kotlinx.coroutines.flow.FlowCollector

internal class ScanUndoNoticeCollector(
    private val snackbarHostState: SnackbarHostState,
    private val viewModel: AdminViewModel,
) : FlowCollector<AdminViewModel.UndoNotice> {
    override suspend fun emit(notice: AdminViewModel.UndoNotice) {
        if (notice.forRegistro) return
        val snackResult = snackbarHostState.showSnackbar(
            message = notice.message,
            actionLabel = "Deshacer",
            withDismissAction = false,
            duration = SnackbarDuration.Long,
        )
        // showSnackbar suspends until the snackbar is dismissed or acted on, so this collector
        // shows notices one at a time.
        if (snackResult == SnackbarResult.ActionPerformed) {
            viewModel.undoScanSession()
        }
    }
}
