/*
 * Draws one scan entry, picked by index from the shared items list, as a tappable card in a lazy
 * list. Tapping the card puts the entry into detailEntry. The card body, RegistroEntryContent,
 * gets the selection map, view model and pendingDeleteEntry state to act on.
 */
package com.example.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape

import com.example.data.local.RegistroScanEntry
import com.example.ui.viewmodel.AdminViewModel

class RegistroItemContent(
    private val items: List<RegistroScanEntry>,
    private val selectedIds: SnapshotStateMap<Long, Boolean>,
    private val detailEntry: MutableState<RegistroScanEntry?>,
    private val viewModel: AdminViewModel,
    private val pendingDeleteEntry: MutableState<RegistroScanEntry?>,
) {

    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
        val entry = items[index]
        // The entry is checked only when its id maps to true. A missing id or false leaves it
        // unchecked.
        val isEditing = selectedIds[entry.id] == true
        // The click lambda is remembered per entry, so recompositions reuse the same handler until
        // the entry changes.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    onClick = remember(entry) {
                        { detailEntry.value = entry }
                    },
                ),
            shape = RoundedCornerShape(12.dp),
        ) {
            RegistroEntryContent(
                checked = isEditing,
                entry = entry,
                selectedIds = selectedIds,
                viewModel = viewModel,
                pendingDeleteEntry = pendingDeleteEntry,
            )
        }
    }
}
