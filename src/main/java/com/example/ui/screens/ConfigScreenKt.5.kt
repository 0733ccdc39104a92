package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.CoroutineScope

// Phone-side section of the settings screen: compacting sales files on the PC,
// catalog photos on the phone, the local share cache and the local reset,
// each with its confirmation dialog.
@Composable
private fun ColumnScope.ConfigPhoneFoldSection(
    scope: CoroutineScope,
    viewModel: AdminViewModel,
    context: Context,
    isBusy: MutableState<Boolean>,
    photoStats: MutableState<PhotoStats>,
    serverAddress: State<String>,
    isClearing: androidx.compose.runtime.State<Boolean>,
    downloadStatus: State<String>,
    resetStats: MutableState<CacheStats>
) {
    // Pasa en el PC los HTML/PDF de ventas a un JSON liviano.
    OutlinedButton(
        onClick = { removePhotos(scope, isBusy, viewModel, context) },
        modifier = Modifier.fillMaxWidth(),
        enabled = !isBusy.value
    ) { PhotoButtonLabel(isBusy) }
    Text(
        text = "No borra ventas en BD: pasa HTML/PDF a un JSON liviano y libera espacio en el PC. Los tickets con WhatsApp no se tocan.",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 10.sp
    )

    // Fotos del catálogo guardadas en este teléfono: descarga y borrado.
    Text("Fotos en este teléfono", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    // Plain remember keeps this flag across recompositions only; a configuration change resets it
    // and closes the dialog.
    val isDeletingPhotos = remember { mutableStateOf(false) }
    // String.format uses the device locale, so 12.345 MB shows as "12.3" or "12,3" depending on
    // the decimal separator.
    val phoneMb = "%.1f".format(photoStats.value.mb)
    Text(
        text = "${photoStats.value.count} fotos · ~$phoneMb MB. Bájalas una vez y cámbialas aquí; el catálogo deja de pedirlas al PC.",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 10.sp
    )
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Downloading needs a non-blank server address, and is blocked while a clear runs.
        OutlinedButton(
            onClick = { shareStats(viewModel, context, photoStats) },
            modifier = Modifier.weight(1f),
            enabled = !isClearing.value && serverAddress.value.isNotBlank()
        ) { CacheButtonLabel(isClearing, downloadStatus) }
        // Deleting is offered only when at least one photo is stored here.
        OutlinedButton(
            onClick = { toggleFlag(isDeletingPhotos) },
            modifier = Modifier.weight(1f),
            enabled = !isClearing.value && photoStats.value.count > 0
        ) { DeletePhotosLabel() }
    }
    // The confirmation shows while isDeletingPhotos is true, which the delete button toggles.
    if (isConfirmOpen(isDeletingPhotos)) {
        AlertDialog(
            onDismissRequest = { dismissPhotoDialog(isDeletingPhotos) },
            confirmButton = { photoDialogConfirm(context, viewModel, photoStats, isDeletingPhotos) },
            dismissButton = { photoDialogDismiss(isDeletingPhotos) },
            title = { PhotoDialogTitle() },
            text = { photoDialogText(photoStats) }
        )
    }

    // Caché de tickets y documentos compartidos desde este teléfono.
    Text("Caché en este teléfono", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    val hasExport = remember { mutableStateOf(false) }
    val exportDone = remember { mutableStateOf(false) }
    // Keying on hasExport.value reruns loadCacheStats whenever that flag flips, so the counts
    // below reload when a clear starts or ends, not only on first composition.
    LaunchedEffect(Unit, hasExport.value) { loadCacheStats(hasExport, context, resetStats) }
    Text(
        text = "Tickets: ${resetStats.value.ticketsCount} · Documentos: ${resetStats.value.documentosCount} (~${"%.2f".format(resetStats.value.totalMb)} MB en cache interna). Copias para compartir; al abrir la app se borran las de más de 7 días.",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 10.sp
    )
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Both cache buttons share the same guard, so a clear cannot start while another clear or
        // the PC compaction is in progress.
        OutlinedButton(
            onClick = { clearAll(scope, hasExport, context, resetStats) },
            modifier = Modifier.weight(1f),
            enabled = !hasExport.value && !isBusy.value
        ) { ClearAllLabel(hasExport) }
        OutlinedButton(
            onClick = { toggleClear(exportDone) },
            modifier = Modifier.weight(1f),
            enabled = !hasExport.value && !isBusy.value
        ) { OpenClearDialogLabel() }
    }
    // The clear dialog is driven by exportDone, which the second button toggles; hasExport stays
    // the in-progress flag.
    if (isClearDialogOpen(exportDone)) {
        AlertDialog(
            onDismissRequest = { dismissClearDialog(exportDone) },
            confirmButton = { clearDialogConfirm(scope, context, exportDone, hasExport, resetStats) },
            dismissButton = { clearDialogDismiss(exportDone) },
            title = { ClearDialogTitle() },
            text = { clearDialogText(resetStats) }
        )
    }
    // ============================================================
    // SECCIÓN: Empezar de cero
    // Borra catálogo local + cola + scans + tmp sin perder IP/token.
    // ============================================================
    Divider(color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.15f))
    Text("Empezar de cero", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    Text(
        text = "Borra catálogo del teléfono, cola offline, registros de escaneo y archivos temporales. No borra nada en el PC. Conserva IP y token para volver a sincronizar.",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 10.sp
    )

    val resetDone = remember { mutableStateOf(false) }
    val showEmpty = remember { mutableStateOf(false) }
    // The reset stays disabled while a cache clear (hasExport) or the PC compaction (isBusy) runs,
    // so two destructive jobs never overlap; showEmpty also blocks a second reset while one is
    // running.
    OutlinedButton(
        onClick = { openEmptyDialog(resetDone) },
        modifier = Modifier.fillMaxWidth(),
        enabled = !showEmpty.value && !hasExport.value && !isBusy.value,
        colors = ButtonDefaults.outlinedButtonColors(
            contentColor = MaterialTheme.colorScheme.error
        )
    ) { EmptyButtonLabel(showEmpty) }
    // The dialog follows resetDone, not showEmpty: resetDone opens and closes it, while showEmpty
    // only gates the button and its label.
    if (isEmptyDialogShown(resetDone)) {
        AlertDialog(
            onDismissRequest = { dismissEmptyDialog(showEmpty, resetDone) },
            confirmButton = { emptyDialogConfirm(viewModel, context, resetDone, showEmpty) },
            dismissButton = { emptyDialogDismiss(resetDone) },
            title = { EmptyDialogTitle() },
            text = { EmptyDialogText() }
        )
    }
}
