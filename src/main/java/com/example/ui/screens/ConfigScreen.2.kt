package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.security.AppPermissions
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun onHostChange(state: MutableState<String>, it: String) { setHost(state, it) }

private fun onPortChange(state: MutableState<String>, it: String) { setPort(state, it) }

@Composable
private fun HttpsSwitchRow(state: MutableState<Boolean>) {
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("Usar HTTPS", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        Switch(
            checked = readHttps(state),
            onCheckedChange = { setHttps(state, it) }
        )
    }
}

private fun onUserChange(state: MutableState<String> ,it: String) { setUser(state, it) }

private fun onSecretChange(state: MutableState<String>,it: String) { setSecret(state, it) }

@Composable
private fun PasswordVisibilityButton(state: MutableState<Boolean>) {
    // Each tap flips the flag, and the icon shows the action the next tap will take.
    IconButton(onClick = { setPasswordVisible(state, !isPasswordVisible(state)) }) {
        Icon(
            if (isPasswordVisible(state)) Icons.Default.VisibilityOff else Icons.Default.Visibility,
            contentDescription = null
        )
    }
}

private fun onReconnectClick(context: Context, launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>, model: AdminViewModel, host: MutableState<String>, port: MutableState<String>) {
    // As with the scan, the reconnect runs right after the permission request is launched, without
    // waiting for the result.
    if (!AppPermissions.nearbyOk(context)) launcher.launch(AppPermissions.runtimeNeeded())
    model.reconectarEnLan { ok, msg ->
        onReconnectResult(context, model, host, port, ok, msg)
    }
}

// Si la reconexión tuvo éxito, copiamos al formulario el host y el puerto que dejó el ViewModel.
private fun onReconnectResult(
    context: Context,
    model: AdminViewModel,
    host: MutableState<String>,
    port: MutableState<String>,
    ok: Boolean,
    msg: String
) {
    // The message is shown for both success and failure.
    Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    // On failure the form keeps what the user typed.
    if (ok) {
        setHost(host, model.host.value)
        setPort(port, model.port.value)
    }
}

@Composable
private fun RowScope.ReconnectLabel(hostState: State<String>, state: State<Boolean>) {
    if (isReconnecting(state)) {
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            strokeWidth = 2.dp
        )
        Spacer(Modifier.width(8.dp))
        Text("Reconectando…")
    } else {
        // With no host yet, the label offers a search instead of a reconnect to a named PC.
        Text(
            if (hostState.value.isBlank()) "Buscar PC en esta Wi‑Fi (sin QR)"
            else "Reconectar a ${hostState.value} (sin QR)"
        )
    }
}

private fun onScanClick(
    context: Context,
    permLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    scope: CoroutineScope,
    scanning: MutableState<Boolean>,
    host: MutableState<String>,
    port: MutableState<String>,
    username: MutableState<String>,
    isHttps: MutableState<Boolean>
) {
    // The permission request is only launched, not awaited, so the search starts in the same click
    // whatever the user answers.
    if (!AppPermissions.nearbyOk(context)) permLauncher.launch(AppPermissions.runtimeNeeded())
    // The flag is set before the coroutine starts, so the label switches to the spinner on this
    // click, not after the search begins. The same state is handed to findPcOnNetwork.
    setScanning(scanning, true); scope.launch {
        findPcOnNetwork(context, host, port, scanning, username, isHttps)
    }
}

@Composable
private fun RowScope.ScanLabel(scanning: MutableState<Boolean>) {
    if (isScanning(scanning)) {
        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
        Spacer(Modifier.width(8.dp))
        Text("Buscando en la Wi‑Fi…")
    } else {
        Text("\uD83D\uDCE1  Buscar PC en esta Wi‑Fi")
    }
}

private fun onTestConnectionClick(
    context: Context,
    model: AdminViewModel,
    host: MutableState<String>,
    port: MutableState<String>,
    username: MutableState<String>,
    secret: MutableState<String>,
    isHttps: MutableState<Boolean>
) {
    // A host made only of spaces counts as empty. In that case nothing is saved and no test runs.
    if (readHost(host).trim().isEmpty()) {
        Toast.makeText(context, "Ingrese el Host / IP del servidor", Toast.LENGTH_SHORT).show()
        return
    }
    // The config is saved before the test, so it stays saved even when the test fails.
    model.saveConfig(
        readHost(host),
        readPort(port),
        readUser(username),
        readSecret(secret),
        readHttps(isHttps)
    )
    model.testConnection { ok, message ->
        onTestResult(context, ok, message)
    }
}

private fun onTestResult(context: Context, ok: Boolean, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}
