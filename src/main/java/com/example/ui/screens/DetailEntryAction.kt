/*
 * Callback that writes one entry into the shared detail-entry Compose state, so composables
 * reading it recompose.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.local.RegistroScanEntry

internal class DetailEntryAction(
    private val entry: RegistroScanEntry,
    private val detailEntryState: MutableState<RegistroScanEntry?>
) : () -> Unit {
    override fun invoke() {
        detailEntryState.value = entry
    }
}
