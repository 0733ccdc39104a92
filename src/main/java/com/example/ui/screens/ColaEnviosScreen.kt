/*
 * Shows the PC's WhatsApp send queue and the actions for each queued item. ColaEnviosScreen keeps
 * the loading flag and the item list in remembered state and hands both to colaEnviosScreenLoad,
 * which fills them on first show and on each Recargar tap; the same states go down to every row.
 * ColaEnvioCard works out from one item whether it belongs to a sale or to a quote and picks the
 * document to share. It launches each action's suspend helper in its own scope and passes onReload
 * along.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Archive
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.data.model.WhatsappColaItem
import com.example.ui.components.AppEmptyState
import com.example.ui.components.RetailTopBar
import com.example.ui.components.WhatsappTipoSharePanel
import com.example.ui.theme.retailDanger
import com.example.ui.theme.retailMuted
import com.example.ui.util.DocumentShareHelper
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Cola de envíos WhatsApp: the PC's queue; prepare message and document, mark sent, delete, archive old tickets. */
@Composable
fun ColaEnviosScreen(viewModel: AdminViewModel, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts true so the first frames show the spinner, not the empty-queue message, before the
    // first fetch ends.
    val loading = remember { mutableStateOf(true) }
    val items = remember { mutableStateOf<List<WhatsappColaItem>>(emptyList()) }
    // Guards the archive button; it is set before the launch, and archiveWhatsappTickets receives
    // the same state.
    val archivando = remember { mutableStateOf(false) }

    // Runs once when the screen enters composition; the loader launches in the screen's remembered
    // scope, not in the effect's own scope.
    LaunchedEffect(Unit) { colaEnviosScreenLoad(scope, viewModel, loading, items) }

    // The subtitle counts every item whose estado is not exactly "enviado", so a null estado
    // counts as pending.
    Scaffold(
        topBar = {
            RetailTopBar("Cola de envíos", "${items.value.count { it.estado != "enviado" }} pendientes", onBack) {
                IconButton(onClick = { colaEnviosScreenLoad(scope, viewModel, loading, items) }) {
                    Icon(Icons.Default.Refresh, contentDescription = "Recargar")
                }
                // The flag flips before the coroutine starts, so the button shows as disabled from
                // the next recomposition.
                IconButton(
                    onClick = {
                        archivando.value = true
                        scope.launch { archiveWhatsappTickets(viewModel, context, archivando) }
                    },
                    enabled = !archivando.value,
                ) { Icon(Icons.Default.Archive, contentDescription = "Archivar tickets viejos") }
            }
        },
    ) { padding ->
        val list = items.value
        // Order matters: the spinner shows only while loading with nothing listed, so a reload
        // over a filled list keeps the rows visible. An empty list after loading shows the empty
        // state.
        when {
            loading.value && list.isEmpty() -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            list.isEmpty() -> AppEmptyState(Icons.Default.Send, "Cola vacía", "No hay mensajes por enviar.", Modifier.padding(padding).padding(24.dp))
            else -> LazyColumn(
                Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Rows are keyed by item id. An item with no id gets a key from its position, e.g.
                // "i3", which follows the slot rather than the item when rows above it change.
                items(list.size, key = { list[it].id ?: "i$it" }) { index ->
                    ColaEnvioItem(list, index, viewModel, scope, loading, items)
                }
            }
        }
    }
}

/** Reloads the whole queue from the PC into [allItems]. */
internal fun colaEnviosScreenLoad(
    scope: CoroutineScope,
    viewModel: AdminViewModel,
    loading: MutableState<Boolean>,
    allItems: MutableState<List<WhatsappColaItem>>,
) {
    // Returns at once; the fetch runs in the given scope and writes its results into the two
    // states.
    scope.launch {
        loading.value = true
        // The finally clears the loading flag even when the fetch throws; the exception itself is
        // not caught here.
        try {
            // Replaces the whole list with the fetched one.
            allItems.value = viewModel.fetchColaWhatsapp()
        } finally {
            loading.value = false
        }
    }
}

