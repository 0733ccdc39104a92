/*
 * Callback that stores one entry in shared Compose state as the entry pending deletion, so
 * composables reading that state recompose.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.local.RegistroScanEntry

internal class DeleteRequestAction(
    private val entry: RegistroScanEntry,
    private val pendingDeleteEntryState: MutableState<RegistroScanEntry?>
) : () -> Unit {
    override fun invoke() {
        pendingDeleteEntryState.value = entry
    }
}
