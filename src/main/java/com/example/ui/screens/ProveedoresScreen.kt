/*
 * Shows the list of active suppliers fetched from the admin view model, with a progress spinner
 * until the fetch returns. The list and the loading flag are local Compose state that the launched
 * effect fills once. Each row shows a name and a contact line, and its PDF icon opens the server's
 * document listing for that supplier in an external app.
 */
package com.example.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.data.model.ProveedorItem
import com.example.ui.viewmodel.AdminViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProveedoresScreen(viewModel: AdminViewModel, onBack: () -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    var list by remember { mutableStateOf(listOf<ProveedorItem>()) }
    // Loading starts true, so the spinner appears on the first frame, before the effect has run.
    var loading by remember { mutableStateOf(true) }
    // The Unit key never changes, so the fetch runs once each time this screen enters composition
    // and not again on recomposition.
    LaunchedEffect(Unit) {
        loading = true
        list = viewModel.fetchProveedores()
        loading = false
    }
    Scaffold(modifier = modifier.fillMaxSize(), topBar = {
        TopAppBar(title = { Text("Proveedores activos") }, navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, "Volver") } })
    }) { padding ->
        Column(Modifier.padding(padding)) {
            // The hint text sits outside the loading branch, so it shows both while loading and
            // after.
            Text("Toque un proveedor para ver documentos PDF en el navegador (si hay en PC).", Modifier.padding(16.dp), style = MaterialTheme.typography.bodySmall)
            if (loading) {
                CircularProgressIndicator(Modifier.padding(16.dp))
            } else {
                LazyColumn(contentPadding = PaddingValues(horizontal = 16.dp)) {
                    // Keys must be unique ids, because LazyColumn rejects duplicate keys. A null
                    // or blank contacto shows as "—", and the telefono is added after " · " only
                    // when it is not blank. For example, contacto "X" with no telefono gives
                    // "Contacto: X".
                    items(list, key = { it.id }) { p ->
                        ListItem(
                            headlineContent = { Text(p.nombre) },
                            supportingContent = { Text("Contacto: ${p.contacto?.ifBlank { null } ?: "—"}${if (p.telefono.isNullOrBlank()) "" else " · ${p.telefono}"}") },
                            trailingContent = {
                                // Opens the supplier's document listing on the server in the browser
                                Icon(Icons.Filled.PictureAsPdf, "Ver docs", Modifier.clickable {
                                    // The supplier id goes at the end of the path, so base "B" and
                                    // id 7 give "B/api/documentos/proveedores/listar/7".
                                    val url = "${viewModel.serverBaseUrl()}/api/documentos/proveedores/listar/${p.id}"
                                    // ACTION_VIEW passes the URL to whichever installed app
                                    // handles it, started from the composition's context.
                                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                                }, tint = MaterialTheme.colorScheme.primary)
                            }
                        )
                        // A divider follows every row, including the last one.
                        HorizontalDivider()
                    }
                }
            }
        }
    }
}
