/*
 * Shows a list of pre-written WhatsApp message macros and lets the user edit them, all held in
 * local Compose state. On first composition the list is loaded from the view model. While loading,
 * a spinner is shown; an empty list shows a hint; otherwise each macro is drawn as a card. The add
 * and edit buttons put a macro into editando, which opens a dialog whose save merges it into the
 * in-memory list by id. The top-bar send action passes the whole list to syncMacrosWhatsapp, and
 * each card's send button copies that macro's text and opens WhatsApp.
 */
package com.example.ui.screens

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.data.model.WhatsappMacro
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/* ---------- Macros de WhatsApp ----------
   Mensajes pre-redactados. Soporta crear, editar y usar la macro
   en un chat de WhatsApp.
*/
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MacrosScreen(
    viewModel: AdminViewModel,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboardManager.current
    // Single source of truth for the cards: filled by recargar, changed by the dialog's save, and
    // read by the sync action.
    val macros = remember { mutableStateOf<List<WhatsappMacro>>(emptyList()) }
    val cargando = remember { mutableStateOf(true) }
    // Set to true before the sync coroutine starts, so the top-bar send button disables at once.
    // Nothing in this function sets it back to false; the state object is passed to
    // syncMacrosWhatsapp instead.
    val guardando = remember { mutableStateOf(false) }
    // A non-null value opens the edit dialog for that macro. Every close path (save, cancel,
    // dismiss) resets it to null.
    val editando = remember { mutableStateOf<WhatsappMacro?>(null) }

    // Replaces the whole list with what cargarMacrosWhatsapp returns, so any edits saved in the
    // dialog but not synced are lost on reload. It runs on the composition's scope, so it is
    // cancelled if the screen leaves composition.
    fun recargar() {
        scope.launch {
            cargando.value = true
            macros.value = viewModel.cargarMacrosWhatsapp()
            cargando.value = false
        }
    }

    // The Unit key makes this run once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) { recargar() }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text("Macros WhatsApp") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Filled.KeyboardArrowLeft, contentDescription = "Volver")
                    }
                },
                actions = {
                    IconButton(onClick = {
                        editando.value = WhatsappMacro(id = "macro_${System.currentTimeMillis()}", nombre = "Nuevo macro", atajo = "", texto = "")
                    }) {
                        Icon(Icons.Filled.Add, contentDescription = "Nuevo macro")
                    }
                    IconButton(
                        onClick = {
                            guardando.value = true
                            scope.launch {
                                // The button is enabled only when no sync is running and the list
                                // has at least one macro. The list is passed by its state holder
                                // rather than its value.
                                syncMacrosWhatsapp(viewModel, context, macros, guardando)
                            }
                        },
                        enabled = !guardando.value && macros.value.isNotEmpty()
                    ) {
                        Icon(Icons.Filled.Send, contentDescription = "Subir a todos los chats")
                    }
                }
            )
        }
    ) { innerPadding ->
        when {
            // Branch order matters: loading is checked first, so the empty-list hint never flashes
            // while the first load is still running.
            cargando.value -> Box(modifier = Modifier.fillMaxSize().padding(innerPadding), contentAlignment = androidx.compose.ui.Alignment.Center) { CircularProgressIndicator() }
            macros.value.isEmpty() -> Box(modifier = Modifier.fillMaxSize().padding(innerPadding), contentAlignment = androidx.compose.ui.Alignment.Center) {
                Text("Sin macros. Pulse + para crear.")
            }
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // These keys must be unique, because LazyColumn rejects duplicate keys. The
                // dialog's save keeps ids unique by replacing any macro with a matching id instead
                // of adding a second one.
                items(macros.value, key = { it.id }) { macro ->
                    Card(modifier = Modifier.fillMaxWidth()) {
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(12.dp),
                            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            Column(modifier = Modifier.fillMaxWidth().weight(1f)) {
                                Text(macro.nombre, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                Text(
                                    text = macro.texto,
                                    style = MaterialTheme.typography.bodySmall,
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis
                                )
                                // Only non-null shortcuts are shown. The dialog stores a blank
                                // shortcut as null, so an empty field hides this line.
                                macro.atajo?.let { Text("Atajo: $it", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary, maxLines = 1) }
                            }
                            // Copies first, then launches. If neither the regular nor the business
                            // WhatsApp package has a launch intent, the text is still on the
                            // clipboard and nothing else happens.
                            IconButton(onClick = {
                                // Copiar al portapapeles y abrir WhatsApp para usar en un chat.
                                clipboard.setText(AnnotatedString(macro.texto))
                                val launchIntent = context.packageManager.getLaunchIntentForPackage("com.whatsapp")
                                    ?: context.packageManager.getLaunchIntentForPackage("com.whatsapp.w4b")
                                if (launchIntent != null) {
                                    // This flag is required when startActivity is called from a
                                    // Context that is not an Activity.
                                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    context.startActivity(launchIntent)
                                }
                            }) { Icon(Icons.Filled.Send, contentDescription = "Usar", tint = MaterialTheme.colorScheme.primary) }
                            IconButton(onClick = { editando.value = macro }) { Icon(Icons.Filled.Edit, contentDescription = "Editar") }
                        }
                    }
                }
            }
        }
    }

    // Field states are keyed on the id the dialog was opened with. Reopening the same macro keeps
    // the text typed earlier, while opening a different id starts fresh from that macro's values.
    editando.value?.let { inicial ->
        val idE = remember(inicial.id) { mutableStateOf(inicial.id) }
        val nombre = remember(inicial.id) { mutableStateOf(inicial.nombre) }
        // A null shortcut becomes an empty string because the text field cannot hold null. Save
        // turns blank back into null.
        val atajo = remember(inicial.id) { mutableStateOf(inicial.atajo ?: "") }
        val texto = remember(inicial.id) { mutableStateOf(inicial.texto) }

        AlertDialog(
            onDismissRequest = { editando.value = null },
            title = { Text("Editar macro") },
            text = {
                Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The ID is editable, and save matches on the edited value. Changing an
                    // existing macro's id therefore adds a new entry and leaves the old one in the
                    // list. A new macro starts with an id built from the current time in
                    // milliseconds.
                    OutlinedTextField(value = idE.value, onValueChange = { idE.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("ID (único)") })
                    OutlinedTextField(value = nombre.value, onValueChange = { nombre.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Nombre") })
                    OutlinedTextField(value = atajo.value, onValueChange = { atajo.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Atajo (opcional)") })
                    OutlinedTextField(value = texto.value, onValueChange = { texto.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Texto del macro") }, minLines = 4)
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    val m = WhatsappMacro(id = idE.value, nombre = nombre.value, atajo = atajo.value.ifBlank { null }, texto = texto.value)
                    macros.value = if (macros.value.any { it.id == m.id }) {
                        // Replacing in place keeps list order. With ids a, b, saving b keeps the
                        // order a, b with the new content.
                        macros.value.map { if (it.id == m.id) m else it }
                    } else {
                        // No match means a new entry at the end. With ids a, b, saving c gives a,
                        // b, c.
                        macros.value + m
                    }
                    editando.value = null
                }) { Text("Guardar") }
            },
            dismissButton = { TextButton(onClick = { editando.value = null }) { Text("Cancelar") } }
        )
    }
}

/** Sube la lista completa de macros al PC y avisa el resultado; libera el botón al terminar. */
private suspend fun syncMacrosWhatsapp(
    viewModel: AdminViewModel,
    context: Context,
    macros: MutableState<List<WhatsappMacro>>,
    guardando: MutableState<Boolean>
) {
    try {
        val r = viewModel.guardarMacrosWhatsapp(macros.value)
        Toast.makeText(context, r.message ?: if (r.success) "Macros guardadas" else "No se pudieron guardar", Toast.LENGTH_SHORT).show()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Toast.makeText(context, viewModel.humanError(e, "No se pudieron guardar"), Toast.LENGTH_LONG).show()
    } finally {
        guardando.value = false
    }
}
