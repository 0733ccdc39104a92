/*
 * Lets the user pick one of a fixed set of message templates, type a WhatsApp number and a detail,
 * see the rendered text, and put it in the queue through the view model. The chosen template,
 * number, detail, shop name and a sending flag live in remembered state, and the preview is
 * rebuilt from them on every recomposition. The shop name starts as a generic default and is
 * replaced once by the company name the view model fetches. After a successful enqueue the screen
 * shows a toast and moves to the queue screen.
 */
package com.example.ui.screens

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.ui.components.RetailTopBar
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.launch

/**
 * Each template pairs an id, which is sent with the message, a chip title and a body built from
 * (detalle, shop name). Every body is trimmed, so with an empty detail and shop "X" the first one
 * gives "Hola, su pedido ya está listo para recoger en X." with no trailing space. The free
 * template ignores the shop name, so it stays blank until a detail is typed, and the button stays
 * disabled until then.
 */
private val PLANTILLAS = listOf(
    PlantillaWa("pedido_listo", "Pedido listo") { msg, app -> "Hola, su pedido ya está listo para recoger en $app. $msg".trim() },
    PlantillaWa("cotizacion", "Cotización") { msg, app -> "Hola, le compartimos la cotización que nos pidió en $app: $msg".trim() },
    PlantillaWa("gracias", "Gracias por su compra") { msg, app -> "¡Gracias por su compra en $app! $msg".trim() },
    PlantillaWa("recordatorio", "Recordatorio") { msg, app -> "Hola, le recordamos de parte de $app: $msg".trim() },
    PlantillaWa("libre", "Mensaje libre") { msg, _ -> msg.trim() },
)

/** WhatsApp plantillas: compose a message from a template and put it in the PC's send queue, then open the queue. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun WhatsappPlantillasScreen(viewModel: AdminViewModel, onBack: () -> Unit, onOpenCola: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts on the first template in the list, so the list must not be empty.
    val plantilla = remember { mutableStateOf(PLANTILLAS.first()) }
    val numero = remember { mutableStateOf("") }
    val detalle = remember { mutableStateOf("") }
    // Default shop name shown until the company config arrives; it stays if the fetch returns null
    // or a blank name.
    val app = remember { mutableStateOf("la tienda") }
    // True while an enqueue is running, which disables the button so a second tap cannot queue the
    // same message again.
    val enviando = remember { mutableStateOf(false) }

    // Keyed on Unit, so the fetch runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.fetchEmpresaConfig()?.nombre?.takeIf { it.isNotBlank() }?.let { app.value = it } }

    // Not remembered on purpose: it is recomputed from the current state each time, so the preview
    // and the queued text are always the same string.
    val mensaje = plantilla.value.cuerpo(detalle.value, app.value)
    Scaffold(
        topBar = {
            RetailTopBar("WhatsApp", "Plantillas", onBack) {
                // Opens the queue without sending anything.
                TextButton(onClick = onOpenCola) { Text("Ver cola") }
            }
        },
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Chips wrap onto more lines on narrow screens; tapping one swaps the template, and
            // the preview follows because mensaje derives from it.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                PLANTILLAS.forEach { p ->
                    FilterChip(selected = plantilla.value.id == p.id, onClick = { plantilla.value = p }, label = { Text(p.titulo) })
                }
            }
            OutlinedTextField(
                value = numero.value, onValueChange = { numero.value = it }, label = { Text("Número WhatsApp") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone), singleLine = true, modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(value = detalle.value, onValueChange = { detalle.value = it }, label = { Text("Detalle") }, modifier = Modifier.fillMaxWidth(), minLines = 2)
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(12.dp)) {
                    Text("Vista previa", fontWeight = FontWeight.SemiBold)
                    Text(mensaje)
                }
            }
            Button(
                onClick = {
                    enviando.value = true
                    scope.launch {
                        // The number is trimmed but otherwise sent as typed, together with the
                        // template id; the view model answers with a plain success flag.
                        val ok = viewModel.encolarWhatsappPlantilla(numero.value.trim(), mensaje, plantilla.value.id)
                        // Cleared before branching, so the button is enabled again after both
                        // success and failure.
                        enviando.value = false
                        if (ok) {
                            Toast.makeText(context, "Mensaje en cola", Toast.LENGTH_SHORT).show()
                            // Navigates only on success; on failure the user keeps their input and
                            // can correct the number.
                            onOpenCola()
                        } else {
                            Toast.makeText(context, "No se pudo encolar (revise el número)", Toast.LENGTH_LONG).show()
                        }
                    }
                },
                enabled = !enviando.value && numero.value.isNotBlank() && mensaje.isNotBlank(),
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Encolar") }
        }
    }
}
