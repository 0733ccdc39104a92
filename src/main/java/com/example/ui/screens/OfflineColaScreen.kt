package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudDone
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.AdminApplication
import com.example.data.local.PendingChange
import com.example.sync.OfflineSyncWorker
import com.example.ui.components.AppEmptyState
import com.example.ui.components.RetailTopBar
import com.example.ui.theme.retailDanger
import com.example.ui.theme.retailMuted
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** One queued change as shown: the product's name from the phone's catalog and what is sent. */
private data class OfflineColaRow(val change: PendingChange, val title: String, val detail: String)

/**
 * Cola offline: the changes made without connection (pending_changes), oldest first, and "Enviar
 * ahora", which hands the queue to OfflineSyncWorker (it sends as soon as there is network and
 * empties what the PC accepted). The list rereads the queue every 2 s while open.
 */
@Composable
fun OfflineColaScreen(viewModel: AdminViewModel, onBack: () -> Unit) {
    val context = LocalContext.current
    val rows = remember { mutableStateOf<List<OfflineColaRow>>(emptyList()) }
    val sendRequested = remember { mutableStateOf(false) }
    val fmt = remember { SimpleDateFormat("dd/MM HH:mm", Locale.getDefault()) }

    // Rereads off the main thread, so the 2 s pauses never hold up the screen's frames.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) { while (true) {
            rows.value = AdminApplication.database.pendingChangeDao.getAll().map { c ->
                val json = runCatching { JSONObject(c.payloadJson) }.getOrNull()
                val id = json?.optInt("product_id", 0) ?: 0
                val name = viewModel.productoLocal(id)?.nombre ?: "Producto $id"
                val detail = if (c.type == "update_stock" && json != null) {
                    "Stock → ${formatQty(json.optDouble("stock", 0.0))} · ${json.optString("ubicacion", "General")}"
                } else c.type
                OfflineColaRow(c, name, detail)
            }
            delay(2000)
        } }
    }

    Column(Modifier.fillMaxSize()) {
        RetailTopBar(title = "Cola offline", subtitle = "${rows.value.size} cambio(s) pendiente(s)", onBack = onBack)
        if (rows.value.isEmpty()) {
            AppEmptyState(Icons.Default.CloudDone, "Sin cambios pendientes", "Todo lo editado ya está en la PC.")
        } else {
            Button(
                onClick = {
                    OfflineSyncWorker.enqueue(context)
                    sendRequested.value = true
                },
                modifier = Modifier.padding(12.dp),
            ) { Text("Enviar ahora") }
            if (sendRequested.value) {
                Text("Enviando en cuanto haya conexión con la PC…", Modifier.padding(horizontal = 12.dp), color = retailMuted, fontSize = 12.sp)
            }
            LazyColumn(Modifier.fillMaxSize().padding(horizontal = 12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                items(rows.value, key = { it.change.id }) { r ->
                    Card(Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(10.dp)) {
                            Text(r.title, fontWeight = FontWeight.Bold)
                            Text(r.detail, fontSize = 13.sp)
                            Text(fmt.format(Date(r.change.createdAt)), fontSize = 11.sp, color = retailMuted)
                            r.change.lastError?.let { Text(it, fontSize = 11.sp, color = retailDanger) }
                        }
                    }
                }
            }
        }
    }
}
