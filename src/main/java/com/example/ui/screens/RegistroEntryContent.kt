/*
 * Draws one registro row for a scanned entry: a selection checkbox, name and codes, optional unit
 * detail, a quantity stepper and a delete button. Selection writes into the shared selectedIds
 * map, quantity changes go through the view model via action objects, and delete only stores the
 * entry in pendingDeleteEntry.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Checkbox
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.local.RegistroScanEntry
import com.example.ui.util.cantidadConUnidad
import com.example.ui.util.stockConUnidad
import com.example.ui.viewmodel.AdminViewModel

/**
 * The box shows the checked parameter rather than reading selectedIds, so it changes only when the
 * caller passes a new value.
 */
@Composable
internal fun ColumnScope.RegistroEntryContent(
    checked: Boolean,
    entry: RegistroScanEntry,
    selectedIds: SnapshotStateMap<Long, Boolean>,
    viewModel: AdminViewModel,
    pendingDeleteEntry: MutableState<RegistroScanEntry?>
) {
    Row(
        modifier = Modifier.padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Keyed on entry, so the lambda is reused across recompositions and rebuilt when the entry
        // changes, writing to the current entry.id.
        Checkbox(
            checked = checked,
            onCheckedChange = remember(entry) {
                { isChecked: Boolean -> selectedIds[entry.id] = isChecked }
            }
        )
        // weight(1f) gives the text the width left after the controls, so long names wrap or
        // ellipsize instead of pushing the buttons off the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                "#${entry.scanOrder} · ${entry.nombre}",
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            // Null codes show as a dash, and the unit falls back from unidadCorta to unidad to pz;
            // for example, null unidadCorta with unidad kg shows stock in kg.
            Text(
                "${entry.codigoPropio ?: "—"} · Prov. ${entry.codigoProveedor ?: "—"} · Stock ${stockConUnidad(entry.stockAtScan, entry.unidadCorta ?: entry.unidad ?: "pz")}",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // Shown only when unidadDetalle is non-null and not blank.
            entry.unidadDetalle?.takeIf { it.isNotBlank() }?.let { detalle ->
                Text(
                    detalle,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.primary,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            IconButton(
                onClick = remember(viewModel, entry) {
                    DecreaseCantidadAction(viewModel, entry)
                },
                modifier = Modifier.size(36.dp)
            ) {
                minusIcon()
            }
            // Clamped to at least 1, so a stored cantidad of 0 displays as 1.
            Text(
                cantidadConUnidad(entry.cantidad.coerceAtLeast(1), entry.unidadCorta ?: entry.unidad ?: "pz"),
                fontWeight = FontWeight.Bold,
                modifier = Modifier.widthIn(min = 44.dp),
                textAlign = TextAlign.Center,
                fontSize = 12.sp
            )
            IconButton(
                onClick = remember(viewModel, entry) {
                    IncreaseCantidadAction(viewModel, entry)
                },
                modifier = Modifier.size(36.dp)
            ) {
                plusIcon()
            }
        }
        // Nothing is removed here; the row only sets pendingDeleteEntry and leaves the removal to
        // whoever observes it.
        IconButton(
            onClick = remember(entry) {
                { pendingDeleteEntry.value = entry }
            }
        ) {
            deleteIcon()
        }
    }
}
