/*
 * Renders the offline catalog sync section: a status line, a progress bar with a warning while a
 * sync runs, and a button that starts a manual sync. It reads three state flows from the view
 * model, so the panel recomposes whenever the sync flag, the progress pair or the metadata
 * changes. The button first calls onPrepareSync, and only if that returns true does it call
 * runCatalogSyncManual. That call's callback shows the message as a long toast and passes the
 * success flag to onSyncFinished.
 */
package com.example.ui.components

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.viewmodel.AdminViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun CatalogSyncPanel(
    viewModel: AdminViewModel,
    hasCatalog: Boolean,
    onPrepareSync: () -> Boolean,
    onSyncFinished: (Boolean) -> Unit = {},
    modifier: Modifier = Modifier,
    // When true, the panel title is not shown.
    hideTitle: Boolean = false,
) {
    val context = LocalContext.current
    val running by viewModel.catalogSyncInProgress.collectAsState()
    val progress by viewModel.catalogSyncProgress.collectAsState()
    val meta by viewModel.catalogSyncMeta.collectAsState()

    Column(modifier, verticalArrangement = Arrangement.spacedBy(10.dp)) {
        if (!hideTitle) {
            Text("Catálogo offline (BD híbrida)", fontWeight = FontWeight.Bold)
        }
        val metaLine = when {
            hasCatalog -> {
                // The time is shown only when lastSyncAt is positive; a null meta, a null time or
                // zero gives a dash, and a null meta also counts 0 products.
                val ts = meta?.lastSyncAt?.takeIf { it > 0L }?.let {
                    SimpleDateFormat("dd/MM HH:mm", Locale("es", "MX")).format(Date(it))
                } ?: "—"
                "${meta?.productCount ?: 0} productos en teléfono · sync con PC $ts · auto cada 1 h (Wi‑Fi)"
            }
            else -> {
                "Primera sync con el programa (PC · puerto API móvil). " +
                    "Copia el catálogo al teléfono sin fotos, en lotes de 500."
            }
        }
        Text(metaLine, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        if (running) {
            // A null progress is treated as 0 of 0, which yields an empty bar.
            val (current, total) = progress ?: (0 to 0)
            // The indicator takes this lambda; for 250 of 1000 it returns 0.25, and with a total
            // of 0 it returns 0.
            val frac = remember(total, current) {
                { if (total > 0) current.toFloat() / total.coerceAtLeast(1) else 0f }
            }
            LinearProgressIndicator(progress = frac, modifier = Modifier.fillMaxWidth())
            // The total is printed only when it exceeds current, so 500 of 500 or 0 of 0 shows "?"
            // instead.
            Text(
                "${current} / ${if (total > current) total else "?"} productos… (lotes de 500)",
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
            )
            Text(
                "No cierre la app ni apague el teléfono hasta terminar. " +
                    "Deje la pantalla encendida; evite forzar cierre.",
                color = MaterialTheme.colorScheme.error,
                fontSize = 11.sp,
            )
        }
        // The button is disabled while a sync runs, and a false result from onPrepareSync cancels
        // the tap before any sync starts.
        Button(
            onClick = {
                if (!onPrepareSync()) return@Button
                viewModel.runCatalogSyncManual { ok, msg ->
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
                    onSyncFinished(ok)
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !running,
        ) {
            Icon(Icons.Default.CloudDownload, null)
            Spacer(Modifier.width(8.dp))
            Text(if (hasCatalog) "Sincronizar catálogo ahora" else "Descargar catálogo completo")
        }
    }
}
