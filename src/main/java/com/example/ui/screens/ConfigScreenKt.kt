package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Logout
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.sync.LanPcHit
import com.example.ui.components.ApkUpdatePanel
import com.example.ui.components.CatalogSyncPanel
import com.example.ui.viewmodel.AdminViewModel

private fun read(state: MutableFloatState): Float {
    return state.floatValue
}

@Composable
private fun RowScope.saveButtonContent(saving: Boolean) {
    // While saving, a 22 dp spinner replaces the label so the button keeps its size.
    if (saving) {
        CircularProgressIndicator(
            modifier = Modifier.size(22.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            strokeWidth = 2.dp
        )
    } else {
        Text("Probar y guardar")
    }
}

private fun clearLanHits(hits: MutableState<List<LanPcHit>>) {
    hits.value = emptyList()
}

// Picking a discovered PC fills in its host and port and closes the list.
@Composable
private fun LanHitsList(
    hits: MutableState<List<LanPcHit>>,
    ip: MutableState<String>,
    port: MutableState<String>
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        for (hit in hits.value) {
            TextButton(
                onClick = {
                    ip.value = hit.host
                    port.value = hit.port.toString()
                    hits.value = emptyList()
                },
                modifier = Modifier.fillMaxWidth()
            ) {
                // Shows ipLocal when the hit has one, otherwise "host:port". Tapping still fills
                // in host and port either way.
                Text(hit.ipLocal ?: "${hit.host}:${hit.port}")
            }
        }
    }
}

@Composable
private fun LanHitsDismiss(hits: MutableState<List<LanPcHit>>) {
    TextButton(onClick = { hits.value = emptyList() }) {
        Text("Cerrar")
    }
}

private fun toggleSessionFold(fold: MutableState<String>) {
    toggleFold(fold, "sesion")
}

@Composable
private fun ColumnScope.SessionFold(
    model: AdminViewModel,
    role: State<String>
) {
    // Any role other than the three known ones, including an empty one, gets the sign-in hint.
    val detalleRol = when (role.value) {
        "admin" -> "Acceso total: costos, reportes, inversores y edición."
        "inversor" -> "Solo tu saldo, stock, ventas y pedido al dueño."
        "ayudante" -> "Solo los módulos que el dueño habilitó."
        else -> "Entra con usuario de ELRHOS o PIN de inversor."
    }
    Text(detalleRol, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
    OutlinedButton(
        onClick = { model.cerrarSesionMovil(true) },
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp),
        shape = RoundedCornerShape(12.dp)
    ) {
        // The null content description leaves the icon out of accessibility, since the text beside
        // it already names the action.
        Icon(Icons.Rounded.Logout, null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(8.dp))
        Text("Cerrar sesión")
    }
}

private fun toggleSyncFold(fold: MutableState<String>) {
    toggleFold(fold, "sync")
}

@Composable
private fun ColumnScope.SyncFold(
    model: AdminViewModel,
    modoDemo: Boolean,
    ip: MutableState<String>,
    port: MutableState<String>,
    password: MutableState<String>,
    username: MutableState<String>,
    demoMode: MutableState<Boolean>,
    context: Context,
    sessionToken: State<String>
) {
    CatalogSyncPanel(
        model = model,
        modoDemo = modoDemo,
        onSaveConfig = {
            if (ip.value.trim().isEmpty()) {
                Toast.makeText(context, "Configure IP y conexión primero", Toast.LENGTH_SHORT).show()
                false
            } else {
                // The fields are passed as typed. The trim above only applies to the emptiness
                // check, so surrounding spaces in the IP are kept.
                model.saveConfig(ip.value, port.value, password.value, username.value, demoMode.value)
                true
            }
        },
        onRefetch = {
            if (it) {
                model.refreshDashboardResumen()
            }
        },
        compacto = true
    )
    // The update panel counts as connected whenever the session token is non-blank.
    ApkUpdatePanel(model = model, conectado = sessionToken.value.isNotBlank())
}

private fun toggleLogFold(fold: MutableState<String>) {
    toggleFold(fold, "registro")
}
