package com.example.ui.components

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.ui.util.DocumentShareHelper
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/** Panel para enviar por WhatsApp el mensaje preparado junto con el PDF (y opcionalmente el HTML). */
@Composable
fun WhatsappTipoSharePanel(
    viewModel: AdminViewModel,
    pdfApiPath: String,
    pdfFileName: String,
    telefonoHint: String?,
    /** Si se indica, ademas del PDF se descarga y adjunta este HTML en WhatsApp. */
    htmlApiPath: String? = null,
    htmlFileName: String? = null,
    initialTipo: String = "cotizacion",
    onPrepareMessage: suspend (tipo: String) -> Pair<String, String?>?,
    onCompartidoOk: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    buttonLabel: String = "Enviar por WhatsApp",
    showTipo: Boolean = true,
) {
    val context = LocalContext.current
    // The scope is tied to this composition, so leaving the screen cancels any share in progress.
    val scope = rememberCoroutineScope()
    // Keyed on initialTipo, so the chip choice survives recomposition but resets to the new value
    // if the caller passes a different initialTipo.
    var tipo by remember(initialTipo) { mutableStateOf(initialTipo) }
    // Shared by both buttons and the chips; while a coroutine is running, all of them are
    // disabled, so a second tap cannot start another preparation at the same time.
    var busy by remember { mutableStateOf(false) }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(buttonLabel, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
        // Uses the same htmlApiPath check as the main button label, matching whether an HTML path
        // is forwarded to the share helper.
        Text(
            if (htmlApiPath.isNullOrBlank()) {
                "Se adjunta el PDF. El mensaje se copia al portapapeles (péguelo en el chat)."
            } else {
                "Se adjuntan PDF y HTML en WhatsApp. El mensaje se copia al portapapeles (péguelo en el chat)."
            },
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        if (!telefonoHint.isNullOrBlank()) {
            Text("Teléfono: $telefonoHint", style = MaterialTheme.typography.labelMedium)
        }
        // When hidden, tipo keeps initialTipo for the whole life of the panel.
        if (showTipo) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // The chips only ever set "cotizacion" or "pedido"; if initialTipo is some other
                // string, neither chip shows as selected until the user picks one.
                FilterChip(
                    selected = tipo == "cotizacion",
                    onClick = { tipo = "cotizacion" },
                    label = { Text("Cotización") },
                    enabled = !busy,
                )
                FilterChip(
                    selected = tipo == "pedido",
                    onClick = { tipo = "pedido" },
                    label = { Text("Pedido recibido") },
                    enabled = !busy,
                )
            }
        }
        // Needs a non-blank pdfApiPath, unlike the outlined button below, which only opens the
        // chat.
        Button(
            onClick = {
                scope.launch {
                    busy = true
                    try {
                        // The callback returns the message text first and an optional fallback URL
                        // second; null means the message could not be built.
                        val msg = onPrepareMessage(tipo)
                        if (msg != null) {
                            val (text, fallbackUrl) = msg
                            // The result flag decides whether the fallback URL is tried;
                            // onCompartidoOk is handed to the helper rather than called here.
                            val ok = DocumentShareHelper.downloadAndSharePdfToWhatsapp(
                                context = context,
                                viewModel = viewModel,
                                pdfApiPath = pdfApiPath,
                                pdfFileName = pdfFileName,
                                message = text,
                                customerPhone = telefonoHint,
                                htmlApiPath = htmlApiPath,
                                htmlFileName = htmlFileName,
                                onSharePreparedSuccess = onCompartidoOk,
                            )
                            // The fallback runs only when the helper returned false and a
                            // non-blank URL exists; if the helper throws instead, the catch below
                            // shows a toast and no fallback is tried.
                            if (!ok && !fallbackUrl.isNullOrBlank()) {
                                DocumentShareHelper.openWhatsappUrl(context, fallbackUrl)
                            }
                        } else {
                            Toast.makeText(context, "No se pudo preparar el mensaje", Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: CancellationException) {
                        // Rethrown so that cancellation from the scope propagates instead of being
                        // caught by the generic Exception branch and shown as an error toast.
                        throw e
                    } catch (e: Exception) {
                        // If the exception has no message, the toast falls back to the hint about
                        // the PDF existing on the PC.
                        Toast.makeText(
                            context,
                            "Error: ${e.message ?: "revise que el PDF exista en PC"}",
                            Toast.LENGTH_LONG,
                        ).show()
                    } finally {
                        // Runs on success, on a null message, on error and on cancellation, so the
                        // controls are re-enabled in every case.
                        busy = false
                    }
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !busy && pdfApiPath.isNotBlank(),
        ) {
            // While busy, the spinner takes the place of the send icon inside the same button.
            if (busy) {
                CircularProgressIndicator(modifier = Modifier.padding(end = 8.dp), strokeWidth = 2.dp)
            } else {
                Icon(Icons.Default.Send, contentDescription = null)
            }
            Text(
                if (htmlApiPath.isNullOrBlank()) "Mensaje + PDF (WhatsApp)"
                else "Mensaje + PDF + HTML (WhatsApp)"
            )
        }
        OutlinedButton(
            onClick = {
                scope.launch {
                    busy = true
                    try {
                        // Calls the same callback with the current tipo, but only the URL half of
                        // the pair is used here.
                        val msg = onPrepareMessage(tipo)
                        if (msg != null) {
                            // No files are downloaded on this path, and msg.second is passed on
                            // even when it is null; a null msg does nothing at all, with no toast.
                            DocumentShareHelper.openWhatsappUrl(context, msg.second)
                        }
                    } catch (e: CancellationException) {
                        // Same cancellation rule as the main button: propagate it rather than
                        // report it.
                        throw e
                    } catch (e: Exception) {
                        Toast.makeText(
                            context,
                            "Error: ${e.message ?: "No se pudo preparar el mensaje"}",
                            Toast.LENGTH_LONG,
                        ).show()
                    } finally {
                        // Re-enables the controls after every outcome.
                        busy = false
                    }
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !busy,
        ) {
            Text("Solo abrir chat (sin adjuntar)")
        }
    }
}
