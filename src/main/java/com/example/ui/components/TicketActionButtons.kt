/*
 * Renders a wrapping row of chips for viewing, linking and sharing a sale ticket as HTML and PDF.
 * It first works out both document paths from the given URLs and the sale id, and emits nothing if
 * neither can be found. The view and link chips resolve a path through the view model. The share
 * chips download the file into cache through DocumentShareHelper and pass it to a share sheet. One
 * busy flag, set by runAction around each download, shows a spinner and disables every chip until
 * that download finishes.
 */
package com.example.ui.components

import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.ui.util.DocumentShareHelper
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Acciones ver / compartir para ticket HTML y PDF.
 * Sin URLs y sin ventaId > 0 no muestra acciones.
 */
@OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)
@Composable
fun TicketActionButtons(
    viewModel: AdminViewModel,
    ventaId: Int,
    htmlUrl: String?,
    pdfUrl: String?,
    filePrefix: String = "doc",
    modifier: Modifier = Modifier
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Kept in remember so the flag survives recomposition; both share chips read and write this
    // same flag.
    val busy = remember { mutableStateOf(false) }
    // A given HTML URL wins. Otherwise a default digital-ticket path is built only when there is a
    // positive sale id and no PDF URL. For example, htmlUrl null, pdfUrl null and ventaId 42 give
    // "/api/ticket-digital/42.html".
    val htmlPath = when {
        !htmlUrl.isNullOrBlank() -> htmlUrl
        ventaId > 0 && pdfUrl.isNullOrBlank() ->
            "/api/ticket-digital/$ventaId.html"

        else -> null
    }
    val pdfPath = when {
        !pdfUrl.isNullOrBlank() -> pdfUrl
        // Every ".html" is replaced with ".pdf", and the result is kept only if it ends in ".pdf".
        // So "/api/ticket-digital/42.html" becomes "/api/ticket-digital/42.pdf", while a path
        // without ".html" stays unchanged and yields null.
        !htmlPath.isNullOrBlank() -> htmlPath.replace(".html", ".pdf").takeIf { it.endsWith(".pdf") }
        else -> null
    }
    // Returning before FlowRow means no empty row is laid out when there is nothing to act on.
    if (htmlPath == null && pdfPath == null) return

    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        if (busy.value) {
            CircularProgressIndicator(modifier = Modifier.size(28.dp), strokeWidth = 2.dp)
        }
        // In the view chip, a null from reportFileUrl ends the click without opening anything.
        htmlPath?.let { path ->
            FilterChip(
                selected = false,
                onClick = {
                    val url = viewModel.reportFileUrl(path) ?: return@FilterChip
                    DocumentShareHelper.openUrl(ctx, url)
                },
                enabled = !busy.value,
                label = { Text("Ver HTML") },
                leadingIcon = { Icon(Icons.Default.OpenInNew, null, Modifier.size(16.dp)) }
            )
            FilterChip(
                selected = false,
                onClick = {
                    val intent = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        // Falls back to absoluteServerUrl when reportFileUrl yields null, so the
                        // shared text is the plain link rather than a file.
                        putExtra(Intent.EXTRA_TEXT, viewModel.reportFileUrl(path) ?: viewModel.absoluteServerUrl(path))
                    }
                    ctx.startActivity(Intent.createChooser(intent, "Enlace"))
                },
                enabled = !busy.value,
                label = { Text("Enlace") },
                leadingIcon = { Icon(Icons.Default.Link, null, Modifier.size(16.dp)) }
            )
            FilterChip(
                selected = false,
                onClick = {
                    runAction(scope, busy) {
                        // The cache file name joins filePrefix and the sale id, for example
                        // "doc_42.html" with the default prefix and ventaId 42.
                        val file = DocumentShareHelper.downloadToCache(
                            ctx,
                            viewModel,
                            path,
                            "${filePrefix}_$ventaId.html"
                        )
                        // A null file means the download produced nothing to share, so the user
                        // gets a short notice instead of a share sheet.
                        if (file == null) {
                            Toast.makeText(ctx, "HTML no disponible", Toast.LENGTH_SHORT).show()
                        } else {
                            DocumentShareHelper.shareFile(ctx, file, "text/html", "Compartir HTML")
                        }
                    }
                },
                enabled = !busy.value,
                label = { Text("Compartir HTML") },
                leadingIcon = { Icon(Icons.Default.Share, null, Modifier.size(16.dp)) }
            )
        }
        // The PDF group offers view and share only; links are shared from the HTML group alone.
        pdfPath?.let { path ->
            FilterChip(
                selected = false,
                onClick = {
                    val url = viewModel.reportFileUrl(path) ?: return@FilterChip
                    DocumentShareHelper.openUrl(ctx, url)
                },
                enabled = !busy.value,
                label = { Text("Ver PDF") },
                leadingIcon = { Icon(Icons.Default.Description, null, Modifier.size(16.dp)) }
            )
            FilterChip(
                selected = false,
                onClick = {
                    runAction(scope, busy) {
                        val file = DocumentShareHelper.downloadToCache(
                            ctx,
                            viewModel,
                            path,
                            "${filePrefix}_$ventaId.pdf"
                        )
                        // A long toast is used because the message tells the user the PDF may not
                        // be generated yet and to retry.
                        if (file == null) {
                            Toast.makeText(
                                ctx,
                                "PDF no disponible; genere en PC o espere unos segundos",
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            DocumentShareHelper.shareFile(ctx, file, "application/pdf", "Compartir PDF")
                        }
                    }
                },
                enabled = !busy.value,
                label = { Text("Compartir PDF") },
                leadingIcon = { Icon(Icons.Default.PictureAsPdf, null, Modifier.size(16.dp)) }
            )
        }
    }
}

/**
 * Runs a suspending action in the composable's scope while holding the busy flag. The flag is set
 * before the block starts. The finally clears it even when the block throws or the coroutine is
 * cancelled, so the chips cannot stay disabled.
 */
private fun runAction(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    block: suspend () -> Unit
) {
    scope.launch {
        busy.value = true
        try {
            block()
        } finally {
            busy.value = false
        }
    }
}
