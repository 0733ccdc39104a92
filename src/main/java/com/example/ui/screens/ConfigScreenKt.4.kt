package com.example.ui.screens

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import com.example.MainActivity
import com.example.security.AppPermissions
import com.example.sync.VentaListenController
import com.example.ui.util.CacheCleanupHelper
import com.example.ui.util.ProductImageStore

@Composable
fun ConfigScreen(
    onBack: () -> Unit,
    onOpenTabletHelp: () -> Unit = {},
    onOpenChromeKiosk: () -> Unit = {},
    repository: AppRepository? = null
) {
    val context = LocalContext.current
    val activity = context.findActivity()
    // remember keeps one preferences handle across recompositions instead of looking it up on
    // every redraw.
    val prefs = remember { context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE) }

    // The order is state, then preference, then sync. apply() updates the in-memory "AppPrefs" at
    // once and writes to disk later, so a reader of those preferences called next already sees the
    // new value.
    fun onQuickListenToggled(context: Context, s: MutableState<Boolean>, b: Boolean) {
        setQuickListenFlag(s, b)
        prefs.edit().putBoolean("venta_escucha_rapida", b).apply()
        VentaListenController.syncListening(context)
    }

    // This follows the same order as the quick-listen toggle, so syncListening runs after
    // "venta_escucha_segundo_plano" holds the new value.
    fun onBackgroundListenToggled(context: Context, s: MutableState<Boolean>, b: Boolean) {
        setBackgroundListenFlag(s, b)
        prefs.edit().putBoolean("venta_escucha_segundo_plano", b).apply()
        VentaListenController.syncListening(context)
    }

    // Both calls use a safe call, so with no MainActivity this does nothing. The permission
    // request is issued before the settings screen opens.
    fun openNotificationSettings(activity: MainActivity?) {
        activity?.ensureNotificationPermission()
        activity?.openAppNotificationSettings()
    }

    fun requestBatteryExemption(context: Context) {
        VentaListenController.requestUnrestrictedBattery(context, true)
    }

    // Each section passes its own key ("permisos", "atajos", "espacio") to the shared openFold
    // state.
    fun togglePermissionsFold(openFold: MutableState<String>) {
        toggleFold(openFold, "permisos")
    }
@Composable
fun ColumnScope.PermissionsStatusSection(
    c: Boolean,
    ph: Boolean,
    ln: Boolean,
    bt: Boolean,
    permLauncher: ManagedActivityResultLauncher<Array<String>, @JvmSuppressWildcards Map<String, Boolean>>
) {
    // Each flag shows "OK" when true and "falta" when false.
    Text(
        "Cámara ${if (c) "OK" else "falta"} · Fotos ${if (ph) "OK" else "falta"} · Red local ${if (ln) "OK" else "falta"} · Bluetooth ${if (bt) "OK" else "falta"}",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 12.sp
    )
    // Explain noisy permissions in plain Spanish.
    Text(
        "La ubicación, si Android la pide, es solo para encontrar la PC. Bluetooth: empareja el lector en Ajustes de Android.",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 11.sp
    )
    // Tapping again relaunches the same request, so it can be retried after a denial.
    Button(
        onClick = { requestRuntimePermissions(permLauncher) },
        modifier = Modifier.fillMaxWidth()
    ) {
        Text("Volver a revisar permisos")
    }
}

// The result map, one entry per permission in AppPermissions.runtimeNeeded(), is delivered to the
// launcher's own callback rather than returned here.
fun requestRuntimePermissions(permLauncher: ManagedActivityResultLauncher<Array<String>, @JvmSuppressWildcards Map<String, Boolean>>) {
    permLauncher.launch(AppPermissions.runtimeNeeded())
}

fun toggleShortcutsFold(openFold: MutableState<String>) {
    toggleFold(openFold, "atajos")
}

@Composable
fun ColumnScope.ShortcutsButtons(
    onOpenTabletHelp: () -> Unit,
    onOpenChromeKiosk: () -> Unit,
    onOpenScreenPinning: () -> Unit,
    onOpenNotifications: (() -> Unit)?,
    onOpenBattery: (() -> Unit)?
) {
    OutlinedButton(
        onClick = onOpenTabletHelp,
        modifier = Modifier.fillMaxWidth()
    ) {
        Text("Permitir escuchar aunque se salga")
    }
    OutlinedButton(
        onClick = onOpenChromeKiosk,
        modifier = Modifier.fillMaxWidth()
    ) {
        Text("Ver cómo dejar fijo el kiosko")
    }
    OutlinedButton(
        onClick = onOpenScreenPinning,
        modifier = Modifier.fillMaxWidth()
    ) {
        Text("Dejar fijo el kiosko (solo lectura; si no lo permite, bloqueá las teclas del sistema)")
    }

    // Notification and battery helpers, shown only when available.
    if (onOpenNotifications != null) {
        OutlinedButton(
            onClick = onOpenNotifications,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("Activar avisos de producto")
        }
    }
    // A null callback hides this button entirely.
    if (onOpenBattery != null) {
        OutlinedButton(
            onClick = onOpenBattery,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("Evitar cierre de escucha por batería")
        }
    }
}

// Accessors for the storage section state.
fun isFlagSet(state: MutableState<Boolean>): Boolean = state.value

fun setFlag(state: MutableState<Boolean>, v: Boolean) {
    state.value = v
}

fun readImageStats(state: MutableState<ProductImageStore.Stats>): ProductImageStore.Stats = state.value

fun readCacheStats(state: MutableState<CacheCleanupHelper.CacheStats>): CacheCleanupHelper.CacheStats = state.value

fun toggleSpaceFold(openFold: MutableState<String>) {
    toggleFold(openFold, "espacio")
}
}
