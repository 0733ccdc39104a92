package com.example.ui.components

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.example.findActivity
import com.example.security.BiometricUnlock
import com.example.ui.theme.retailMuted
import com.example.ui.viewmodel.AdminViewModel

/**
 * The gate CatalogGate.mustBlock raises over the whole app: with no PC set it offers the pairing
 * (QR) and the manual configuration; with the session expired, the staff or investor login and the
 * saved unlock; with a session but no catalog yet, the first catalog sync.
 */
@Composable
fun CatalogInitialSyncBlockingOverlay(
    viewModel: AdminViewModel,
    onOpenPairing: () -> Unit,
    onManualConfig: () -> Unit,
    onWifi: () -> Unit,
) {
    val host by viewModel.host.collectAsState()
    val sesionHasta by viewModel.sesionHasta.collectAsState()
    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            // Swallows the taps, so nothing underneath can be reached.
            .clickable(remember { MutableInteractionSource() }, indication = null) {}
            .safeDrawingPadding()
            .verticalScroll(rememberScrollState())
            .padding(24.dp)
            .testTag("catalog_gate"),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        when {
            host.isBlank() -> {
                GateTitle("Vincular con la PC", "Escanee el QR que muestra el programa en la PC, o escriba su dirección a mano.")
                Button(onClick = onOpenPairing, modifier = Modifier.fillMaxWidth()) { Text("Escanear QR de la PC") }
                OutlinedButton(onClick = onManualConfig, modifier = Modifier.fillMaxWidth()) { Text("Configurar a mano (IP, puerto, token)") }
            }
            sesionHasta <= System.currentTimeMillis() -> GateLogin(viewModel, host, onOpenPairing, onManualConfig, onWifi)
            else -> {
                GateTitle("Primera sincronización", "Antes de empezar, el teléfono copia el catálogo de la PC ($host).")
                CatalogSyncPanel(
                    viewModel = viewModel,
                    hasCatalog = false,
                    onPrepareSync = { true },
                    onSyncFinished = { viewModel.refreshCatalogSyncMeta(); if (it) viewModel.syncAllServerData() },
                    hideTitle = true,
                )
                TextButton(onClick = onWifi) { Text("¿No llega a la PC? Abrir Wi‑Fi") }
            }
        }
    }
}

@Composable
private fun GateTitle(title: String, subtitle: String) {
    Text(title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
    Text(subtitle, color = retailMuted, fontSize = 14.sp)
}

@Composable
private fun GateLogin(
    viewModel: AdminViewModel,
    host: String,
    onOpenPairing: () -> Unit,
    onManualConfig: () -> Unit,
    onWifi: () -> Unit,
) {
    val context = LocalContext.current
    val guardado by viewModel.getDesbloqueoGuardado().collectAsState()
    val etiqueta by viewModel.getDesbloqueoEtiqueta().collectAsState()
    var inversor by remember { mutableStateOf(viewModel.userRole.value == "inversor") }
    var usuario by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var inversorId by remember { mutableStateOf(viewModel.investorId.value.takeIf { it > 0 }?.toString() ?: "") }
    var pin by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    val onDone: (Boolean, String) -> Unit = { ok, msg ->
        busy = false
        // Once in, the same loads as a start with a saved session.
        if (ok) { viewModel.syncAllServerData(); Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() } else error = msg
    }

    GateTitle("Entrar", "PC: $host")
    if (guardado) {
        Button(
            onClick = {
                error = null
                val entrar = { busy = true; viewModel.entrarConDesbloqueoGuardado(onDone) }
                val activity = context.findActivity() as FragmentActivity?
                if (activity != null && BiometricUnlock.disponible(context)) {
                    BiometricUnlock.autenticar(activity) { ok -> if (ok) entrar() }
                } else {
                    entrar()
                }
            },
            enabled = !busy,
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Entrar como ${etiqueta.ifBlank { "la cuenta guardada" }}") }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        FilterChip(selected = !inversor, onClick = { inversor = false; error = null }, label = { Text("Personal") })
        FilterChip(selected = inversor, onClick = { inversor = true; error = null }, label = { Text("Inversor") })
    }
    if (!inversor) {
        OutlinedTextField(usuario, { usuario = it }, label = { Text("Usuario") }, singleLine = true,
            modifier = Modifier.fillMaxWidth().testTag("gate_user"))
        OutlinedTextField(password, { password = it }, label = { Text("Contraseña") }, singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            modifier = Modifier.fillMaxWidth().testTag("gate_password"))
        Button(
            onClick = { error = null; busy = true; viewModel.loginUsuarioPc(usuario, password, onDone) },
            enabled = !busy && usuario.isNotBlank() && password.isNotEmpty(),
            modifier = Modifier.fillMaxWidth().testTag("gate_login"),
        ) { Text(if (busy) "Entrando…" else "Entrar") }
    } else {
        OutlinedTextField(inversorId, { v -> inversorId = v.filter { it.isDigit() } }, label = { Text("Número de inversor") }, singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            modifier = Modifier.fillMaxWidth().testTag("gate_investor_id"))
        OutlinedTextField(pin, { v -> pin = v.filter { it.isDigit() } }, label = { Text("PIN") }, singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            modifier = Modifier.fillMaxWidth().testTag("gate_pin"))
        Button(
            onClick = { error = null; busy = true; viewModel.loginInvestor(inversorId.toIntOrNull() ?: 0, pin, onDone) },
            enabled = !busy && (inversorId.toIntOrNull() ?: 0) > 0 && pin.isNotEmpty(),
            modifier = Modifier.fillMaxWidth().testTag("gate_login"),
        ) { Text(if (busy) "Entrando…" else "Entrar") }
    }
    error?.let { Text(it, color = MaterialTheme.colorScheme.error, fontSize = 13.sp) }
    Row {
        TextButton(onClick = onOpenPairing) { Text("Otra PC (QR)") }
        TextButton(onClick = onManualConfig) { Text("A mano") }
        TextButton(onClick = onWifi) { Text("Wi‑Fi") }
    }
}
