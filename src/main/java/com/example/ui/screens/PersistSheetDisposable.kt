/*
 * On disposal, this effect result passes the view model and sheet rows to persistSheet.
 */
package com.example.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.example.ui.viewmodel.AdminViewModel

internal class PersistSheetDisposable(
    private val viewModel: AdminViewModel,
    private val rows: SnapshotStateList<HojaLine>
) : DisposableEffectResult {
    override fun dispose() {
        // The mutable rows list is read now, so edits made after construction are included.
        persistSheet(viewModel, rows)
    }
}
