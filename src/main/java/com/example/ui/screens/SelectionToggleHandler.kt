/*
 * Handler that stores one entry's checked flag under its id in a snapshot map; unchecking keeps
 * the key with false.
 */
package com.example.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.example.data.local.RegistroScanEntry

internal class SelectionToggleHandler(
    private val selectedIds: SnapshotStateMap<Long, Boolean>,
    private val entry: RegistroScanEntry
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        selectedIds[entry.id] = checked
    }
}