/**
 * FlowRow below needs the experimental layout opt-in.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun ColaEnvioCard(item: WhatsappColaItem, viewModel: AdminViewModel, onReload: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed by item id, so the panel's open state belongs to one item and starts closed again when
    // this card shows a different id.
    val abierto = remember(item.id) { mutableStateOf(false) }
    val id = item.id.orEmpty()
    // A ventaId above zero marks the item as a sale; the checks below treat zero or less as no
    // sale.
    val ventaId = viewModel.ventaIdFromColaItem(item)
    val cotProvId = viewModel.cotizacionProveedorIdFromReferencia(item.referencia)
    val cotCliId = viewModel.cotizacionClienteIdFromReferencia(item.referencia)
    // The item's own PDF path wins when it is not blank; otherwise a sale gets its ticket API
    // path; otherwise the result is null and no share panel is offered. E.g. ticketPdfPath " "
    // with ventaId 15 gives ticketPdfApiPath(15).
    val pdfPath = item.ticketPdfPath?.takeIf { it.isNotBlank() } ?: if (ventaId > 0) viewModel.ticketPdfApiPath(ventaId) else null
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // The title falls back from the client name to the number, then to "Sin número".
            Text(item.nombreCliente ?: item.numero ?: "Sin número", fontWeight = FontWeight.Bold)
            // With tipo, estado and creado all null this reads "texto · pendiente"; a creado value
            // appends " · " and that value.
            Text("${item.tipo ?: "texto"} · ${item.estado ?: "pendiente"}${item.creado?.let { " · $it" } ?: ""}", color = retailMuted)
            Text(item.mensaje.orEmpty(), maxLines = 4, overflow = TextOverflow.Ellipsis)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                if (!item.waUrl.isNullOrBlank()) TextButton(onClick = { DocumentShareHelper.openWhatsappUrl(context, item.waUrl) }) { Text("Abrir WhatsApp") }
                // Hidden only for "enviado"; any other state, null included, offers it.
                if (item.estado != "enviado") {
                    TextButton(onClick = { scope.launch { marcarColaEnviadaAviso(viewModel, id, context, onReload) } }) { Text("Marcar enviado") }
                }
                TextButton(onClick = { scope.launch { eliminarColaItemAviso(viewModel, id, onReload) } }) { Text("Eliminar", color = retailDanger) }
                // Sending without a link needs a sale id, so quote items never show this button.
                if (ventaId > 0) {
                    TextButton(onClick = {
                        scope.launch { enviarVentaSinEnlace(viewModel, ventaId, item, item.ticketUrlPath, context, onReload) }
                    }) { Text("Sin enlace") }
                }
            }
            // The share panel is composed only after the button below is tapped.
            if (pdfPath != null) {
                if (!abierto.value) {
                    OutlinedButton(onClick = { abierto.value = true }) { Text("Preparar mensaje y documento") }
                } else {
                    WhatsappTipoSharePanel(
                        viewModel = viewModel,
                        pdfApiPath = pdfPath,
                        pdfFileName = viewModel.nombreArchivoCompartir(ventaId, cotProvId, cotCliId, "pdf"),
                        telefonoHint = item.numero,
                        htmlApiPath = item.ticketUrlPath,
                        htmlFileName = viewModel.nombreArchivoCompartir(ventaId, cotProvId, cotCliId, "html"),
                        initialTipo = if (ventaId > 0) "ticket" else "cotizacion",
                        onPrepareMessage = {
                            prepararEnvioWhatsapp(cotProvId, viewModel, item, cotCliId, ventaId, item.ticketUrlPath, viewModel.absoluteServerUrl(""))
                        },
                        showTipo = ventaId <= 0,
                    )
                }
            }
        }
    }
}
