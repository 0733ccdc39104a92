package com.example.ui.screens

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.MainActivity
import com.example.sync.VentaListenController

// Notification and background-listening settings of the config screen.
@Composable
private fun ColumnScope.ConfigScreenNotificationsSection(notificationsEnabled: Boolean, activity: MainActivity, context: Context, preferences: SharedPreferences, listenState: MutableState<Boolean>, backgroundState: MutableState<Boolean>) {
    // Read through delegation so this section recomposes when the handlers write the state
    // objects. The handlers get the MutableState itself, not the value, so they can update it.
    val listenEnabled by listenState
    val backgroundListenEnabled by backgroundState

    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = if (notificationsEnabled) {
                "Misma Wi‑Fi que el PC: aviso al cobrar. Si el teléfono duerme, toque «No apagar la escucha» y deje la app en segundo plano (aparece «Escuchando ventas del PC»)."
            } else {
                "Permiso de notificaciones desactivado: no habrá sonido ni avisos."
            },
            color = if (notificationsEnabled) {
                MaterialTheme.colorScheme.onSurfaceVariant
            } else {
                MaterialTheme.colorScheme.error
            },
            fontSize = 12.sp
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Escuchar ventas nuevas", fontSize = 14.sp)
            // Checked comes only from listenState, so the switch changes position only when
            // onListenChanged writes that state.
            Switch(
                checked = listenEnabled,
                onCheckedChange = { enabled ->
                    onListenChanged(preferences, context, listenState, enabled)
                }
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the labels the width left over, so a long subtitle wraps instead of
            // pushing the switch off the right edge.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text("En segundo plano", fontSize = 14.sp)
                Text(
                    text = "Sigue avisando con la app minimizada, si el teléfono alcanza el PC",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp
                )
            }
            Switch(
                checked = backgroundListenEnabled,
                onCheckedChange = { enabled ->
                    onBackgroundChanged(preferences, context, backgroundState, enabled)
                }
            )
        }
        // Shown only while notification permission is off, matching the error-coloured warning
        // above.
        if (!notificationsEnabled) {
            Button(
                onClick = { onEnableNotificationsClick(activity) },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Activar notificaciones")
            }
        }
        // This is a plain call, not observed state. A change in battery-optimization status hides
        // the button only when something else recomposes this section.
        if (!VentaListenController.isIgnoringBatteryOptimizations(context)) {
            OutlinedButton(
                onClick = { onBatteryOptimizationClick(context) },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("No apagar la escucha con pantalla apagada")
            }
        }
    }
}
