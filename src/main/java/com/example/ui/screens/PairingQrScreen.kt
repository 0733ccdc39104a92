package com.example.ui.screens

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.ui.components.BarcodeScanOverlay
import com.example.ui.components.RetailTopBar
import com.example.ui.theme.retailMuted
import com.example.ui.viewmodel.AdminViewModel

/**
 * Links the phone with the PC: reads the QR the PC shows (camera) or takes its text, and hands it to
 * parseQrPairing, which saves host, port, token and name. Closes itself once paired.
 */
@Composable
fun PairingQrScreen(viewModel: AdminViewModel, onBack: () -> Unit) {
    val context = LocalContext.current
    var scanning by remember { mutableStateOf(false) }
    var texto by remember { mutableStateOf("") }

    fun vincular(qr: String) {
        if (viewModel.parseQrPairing(qr)) {
            Toast.makeText(context, "Vinculado con ${viewModel.host.value}", Toast.LENGTH_SHORT).show()
            onBack()
        } else {
            Toast.makeText(context, "Ese código no es el QR de la PC", Toast.LENGTH_LONG).show()
        }
    }

    if (scanning) {
        BarcodeScanOverlay(
            viewModel = viewModel,
            title = "QR de la PC",
            hint = "Apunte al QR que muestra el programa en la PC",
            onClose = { scanning = false },
            onHit = { code, _ ->
                scanning = false
                vincular(code)
            },
        )
        return
    }
    Scaffold(topBar = { RetailTopBar("Vincular con la PC", "QR del programa en la PC", onBack) }) { pad ->
        Column(
            Modifier.fillMaxSize().padding(pad).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Button(onClick = { scanning = true }, modifier = Modifier.fillMaxWidth()) { Text("Escanear QR con la cámara") }
            Text("O pegue el texto del QR (http://IP:puerto/?token=…):", color = retailMuted)
            OutlinedTextField(
                texto, { texto = it },
                label = { Text("Texto del QR") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().testTag("pairing_text"),
            )
            OutlinedButton(onClick = { vincular(texto) }, enabled = texto.isNotBlank(), modifier = Modifier.fillMaxWidth()) {
                Text("Vincular")
            }
        }
    }
}
