package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.CotizacionImportPdfResponse
import com.example.data.model.CotizacionProducto
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// ==========================================
// SECCIÓN 1: TABS
// ==========================================

@Composable
private fun NuevaCotizacionTabs(tab: MutableIntState) {
    // Tab indices 0–2 are the values the caller's tab state is expected to hold.
    Tab(selected = tab.intValue == 0, onClick = { tab.intValue = 0 }, text = { Text("Manual") })
    Tab(selected = tab.intValue == 1, onClick = { tab.intValue = 1 }, text = { Text("Catálogo") })
    Tab(selected = tab.intValue == 2, onClick = { tab.intValue = 2 }, text = { Text("PDF") })
}

// Adds the line being edited to the list and resets the inputs; ignored when the description is blank.
private fun agregarLinea(
    descripcion: MutableState<String>,
    cantidad: MutableState<String>,
    precio: MutableState<String>,
    lineas: MutableState<List<CotizacionProducto>>,
) {
    if (descripcion.value.isBlank()) return
    val cant = cantidad.value.toDoubleOrNull() ?: 1.0
    val prec = precio.value.toDoubleOrNull() ?: 0.0
    // A new list is assigned instead of mutating the old one, so the state change is seen and the
    // count label recomposes.
    lineas.value = lineas.value + CotizacionProducto(
        descripcion = descripcion.value.trim(),
        cantidad = cant,
        precio_unitario = prec,
    )
    descripcion.value = ""
    // Reset to "1" to match the fallback quantity above.
    cantidad.value = "1"
    precio.value = ""
}

@Composable
private fun addLineaLabel(lineas: MutableState<List<CotizacionProducto>>) {
    Text("+ Agregar línea (${lineas.value.size})")
}

@Composable
private fun GuardarButton(
    model: AdminViewModel,
    scope: CoroutineScope,
    cliente: MutableState<String>,
    guardando: MutableState<Boolean>,
    guardar: suspend () -> Unit,
) {
    TextButton(
        onClick = {
            if (cliente.value.isBlank()) {
                model.notifyUser("Cliente obligatorio")
            } else {
                // Set before launching so the button disables on the next recomposition and a
                // second tap cannot start another save.
                guardando.value = true
                scope.launch { guardar() }
            }
        },
        enabled = !guardando.value
    ) {
        if (guardando.value) {
            CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
        } else {
            Text("Guardar")
        }
    }
}

@Composable
private fun CancelarButton(onDismiss: () -> Unit, guardando: MutableState<Boolean>) {
    // Cancel is blocked while a save is in flight, so the dialog cannot close mid-save.
    TextButton(onClick = onDismiss, enabled = !guardando.value) {
        Text("Cancelar")
    }
}

@Composable
private fun ImportPdfReviewDialog(
    response: CotizacionImportPdfResponse,
    onDismiss: () -> Unit,
    onAddLineas: (String, String) -> Unit,
) {
    val notas = remember { mutableStateOf("") }

    val lineas = response.lineas ?: emptyList()
    // Recomputed only when lineas changes, not on every keystroke in the notes field.
    val lineasVisible = remember(lineas) {
        lineas.joinToString("\n") { l ->
            val desc = l.descripcion.orEmpty().ifBlank { "-" }
            // Missing values use the same defaults as agregarLinea: 1.0 quantity, 0.0 price.
            // Example: "• Tornillo | 2.0 x 3.50". The format uses the device's default locale, so
            // the decimal may show as a comma.
            val cant = l.cantidad ?: 1.0
            val precio = l.precioUnitario ?: 0.0
            "• $desc | $cant x ${"%.2f".format(precio)}"
        }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    onAddLineas(lineasVisible, notas.value)
                    notas.value = ""
                },
                enabled = lineas.isNotEmpty()
            ) {
                Text("Añadir al Carrito")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Cerrar")
            }
        },
        title = { Text("Revisar importación", fontWeight = FontWeight.Bold) },
        text = {
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Shown only when the response carries a non-blank document id.
                if (!response.pdf_documento_id.isNullOrBlank()) {
                    Text(
                        text = "📄 PDF adjuntado a la cotización correctamente.",
                        color = MaterialTheme.colorScheme.secondary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                
                Text(
                    text = "Se encontraron ${lineas.size} productos:",
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontWeight = FontWeight.Bold
                )

                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(220.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.18f),
                    shape = RoundedCornerShape(12.dp),
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.18f))
                ) {
                    Column(Modifier.padding(10.dp)) {
                        if (lineas.isEmpty()) {
                            Text("— No se detectaron renglones de productos —", fontSize = 12.sp)
                        } else {
                            // Only descriptions are listed here. Quantities and prices appear only
                            // in the text handed to onAddLineas.
                            lineas.forEach { l ->
                                Text("• ${l.descripcion.orEmpty().ifBlank { "-" }}", fontSize = 12.sp)
                            }
                        }
                    }
                }

                OutlinedTextField(
                    value = notas.value,
                    onValueChange = { notas.value = it },
                    label = { Text("Notas (Opcional)") },
                    singleLine = false,
                    minLines = 2,
                    modifier = Modifier.fillMaxWidth(),
                    colors = appTextFieldColors(),
                )
            }
        }
    )
}
