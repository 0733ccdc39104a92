package com.example.ui.screens

import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.ui.components.AppEmptyState
import com.example.ui.components.RetailTopBar
import com.example.ui.theme.retailGreen
import com.example.ui.theme.retailMuted
import com.example.ui.util.EvidenciaFotoHelper
import com.example.ui.viewmodel.AdminViewModel

/**
 * Investor's invoices and delivery notes: photograph or pick photos and upload them to the PC,
 * see the ones already there (photos the PC sent are downloaded to the phone on connect).
 */
@Composable
fun InvestorEvidenciasScreen(
    viewModel: AdminViewModel,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val items by viewModel.investorEvidenceItems.collectAsState()
    val loading by viewModel.investorEvidenceLoading.collectAsState()
    val notice by viewModel.investorEvidenceNotice.collectAsState()
    var notas by remember { mutableStateOf("") }
    var subiendo by remember { mutableStateOf(false) }
    var takeUri by remember { mutableStateOf<Uri?>(null) }

    LaunchedEffect(Unit) { viewModel.loadInvestorEvidence() }

    fun subir(uris: List<Uri>) {
        if (uris.isEmpty()) return
        subiendo = true
        viewModel.uploadInvestorEvidenceUris(uris, notas) { ok, msg ->
            subiendo = false
            if (ok) notas = ""
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris -> subir(uris) }
    val take = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        val u = takeUri
        if (ok && u != null) subir(listOf(u))
    }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = { RetailTopBar("Facturas y notas", "${items.size} foto(s) en el PC", onBack) },
    ) { pad ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(pad),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    notice?.let { Text(it, color = retailGreen, fontWeight = FontWeight.SemiBold) }
                    OutlinedTextField(
                        value = notas,
                        onValueChange = { notas = it },
                        label = { Text("Nota (opcional)") },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                        Button(
                            onClick = {
                                val pair = EvidenciaFotoHelper.newCaptureUri(context, "factura")
                                takeUri = pair.first
                                take.launch(pair.first)
                            },
                            enabled = !subiendo,
                            modifier = Modifier.weight(1f),
                        ) { Text("Cámara") }
                        OutlinedButton(onClick = { pick.launch("image/*") }, enabled = !subiendo, modifier = Modifier.weight(1f)) {
                            Text("Galería")
                        }
                        if (subiendo || loading) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                    }
                }
            }
            if (items.isEmpty() && !loading) {
                item { AppEmptyState(Icons.Default.Receipt, "Sin fotos todavía", "Sube la foto de tu factura o nota de entrega.") }
            }
            items(items, key = { it.id ?: it.hashCode() }) { ev ->
                val model: Any? = ev.id?.let { viewModel.localInvestorEvidenceFile(it) }
                    ?: ev.url?.takeIf { it.isNotBlank() }?.let { viewModel.absoluteServerUrl(it) }
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                ) {
                    Row(Modifier.padding(10.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                        AsyncImage(model = model, contentDescription = ev.nombreOriginal, modifier = Modifier.size(56.dp), contentScale = ContentScale.Crop)
                        Column(Modifier.weight(1f)) {
                            Text(ev.notas?.takeIf { it.isNotBlank() } ?: ev.nombreOriginal ?: "Foto #${ev.id ?: 0}", fontWeight = FontWeight.SemiBold)
                            Text(
                                "${ev.fecha ?: "—"} · ${ev.origen ?: "—"}" + if (ev.entregado == true) " · entregada" else "",
                                fontSize = 12.sp, color = retailMuted,
                            )
                        }
                    }
                }
            }
        }
    }
}
