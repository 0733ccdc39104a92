/*
 * Private composables for the admin configuration screen's maintenance actions: archiving old
 * tickets, downloading or clearing product photos stored on the phone, and freeing cached
 * documents. None of them keeps its own state. Every busy flag, progress pair, stats snapshot and
 * dialog-visibility flag comes from the caller and changes only through its paired callback, so
 * the caller owns and remembers that state. Long actions set their busy flag before launching on
 * the caller's scope and clear it after the work returns. Each destructive action is split into a
 * button that only raises a confirm flag and a dialog that does the work.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Archive
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.util.CacheCleanupHelper
import com.example.ui.util.ProductImageStore
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun archiveButton(
    scope: CoroutineScope,
    archiveBusy: Boolean,
    onArchiveBusyChange: (Boolean) -> Unit,
    viewModel: AdminViewModel,
    context: Context
) {
    // The busy flag is raised before the coroutine starts, so the next recomposition already
    // disables the button and a second tap cannot start another archive run while this one is
    // pending.
    OutlinedButton(
        onClick = {
            onArchiveBusyChange(true)
            scope.launch {
                viewModel.archiveOldTickets(context)
                onArchiveBusyChange(false)
            }
        },
        enabled = !archiveBusy
    ) { archiveButtonContent(archiveBusy) }
}

@Composable
private fun archiveButtonContent(archiveBusy: Boolean) {
    // While busy, the spinner replaces both the icon and the label rather than sitting beside
    // them.
    if (archiveBusy) {
        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
    } else {
        Icon(Icons.Default.Archive, contentDescription = null)
        Spacer(Modifier.width(8.dp))
        Text("Archivar tickets viejos sin WhatsApp (30 días)")
    }
}

@Composable
private fun downloadPhotosButton(
    viewModel: AdminViewModel,
    context: Context,
    downloadingImages: Boolean,
    downloadProgress: Pair<Int, Int>?,
    onProductImageStatsChange: (ProductImageStore.Stats) -> Unit
) {
    // This button has no enabled flag, so it stays tappable during a download. What it shows
    // depends only on downloadingImages and downloadProgress from the caller.
    OutlinedButton(
        onClick = {
            // Refresh the local photo stats once the download reports back
            viewModel.downloadProductImages { _, msg ->
                onProductImageStatsChange(ProductImageStore.stats(context))
                // The callback's first argument is ignored. Photo stats are read again from
                // ProductImageStore rather than taken from the download result.
                viewModel.notifyUser(msg)
            }
        }
    ) { downloadButtonContent(downloadingImages, downloadProgress) }
}

@Composable
private fun downloadButtonContent(downloadingImages: Boolean, downloadProgress: Pair<Int, Int>?) {
    if (downloadingImages) {
        CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
        Spacer(Modifier.width(6.dp))
        // Progress reads as first/second, so Pair(12, 40) shows "12/40". A null pair shows an
        // ellipsis instead.
        Text(
            text = downloadProgress?.let { "${it.first}/${it.second}" } ?: "…",
            fontSize = 11.sp
        )
    } else {
        Text("Bajar fotos", fontSize = 11.sp)
    }
}

@Composable
private fun clearPhotosButton(onShowClearImagesConfirmChange: (Boolean) -> Unit) {
    OutlinedButton(onClick = { onShowClearImagesConfirmChange(true) }) {
        Text("Borrar fotos", fontSize = 11.sp)
    }
}

@Composable
private fun clearPhotosConfirmDialog(
    context: Context,
    viewModel: AdminViewModel,
    productImageStats: ProductImageStore.Stats,
    onProductImageStatsChange: (ProductImageStore.Stats) -> Unit,
    showClearImagesConfirm: Boolean,
    onShowClearImagesConfirmChange: (Boolean) -> Unit
) {
    // Returning early drops the dialog from composition. It comes back when clearPhotosButton sets
    // the flag to true.
    if (!showClearImagesConfirm) return
    // The text uses the stats snapshot taken before clearing, so 35.46 MB shows as "~35.5 MB". On
    // confirm, clearAll runs synchronously on the click, and the message uses the count n it
    // returns. bumpImageStore is called before the stats are read again, and the dialog closes
    // afterward.
    AppAlertDialog(
        onDismissRequest = { onShowClearImagesConfirmChange(false) },
        title = "Borrar fotos del celular",
        text = {
            Text(
                "Se borran ${productImageStats.count} fotos (~${"%.1f".format(productImageStats.mb)} MB). " +
                    "No se toca el inventario de la PC. Después el catálogo vuelve a pedirlas a la caja."
            )
        },
        confirm = {
            TextButton(
                onClick = {
                    val n = ProductImageStore.clearAll(context)
                    viewModel.bumpImageStore()
                    onProductImageStatsChange(ProductImageStore.stats(context))
                    onShowClearImagesConfirmChange(false)
                    viewModel.notifyUser("Se quitaron $n fotos de este teléfono")
                }
            ) { Text("Borrar fotos") }
        },
        dismiss = {
            TextButton(onClick = { onShowClearImagesConfirmChange(false) }) {
                Text("Cancelar")
            }
        }
    )
}

@Composable
private fun cleanOldDialog(
    scope: CoroutineScope,
    cleaningOld: Boolean,
    onCleaningOldChange: (Boolean) -> Unit,
    context: Context,
    onCacheStatsChange: (CacheCleanupHelper.CacheStats) -> Unit
) {
    OutlinedButton(
        onClick = {
            onCleaningOldChange(true)
            scope.launch {
                // Stats are replaced only with the result cleanup returns, so the shown totals
                // follow the cleanup without a separate scan.
                val s = CacheCleanupHelper.cleanup(context, days = 7)
                onCacheStatsChange(s)
                onCleaningOldChange(false)
            }
        },
        enabled = !cleaningOld
    ) {
        if (cleaningOld) CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
        else Text("Limpiar +7 días", fontSize = 11.sp)
    }
}

@Composable
private fun cleanAllButton(onShowCleanAllConfirmChange: (Boolean) -> Unit) {
    OutlinedButton(onClick = { onShowCleanAllConfirmChange(true) }) {
        Text("Liberar todo", fontSize = 11.sp)
    }
}

@Composable
private fun clearAllDialog(
    showCleanAllConfirm: Boolean,
    onShowCleanAllConfirmChange: (Boolean) -> Unit,
    cleaningAll: Boolean,
    onCleaningAllChange: (Boolean) -> Unit,
    scope: CoroutineScope,
    context: Context,
    cacheStats: CacheCleanupHelper.CacheStats,
    onCacheStatsChange: (CacheCleanupHelper.CacheStats) -> Unit
) {
    if (!showCleanAllConfirm) return
    // The size is formatted to two decimals, so 3.456 shows as "~3.46 MB". Confirm hides the
    // dialog before starting the deleteAll cleanup, so the cleaningAll guard on Cancel only
    // matters if the dialog is reopened mid-cleanup. In that case Cancel does nothing, while an
    // outside dismiss still closes it.
    AppAlertDialog(
        onDismissRequest = { onShowCleanAllConfirmChange(false) },
        title = "Liberar caché",
        text = {
            Text(
                "Se eliminarán todos los PDF/HTML guardados en tickets/ y documentos/ (~${"%.2f".format(cacheStats.totalMb)} MB). " +
                    "No afecta ventas en el PC ni el catálogo sincronizado."
            )
        },
        confirm = {
            TextButton(
                onClick = {
                    onShowCleanAllConfirmChange(false)
                    onCleaningAllChange(true)
                    scope.launch {
                        val s = CacheCleanupHelper.cleanup(context, deleteAll = true)
                        onCacheStatsChange(s)
                        onCleaningAllChange(false)
                    }
                }
            ) { Text("Borrar todo") }
        },
        dismiss = {
            TextButton(
                onClick = { if (!cleaningAll) onShowCleanAllConfirmChange(false) }
            ) { Text("Cancelar") }
        }
    )
}
