package com.example.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult

import com.example.ui.viewmodel.AdminViewModel

import kotlinx.coroutines.flow.FlowCollector

internal class RegistroUndoNoticeCollector(
    private val snackbarHostState: SnackbarHostState,
    private val viewModel: AdminViewModel
) : FlowCollector<AdminViewModel.UndoNotice> {
    override suspend fun emit(value: AdminViewModel.UndoNotice) {
        // Notices with forRegistro false are dropped without showing anything.
        if (value.forRegistro) {
            // showSnackbar suspends until the snackbar closes, so later notices wait here; only a
            // Deshacer tap undoes, timeout keeps the change.
            val result = snackbarHostState.showSnackbar(
                message = value.message,
                actionLabel = "Deshacer",
                withDismissAction = false,
                duration = SnackbarDuration.Long
            )
            if (result == SnackbarResult.ActionPerformed) {
                viewModel.undoRegistro()
            }
        }
    }
}
