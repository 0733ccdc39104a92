package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.WhatsappAnalyzeResponse
import com.example.ui.components.RetailTopBar
import com.example.ui.theme.retailDanger
import com.example.ui.theme.retailMuted
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.launch

/** Atención: paste a customer's WhatsApp message; the PC reads its intent, the products it names and suggested replies. */
@Composable
fun AtencionScreen(viewModel: AdminViewModel, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboardManager.current
    val texto = remember { mutableStateOf("") }
    val analizando = remember { mutableStateOf(false) }
    val resultado = remember { mutableStateOf<WhatsappAnalyzeResponse?>(null) }
    val error = remember { mutableStateOf<String?>(null) }

    Scaffold(topBar = { RetailTopBar("Atención", "Mensaje de un cliente", onBack) }) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            OutlinedTextField(
                value = texto.value, onValueChange = { texto.value = it },
                label = { Text("Mensaje del cliente") }, modifier = Modifier.fillMaxWidth(), minLines = 3,
            )
            Button(
                onClick = {
                    analizando.value = true
                    scope.launch {
                        val r = viewModel.analizarMensajeAtencion(texto.value)
                        resultado.value = r?.takeIf { it.success }
                        error.value = when {
                            r == null -> "No se pudo analizar. Revise la conexión con el PC."
                            !r.success -> r.message ?: "No se pudo analizar"
                            else -> null
                        }
                        analizando.value = false
                    }
                },
                enabled = texto.value.isNotBlank() && !analizando.value,
                modifier = Modifier.fillMaxWidth(),
            ) { Text(if (analizando.value) "Analizando…" else "Analizar") }
            error.value?.let { Text(it, color = retailDanger) }
            resultado.value?.let { r ->
                Text("Intención: ${r.intencion ?: "-"}", fontWeight = FontWeight.Bold)
                r.nota?.let { Text(it, color = retailMuted) }
                val productos = r.productos.orEmpty()
                if (productos.isNotEmpty()) Text("Productos", fontWeight = FontWeight.SemiBold)
                productos.forEach { p ->
                    Card(Modifier.fillMaxWidth()) {
                        Row(Modifier.fillMaxWidth().padding(10.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                            Text(p.nombre, modifier = Modifier.weight(1f))
                            Text("$${p.precioVenta ?: 0.0} · ${p.stockActual ?: 0.0} pz", color = retailMuted)
                        }
                    }
                }
                val respuestas = r.sugerenciasRespuesta.orEmpty()
                if (respuestas.isNotEmpty()) Text("Respuestas sugeridas", fontWeight = FontWeight.SemiBold)
                respuestas.forEach { s ->
                    Card(Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(10.dp)) {
                            Text(s)
                            TextButton(onClick = { clipboard.setText(AnnotatedString(s)) }) { Text("Copiar") }
                        }
                    }
                }
            }
        }
    }
}
