/*
 * Builds the Ajustes screen as one scrolling column: a connection card whose host, port,
 * device-name, token and HTTPS fields live in state seeded once from AdminViewModel, then
 * collapsible folds that share one openFold string, so at most one fold is open. Buttons pass
 * these states to small top-level handlers. The handlers call the ViewModel, AppPermissions,
 * VentaListenController, ProductImageStore or CacheCleanupHelper and report back through Toasts.
 * Long work runs in the screen's coroutine scope or in ViewModel callbacks. Each such job sets a
 * busy flag before it starts, and the flag disables conflicting buttons.
 */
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
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.example.sync.LanPcHit
import android.widget.Toast
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.runtime.State
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.TextButton
import androidx.compose.material.icons.rounded.Logout
import androidx.compose.runtime.MutableFloatState
import com.example.ui.components.ApkUpdatePanel
import com.example.ui.components.CatalogSyncPanel
import androidx.compose.material3.Slider
import android.content.SharedPreferences
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Divider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.core.app.NotificationManagerCompat
import com.example.findActivity
import com.example.ui.components.RetailTopBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext


/**
 * Ajustes: connection with the PC (fields, LAN search, reconnect, test and save), session, catalog
 * sync and app update, sale notifications and background listening, scan pause, permissions,
 * shortcuts, phone storage and the start from zero, and links to the other settings screens.
 */
@Composable
fun ConfigScreen(
    viewModel: AdminViewModel,
    onOpenPairing: () -> Unit,
    onOpenAtencion: () -> Unit,
    onOpenMacros: () -> Unit,
    onOpenColaEnvios: () -> Unit,
    onOpenTabletHelp: (() -> Unit)? = null,
    onOpenCorteCaja: (() -> Unit)? = null,
    onBack: () -> Unit,
    onOpenChromeKiosk: () -> Unit = {},
) {
    // The activity is treated as nullable. Every use below goes through a safe call, so the
    // notification and kiosk-pinning actions do nothing when no activity is found.
    val context = LocalContext.current
    val activity = context.findActivity()
    // The LAN search, ticket compaction and cache cleanup are launched in this scope. They are
    // cancelled when ConfigScreen leaves composition, but they keep running when only a fold is
    // closed.
    val scope = rememberCoroutineScope()
    // The same AppPrefs file holds the two sale-listening switches read below. MODE_PRIVATE limits
    // the file to this app.
    val prefs = remember { context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE) }

    // The form fields are copies seeded once from the ViewModel, so later changes to
    // viewModel.host or port do not reach them. The only exception is a successful reconnect,
    // after which onReconnectResult copies host and port back. Nothing typed is saved until Probar
    // y guardar or a catalog sync calls saveConfig.
    val host = remember { mutableStateOf(viewModel.host.value) }
    val port = remember { mutableStateOf(viewModel.port.value) }
    val deviceName = remember { mutableStateOf(viewModel.deviceName.value) }
    val token = remember { mutableStateOf(viewModel.token.value) }
    val https = remember { mutableStateOf(viewModel.useHttps.value) }
    val passwordVisible = remember { mutableStateOf(false) }
    val scanning = remember { mutableStateOf(false) }
    val lanHits = remember { mutableStateOf<List<LanPcHit>>(emptyList()) }
    // Key of the one open fold, or an empty string when every fold is closed. toggleFold swaps it.
    val openFold = remember { mutableStateOf("") }
    // These are live ViewModel values, unlike the form copies above. savedHost drives the
    // reconnect label and the photo download button, and connecting disables reconnect and turns
    // the save label into a spinner.
    val savedHost = viewModel.host.collectAsState()
    val connecting = viewModel.isConnecting.collectAsState()
    val role = viewModel.userRole.collectAsState()
    val sessionToken = viewModel.token.collectAsState()
    val catalogMeta by viewModel.catalogSyncMeta.collectAsState()
    // The stored cooldown is clamped to the slider range, so a stored 1500 shows as 2000 and 5000
    // as 4000. The clamped value is only written back when the user finishes dragging.
    val slider = remember { mutableFloatStateOf(viewModel.registroScanCooldownMs.value.toFloat().coerceIn(2000f, 4000f)) }
    // Both listening switches default to on when their key has never been written.
    val listen = remember { mutableStateOf(prefs.getBoolean("venta_escucha_rapida", true)) }
    val background = remember { mutableStateOf(prefs.getBoolean("venta_escucha_segundo_plano", true)) }
    val archivando = remember { mutableStateOf(false) }
    // Photo count and size are read when the screen is first composed. After that they are
    // refreshed only when a download callback fires or the photos are deleted.
    val photoStats = remember { mutableStateOf(ProductImageStore.stats(context)) }
    // Starts from a default CacheStats. The LaunchedEffect in the storage fold is what fills it
    // in.
    val cacheStats = remember { mutableStateOf(CacheCleanupHelper.CacheStats()) }
    val imageDlRunning = viewModel.imageDlRunning.collectAsState()
    val imageDlProgress by viewModel.imageDlProgress.collectAsState()
    val downloadStatus = remember { mutableStateOf("") }
    // Recomputed on every composition from the progress pair: (3, 40) becomes "3/40", and a null
    // pair becomes an empty string.
    downloadStatus.value = imageDlProgress?.let { (i, n) -> "$i/$n" } ?: ""
    // Counter raised by each permission result. Its value keys the permissions fold so that the
    // status line is built again.
    val permVersion = remember { mutableIntStateOf(0) }
    // Every permission request on this screen comes back here, whether it came from reconnect, the
    // LAN search or the permissions fold. Only the counter changes; the map of granted permissions
    // plays no part.
    val permLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        onMapIncremented(permVersion, it)
    }

    // pad is the Scaffold's inset under the top bar. The inner 16dp padding is applied after
    // verticalScroll, so it scrolls together with the content.
    Scaffold(topBar = { RetailTopBar("Ajustes", "PC, sesión, catálogo y teléfono", onBack) }) { pad ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(pad)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The connection card sits outside the folds, so it is always visible whatever fold is
            // open.
            Card(Modifier.fillMaxWidth()) {
                ConfigCardContent(host, deviceName, token, port, https, passwordVisible)
                Column(Modifier.padding(horizontal = 16.dp).padding(bottom = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // This button stays enabled while connecting and shows a spinner in place of
                    // its label. The reconnect button below is the one that gets disabled.
                    Button(
                        onClick = { onTestConnectionClick(context, viewModel, host, port, deviceName, token, https) },
                        modifier = Modifier.fillMaxWidth().height(48.dp).testTag("config_save"),
                    ) { saveButtonContent(connecting.value) }
                    // Disabled while the ViewModel reports a connection in progress. This stops a
                    // second reconectarEnLan from being started on top of a running one.
                    OutlinedButton(
                        onClick = { onReconnectClick(context, permLauncher, viewModel, host, port) },
                        enabled = !connecting.value,
                        modifier = Modifier.fillMaxWidth(),
                    ) { ReconnectLabel(savedHost, connecting) }
                    // Enabled state comes from the local scanning flag, which onScanClick sets
                    // before the search coroutine is launched.
                    OutlinedButton(
                        onClick = { onScanClick(context, permLauncher, scope, scanning, host, port, lanHits, https) },
                        enabled = !isScanning(scanning),
                        modifier = Modifier.fillMaxWidth(),
                    ) { ScanLabel(scanning) }
                    // The hit list and its Cerrar button appear only while hits exist. Picking a
                    // PC or pressing Cerrar empties the list, which removes both.
                    if (hostList(lanHits).isNotEmpty()) {
                        LanHitsList(lanHits, host, port)
                        LanHitsDismiss(lanHits)
                    }
                    TextButton(onClick = onOpenPairing) { Text("Vincular con el QR de la PC") }
                }
            }
            // Each fold compares openFold with its own key. That key must match the string its
            // toggle helper writes, here "sesion" for toggleSessionFold; otherwise the fold never
            // shows as open.
            ConfigFold("Sesión", foldValue(openFold) == "sesion", { toggleSessionFold(openFold) }) {
                SessionFold(viewModel, role)
            }
            ConfigFold("Catálogo y actualización", foldValue(openFold) == "sync", { toggleSyncFold(openFold) }) {
                // hasCatalog is true only when sync metadata exists and marks the initial sync as
                // done. A null meta counts as false.
                SyncFold(viewModel, catalogMeta?.initialSyncDone == true, host, port, deviceName, token, https, context, sessionToken)
            }
            ConfigFold("Avisos de venta", foldValue(openFold) == "avisos", { toggleAvisos(openFold) }) {
                // The notification permission is read when this fold's content composes. Closing
                // and reopening the fold therefore shows the current state.
                ConfigScreenNotificationsSection(
                    NotificationManagerCompat.from(context).areNotificationsEnabled(),
                    activity, context, prefs, listen, background,
                )
            }
            ConfigFold("Escáner y registro", foldValue(openFold) == "registro", { toggleLogFold(openFold) }) {
                PhoneFoldContent(viewModel, slider)
            }
            ConfigFold("Permisos", foldValue(openFold) == "permisos", { togglePermissionsFold(openFold) }) {
                // When permVersion changes, for example from 0 to 1 after a permission dialog
                // closes, the key rebuilds this block from scratch. The four AppPermissions checks
                // then run again.
                key(readCount(permVersion)) {
                    PermissionsStatusSection(
                        AppPermissions.cameraOk(context), AppPermissions.photosOk(context),
                        AppPermissions.nearbyOk(context), AppPermissions.bluetoothOk(context), permLauncher,
                    )
                }
            }
            ConfigFold("Atajos", foldValue(openFold) == "atajos", { toggleShortcutsFold(openFold) }) {
                // Without an onOpenTabletHelp callback, the first shortcut opens the system App
                // info page. The notification and battery callbacks are always passed here, so
                // both optional buttons show in this fold.
                ShortcutsButtons(
                    onOpenTabletHelp = onOpenTabletHelp ?: { openAppDetails(context) },
                    onOpenChromeKiosk = onOpenChromeKiosk,
                    onOpenScreenPinning = { activity?.startLockTask() },
                    onOpenNotifications = { onEnableNotificationsClick(activity) },
                    onOpenBattery = { onBatteryOptimizationClick(context) },
                )
            }
            ConfigFold("Espacio en el teléfono", foldValue(openFold) == "espacio", { toggleSpaceFold(openFold) }) {
                // In this section, isClearing receives the image-download running flag and
                // downloadStatus receives its "i/n" text.
                ConfigPhoneFoldSection(
                    scope, viewModel, context, archivando, photoStats, savedHost,
                    imageDlRunning, downloadStatus, cacheStats,
                )
            }
            // This fold calls toggleFold directly with "mas" instead of going through a named
            // helper.
            ConfigFold("Más ajustes", foldValue(openFold) == "mas", { toggleFold(openFold, "mas") }) {
                OutlinedButton(onClick = onOpenAtencion, modifier = Modifier.fillMaxWidth()) { Text("Atención a clientes (WhatsApp)") }
                OutlinedButton(onClick = onOpenMacros, modifier = Modifier.fillMaxWidth()) { Text("Macros de WhatsApp") }
                OutlinedButton(onClick = onOpenColaEnvios, modifier = Modifier.fillMaxWidth()) { Text("Cola de envíos") }
                // Corte de caja is listed only when the caller supplies its callback.
                if (onOpenCorteCaja != null) {
                    OutlinedButton(onClick = onOpenCorteCaja, modifier = Modifier.fillMaxWidth()) { Text("Corte de caja") }
                }
            }
            ConfigFold("Ayuda", foldValue(openFold) == "ayuda", { onHelpClick(openFold) }) {
                Text(
                    "Host y puerto: los que muestra el programa en la PC (misma Wi‑Fi). Token: el del QR de la PC. " +
                        "Con «Buscar PC en esta Wi‑Fi» se llenan solos.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                )
            }
        }
    }
}

// One collapsible section of Ajustes; only one is open at a time (openFold holds its key).
@Composable
private fun ConfigFold(title: String, open: Boolean, onToggle: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // The whole header row toggles the fold. The content is composed only while the fold is open,
    // so any state remembered inside it is forgotten on close and starts again from its initial
    // value on reopen.
    Card(Modifier.fillMaxWidth()) {
        Row(
            Modifier.fillMaxWidth().clickable(onClick = onToggle).padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(title, fontWeight = FontWeight.Bold, fontSize = 15.sp)
            // The arrow points up while the fold is open.
            Text(if (open) "▲" else "▼", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        if (open) {
            Column(Modifier.padding(horizontal = 16.dp).padding(bottom = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp), content = content)
        }
    }
}

private fun openAppDetails(context: Context) {
    // Opens this app's page in the system App info screen. ACTION_APPLICATION_DETAILS_SETTINGS
    // takes a "package" URI built from the package name.
    context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)))
}

private fun setQuickListenFlag(s: MutableState<Boolean>, b: Boolean) { s.value = b }

private fun setBackgroundListenFlag(s: MutableState<Boolean>, b: Boolean) { s.value = b }

/**
 * Three steps in order: update the switch state, persist the flag, then call syncListening.
 * apply() updates the in-memory preferences at once and writes to disk later, so any read of
 * AppPrefs after this line already sees the new value.
 */
private fun onListenChanged(prefs: SharedPreferences, context: Context, s: MutableState<Boolean>, b: Boolean) {
    setQuickListenFlag(s, b)
    prefs.edit().putBoolean("venta_escucha_rapida", b).apply()
    VentaListenController.syncListening(context)
}

/**
 * Same order as onListenChanged, but for the background-listening key.
 */
private fun onBackgroundChanged(prefs: SharedPreferences, context: Context, s: MutableState<Boolean>, b: Boolean) {
    setBackgroundListenFlag(s, b)
    prefs.edit().putBoolean("venta_escucha_segundo_plano", b).apply()
    VentaListenController.syncListening(context)
}

/**
 * Asks for the notification permission and then opens the app's notification settings. With a null
 * activity, both calls are skipped.
 */
private fun onEnableNotificationsClick(activity: MainActivity?) {
    activity?.ensureNotificationPermission()
    activity?.openAppNotificationSettings()
}

private fun onBatteryOptimizationClick(context: Context) {
    // Calls requestUnrestrictedBattery with true. This handler is shared by the Avisos fold button
    // and the Atajos shortcut.
    VentaListenController.requestUnrestrictedBattery(context, true)
}

private fun togglePermissionsFold(openFold: MutableState<String>) {
    toggleFold(openFold, "permisos")
}

/**
 * Each flag maps to OK or falta in a single status line. The flags are computed by the caller, so
 * this section only shows what it is given and never checks permissions itself.
 */
@Composable
fun ColumnScope.PermissionsStatusSection(
    c: Boolean,
    ph: Boolean,
    ln: Boolean,
    bt: Boolean,
    permLauncher: ManagedActivityResultLauncher<Array<String>, @JvmSuppressWildcards Map<String, Boolean>>
) {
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
    // The result of this request arrives in ConfigScreen's launcher callback. That callback raises
    // permVersion, which rebuilds this section with fresh checks.
    Button(
        onClick = { requestRuntimePermissions(permLauncher) },
        modifier = Modifier.fillMaxWidth()
    ) {
        Text("Volver a revisar permisos")
    }
}

fun requestRuntimePermissions(permLauncher: ManagedActivityResultLauncher<Array<String>, @JvmSuppressWildcards Map<String, Boolean>>) {
    // Requests whatever AppPermissions.runtimeNeeded returns. Permissions already granted come
    // back as granted in the result map.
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
    // The first three shortcuts are always shown. Only the last two depend on their callbacks
    // being present.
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
    // The caller wires this to activity.startLockTask. With no activity, the click does nothing.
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


/**
 * Body of the "Conexión con la PC" card: the host, port, device name and
 * token fields.
 */
@Composable
private fun ConfigCardContent(
    hostState: MutableState<String>,
    deviceNameState: MutableState<String>,
    tokenState: MutableState<String>,
    portState: MutableState<String>,
    contentState: MutableState<Boolean>,
    passwordVisibleState: MutableState<Boolean>,
) {
    // Each field edits a MutableState owned by ConfigScreen through property delegation. The save,
    // reconnect and sync handlers therefore read exactly what was typed, with no callback passing
    // values upward.
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = "Conexi\u00f3n con la PC",
            color = MaterialTheme.colorScheme.secondary,
            fontWeight = FontWeight.Bold,
            fontSize = 15.sp,
        )

        // The delegate writes keystrokes straight into hostState. No trimming or checking happens
        // on input; the save handler only checks for a blank host.
        var host by hostState
        val onChange = { newValue: String -> host = newValue }
        OutlinedTextField(
            host, onChange,
            modifier = Modifier.fillMaxWidth().testTag("host_input"),
            label = { Text("Host") },
            placeholder = { Text("IP o nombre de la PC") },
            leadingIcon = { Icon(Icons.Default.Home, contentDescription = null) },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            var port by portState
            val onPortChange = { newValue: String -> port = newValue }
            // The Number keyboard is only a hint. The port stays a String, and whatever is typed
            // reaches portState unchanged.
            OutlinedTextField(
                port, onPortChange,
                modifier = Modifier.weight(1f).testTag("port_input"),
                label = { Text("Puerto") },
                placeholder = { Text("Puerto") },
                leadingIcon = { Icon(Icons.Default.Settings, contentDescription = null) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
            )

            // The 56dp height matches the default minimum height of an OutlinedTextField, so the
            // HTTPS box lines up with the port field. Border and clip use the same 12dp rounded
            // shape as the fields.
            Surface(
                modifier = Modifier
                    .weight(1f)
                    .height(56.dp)
                    .border(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.5f), RoundedCornerShape(12.dp))
                    .clip(RoundedCornerShape(12.dp)),
                color = Color.Transparent,
                content = { HttpsSwitchRow(contentState) },
            )
        }

        var deviceName by deviceNameState
        val onDeviceNameChange = { newValue: String -> deviceName = newValue }
        OutlinedTextField(
            deviceName, onDeviceNameChange,
            modifier = Modifier.fillMaxWidth().testTag("device_name_input"),
            label = { Text("Nombre del dispositivo") },
            placeholder = { Text("Mi tel\u00e9fono") },
            leadingIcon = { Icon(Icons.Default.Phone, contentDescription = null) },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
        )

        var token by tokenState
        val passwordVisible by passwordVisibleState
        val onTokenChange = { newValue: String -> token = newValue }
        // The token is masked by PasswordVisualTransformation unless the eye button has set
        // passwordVisibleState. Masking changes only how the text is drawn; the state always holds
        // the plain token.
        OutlinedTextField(
            token, onTokenChange,
            modifier = Modifier.fillMaxWidth().testTag("token_input"),
            label = { Text("Token") },
            placeholder = { Text("Token de acceso") },
            leadingIcon = { Icon(Icons.Default.Lock, contentDescription = null) },
            trailingIcon = { PasswordVisibilityButton(passwordVisibleState) },
            visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
        )
    }
}

// No-op callbacks.
private fun unitLambda0(): Unit {
}

private fun unitLambda2(): Unit {
}

private fun unitLambda4(): Unit {
}

private fun hostValue(state: MutableState<String>): String = state.value

private fun portValue(state: MutableState<String>): String = state.value

private fun deviceNameValue(state: MutableState<String>): String = state.value

private fun tokenValue(state: MutableState<String>): String = state.value

private fun readFlag(state: MutableState<Boolean>): Boolean = state.value

private fun writeFlag(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun passwordVisible(state: MutableState<Boolean>): Boolean = state.value

private fun writePasswordVisible(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

/**
 * Read by onMapIncremented and by the key of the permissions fold.
 */
private fun readCount(state: MutableIntState): Int = state.intValue

/**
 * Raises the counter by one per result, so 0 becomes 1 and then 2. Only the count matters here,
 * not which permissions were granted.
 */
private fun onMapIncremented(state: MutableIntState, neverRead: Map<*, *>) {
    val current = readCount(state)
    writeCount(state, current + 1)
}

private fun readToggle(state: MutableState<Boolean>): Boolean = state.value

private fun writeToggle(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun hostList(state: MutableState<List<LanPcHit>>): List<LanPcHit> = state.value

private fun foldValue(state: MutableState<String>): String = state.value

/**
 * Tapping the open fold closes it, and tapping another fold opens that one and closes the rest.
 * Example: with "sesion" open, tapping Catálogo writes "sync"; tapping Catálogo again writes "".
 */
private fun toggleFold(state: MutableState<String>, section: String) {
    val current = foldValue(state)
    val next = if (current == section) "" else section
    writeFoldValue(state, next)
}


private fun onHostChange(state: MutableState<String>, it: String) { setHost(state, it) }

private fun onPortChange(state: MutableState<String>, it: String) { setPort(state, it) }

@Composable
private fun HttpsSwitchRow(state: MutableState<Boolean>) {
    // Fills the Surface it sits in. The switch writes straight into the https state, which
    // saveConfig reads later.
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
    // The button flips the flag, and the icon follows it: VisibilityOff while the token is shown,
    // Visibility while it is masked.
    IconButton(onClick = { setPasswordVisible(state, !isPasswordVisible(state)) }) {
        Icon(
            if (isPasswordVisible(state)) Icons.Default.VisibilityOff else Icons.Default.Visibility,
            contentDescription = null
        )
    }
}

private fun onReconnectClick(context: Context, launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>, model: AdminViewModel, host: MutableState<String>, port: MutableState<String>) {
    // If the nearby permission is missing, the request dialog is launched. reconectarEnLan is
    // still called in the same click, without waiting for the dialog's result.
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
    // The ViewModel's message is shown for both outcomes.
    Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    if (ok) {
        setHost(host, model.host.value)
        setPort(port, model.port.value)
    }
}

@Composable
private fun RowScope.ReconnectLabel(hostState: State<String>, state: State<Boolean>) {
    // The spinner follows the ViewModel's connecting flag. The idle label uses the saved host from
    // the ViewModel, not the text field: with nothing saved it offers a search, otherwise it names
    // the host, as in "Reconectar a <host> (sin QR)".
    if (isReconnecting(state)) {
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            strokeWidth = 2.dp
        )
        Spacer(Modifier.width(8.dp))
        Text("Reconectando…")
    } else {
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
    hits: MutableState<List<LanPcHit>>,
    isHttps: MutableState<Boolean>
) {
    // As with reconnect, the search starts in the same click whether or not the permission dialog
    // that was just launched ends up granted.
    if (!AppPermissions.nearbyOk(context)) permLauncher.launch(AppPermissions.runtimeNeeded())
    // The flag is set before the coroutine starts, so the label switches to the spinner on this
    // click, not after the search begins. The same state is handed to searchLanPcs.
    setScanning(scanning, true); scope.launch {
        searchLanPcs(context, port, isHttps, scanning, host, hits)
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
    // Only the blank check trims the host. "   " is rejected with a Toast and nothing is saved,
    // while " pc " passes and is saved with its spaces.
    if (readHost(host).trim().isEmpty()) {
        Toast.makeText(context, "Ingrese el Host / IP del servidor", Toast.LENGTH_SHORT).show()
        return
    }
    // Arguments go in positional order: host, port, then the device name and the token (received
    // here as username and secret), then the HTTPS flag. The config is saved before the test, so
    // it is kept even if the test then fails.
    model.saveConfig(
        readHost(host),
        readPort(port),
        readUser(username),
        readSecret(secret),
        readHttps(isHttps)
    )
    // The test result only shows a Toast. The form fields are left as they are.
    model.testConnection { ok, message ->
        onTestResult(context, ok, message)
    }
}

private fun onTestResult(context: Context, ok: Boolean, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}


// Small composables and click handlers used by the config screen: dismiss,
// clear-data and factory-reset buttons, and the help section toggle.
// toggleFold(state: MutableState<String>, s: String) is declared alongside ConfigScreen.
@Composable
private fun DismissTextButton(showConfirm: MutableState<Boolean>) {
    // The lambda is remembered without keys, so the first one is kept. It still closes the right
    // dialog, because the flag it captures is itself a remembered object that stays the same
    // across recompositions.
    TextButton(onClick = remember { { showConfirm.value = false } }) {
        Text("Cancelar")
    }
}

/**
 * Opens the Empezar de cero confirmation. The flag passed in is resetDone from the storage fold.
 */
private fun openClearConfirm(showConfirm: MutableState<Boolean>) {
    showConfirm.value = true
}

@Composable
private fun RowScope.ClearDataLabel(isClearing: MutableState<Boolean>) {
    // The spinner shows in front of the label while the local reset runs.
    if (isClearing.value) {
        CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
        Spacer(modifier = Modifier.width(8.dp))
    }
    Text("Limpiar datos del teléfono")
}

// The dialog stays open while the local data is being cleared.
private fun onClearDialogDismiss(isClearing: MutableState<Boolean>, showConfirm: MutableState<Boolean>) {
    // Back presses and taps outside close the dialog only when no reset is running. Cancelar in
    // DismissButton closes it in every case.
    if (!isClearing.value) {
        showConfirm.value = false
    }
}

@Composable
private fun FactoryResetButton(
    showConfirm: MutableState<Boolean>,
    isClearing: MutableState<Boolean>,
    model: AdminViewModel,
    context: Context
) {
    // The click handler is remembered per model and context. It closes the dialog first, sets the
    // clearing flag, and then calls factoryResetLocalData. The callback clears the flag and shows
    // the message whether or not the reset worked, because the first result value is not checked.
    val doReset = remember(model, context) {
        {
            showConfirm.value = false
            isClearing.value = true
            model.factoryResetLocalData { _, msg ->
                isClearing.value = false
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            }
        }
    }
    TextButton(
        onClick = doReset,
        colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error)
    ) {
        Text("Borrar datos locales")
    }
}

@Composable
private fun DismissButton(showConfirm: MutableState<Boolean>) {
    // Same pattern as DismissTextButton: closes the confirmation unconditionally.
    TextButton(onClick = remember { { showConfirm.value = false } }) {
        Text("Cancelar")
    }
}

private inline fun onHelpClick(showHelpAlert: MutableState<String>) {
    // Same toggle as the other folds, under the key "ayuda". The parameter is the shared openFold
    // string.
    toggleFold(showHelpAlert, "ayuda")
}


private fun read(state: MutableFloatState): Float {
    return state.floatValue
}

@Composable
private fun RowScope.saveButtonContent(saving: Boolean) {
    // Shown while the ViewModel reports connecting. The spinner is drawn in onPrimary so it stays
    // visible on the filled button.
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
    // Emptying the list hides both LanHitsList and its Cerrar button.
    hits.value = emptyList()
}

// Picking a discovered PC fills in its host and port and closes the list.
@Composable
private fun LanHitsList(
    hits: MutableState<List<LanPcHit>>,
    ip: MutableState<String>,
    port: MutableState<String>
) {
    // Each hit shows ipLocal when it has one, otherwise host:port. A click copies the host and the
    // port as text, so port 8080 becomes "8080", and then empties the list.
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
                Text(hit.ipLocal ?: "${hit.host}:${hit.port}")
            }
        }
    }
}

@Composable
private fun LanHitsDismiss(hits: MutableState<List<LanPcHit>>) {
    // Closes the hit list without touching the form.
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
    // Picks the role description from userRole. Any other value, including an empty one before
    // login, shows the sign-in hint.
    val detalleRol = when (role.value) {
        "admin" -> "Acceso total: costos, reportes, inversores y edición."
        "inversor" -> "Solo tu saldo, stock, ventas y pedido al dueño."
        "ayudante" -> "Solo los módulos que el dueño habilitó."
        else -> "Entra con usuario de ELRHOS o PIN de inversor."
    }
    Text(detalleRol, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
    // Logs out at once with cerrarSesionMovil(true). There is no confirmation step.
    OutlinedButton(
        onClick = { model.cerrarSesionMovil(true) },
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp),
        shape = RoundedCornerShape(12.dp)
    ) {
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
    device: MutableState<String>,
    token: MutableState<String>,
    https: MutableState<Boolean>,
    context: Context,
    sessionToken: State<String>
) {
    // onPrepareSync shows a Toast and returns false when the host is blank. Otherwise it saves the
    // current form values and returns true, so the sync uses what is typed rather than what was
    // last saved.
    CatalogSyncPanel(
        viewModel = model,
        hasCatalog = modoDemo,
        onPrepareSync = {
            if (ip.value.trim().isEmpty()) {
                Toast.makeText(context, "Configure IP y conexión primero", Toast.LENGTH_SHORT).show()
                false
            } else {
                model.saveConfig(ip.value, port.value, device.value, token.value, https.value)
                true
            }
        },
        onSyncFinished = {
            if (it) {
                model.refreshDashboardResumen()
            }
        },
        hideTitle = true
    )
    // The update check starts on its own only when a session token is present. With a blank token
    // it waits for the user.
    ApkUpdatePanel(viewModel = model, autoCheck = sessionToken.value.isNotBlank())
}

private fun toggleLogFold(fold: MutableState<String>) {
    toggleFold(fold, "registro")
}


private fun toggleAvisos(state: MutableState<String>) { toggleFold(state, "avisos") }

// Accessors for the boolean toggle states.
private fun readOtherFlag(state: MutableState<Boolean>): Boolean { return state.value }

private fun writeOtherFlag(state: MutableState<Boolean>, s: Boolean) { state.value = s }

@Composable
private fun ColumnScope.PhoneFoldContent(
    model: AdminViewModel,
    state: MutableFloatState
) {
    // steps = 3 gives five positions: 2000, 2500, 3000, 3500 and 4000 ms. 3500 / 1000 shows as
    // "3.5", and take(3) keeps every value from 2.0 to 4.0 at three characters. Dragging only
    // changes local state; the ViewModel receives the value as a Long once the drag ends.
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The slider holds milliseconds; the label shows seconds.
        Text(
            "Pausa entre escaneos: ${(readSliderValue(state) / 1000f).toString().take(3)} s (2–4 s)",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp
        )
        Slider(
            value = readSliderValue(state),
            onValueChange = { writeSliderValue(state, it) },
            valueRange = 2000f..4000f,
            steps = 3,
            onValueChangeFinished = { model.setRegistroCooldownMs(readSliderValue(state).toLong()) },
        )
    }
}


// Notification and background-listening settings of the config screen.
@Composable
private fun ColumnScope.ConfigScreenNotificationsSection(notificationsEnabled: Boolean, activity: MainActivity?, context: Context, preferences: SharedPreferences, listenState: MutableState<Boolean>, backgroundState: MutableState<Boolean>) {
    // Read by delegation so the switches recompose when their state changes. Writes go through the
    // change handlers, which also persist the flag and resync listening.
    val listenEnabled by listenState
    val backgroundListenEnabled by backgroundState

    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Both the text and its colour depend on the permission flag: the error colour is used
        // when notifications are off.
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
            // Controls the venta_escucha_rapida flag through onListenChanged.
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
            // Controls the venta_escucha_segundo_plano flag through onBackgroundChanged, the same
            // way as the switch above.
            Switch(
                checked = backgroundListenEnabled,
                onCheckedChange = { enabled ->
                    onBackgroundChanged(preferences, context, backgroundState, enabled)
                }
            )
        }
        // Activar notificaciones appears only while the notification permission is off.
        if (!notificationsEnabled) {
            Button(
                onClick = { onEnableNotificationsClick(activity) },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Activar notificaciones")
            }
        }
        // Checked on each composition of this fold. Once the app is exempt from battery
        // optimisation, this button disappears.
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


// Phone-side section of the settings screen: compacting sales files on the PC,
// catalog photos on the phone, the local share cache and the local reset,
// each with its confirmation dialog.
@Composable
private fun ColumnScope.ConfigPhoneFoldSection(
    scope: CoroutineScope,
    viewModel: AdminViewModel,
    context: Context,
    isBusy: MutableState<Boolean>,
    photoStats: MutableState<ProductImageStore.Stats>,
    serverAddress: State<String>,
    isClearing: androidx.compose.runtime.State<Boolean>,
    downloadStatus: State<String>,
    resetStats: MutableState<CacheCleanupHelper.CacheStats>
) {
    // Pasa en el PC los HTML/PDF de ventas a un JSON liviano.
    OutlinedButton(
        onClick = { removePhotos(scope, isBusy, viewModel, context) },
        modifier = Modifier.fillMaxWidth(),
        enabled = !isBusy.value
    ) { PhotoButtonLabel(isBusy) }
    Text(
        text = "No borra ventas en BD: pasa HTML/PDF a un JSON liviano y libera espacio en el PC. Los tickets con WhatsApp no se tocan.",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 10.sp
    )

    // Fotos del catálogo guardadas en este teléfono: descarga y borrado.
    Text("Fotos en este teléfono", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    // Open flag for the delete-photos confirmation. It is remembered inside the fold, so closing
    // the fold also drops a pending dialog.
    val isDeletingPhotos = remember { mutableStateOf(false) }
    // Formatted with the default locale, so 12.345 MB shows as 12.3 or 12,3 depending on the
    // device language.
    val phoneMb = "%.1f".format(photoStats.value.mb)
    Text(
        text = "${photoStats.value.count} fotos · ~$phoneMb MB. Bájalas una vez y cámbialas aquí; el catálogo deja de pedirlas al PC.",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 10.sp
    )
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Enabled only when no image download is running and the ViewModel has a saved host. A
        // host typed in the field but not saved is not enough.
        OutlinedButton(
            onClick = { shareStats(viewModel, context, photoStats) },
            modifier = Modifier.weight(1f),
            enabled = !isClearing.value && serverAddress.value.isNotBlank()
        ) { CacheButtonLabel(isClearing, downloadStatus) }
        // Enabled only when no download is running and at least one photo is stored. With 0 photos
        // there is nothing to confirm.
        OutlinedButton(
            onClick = { toggleFlag(isDeletingPhotos) },
            modifier = Modifier.weight(1f),
            enabled = !isClearing.value && photoStats.value.count > 0
        ) { DeletePhotosLabel() }
    }
    // The confirmation appears while the flag is true. Confirm, Cancelar, and dismissing from
    // outside all set it back to false.
    if (isConfirmOpen(isDeletingPhotos)) {
        AlertDialog(
            onDismissRequest = { dismissPhotoDialog(isDeletingPhotos) },
            confirmButton = { photoDialogConfirm(context, viewModel, photoStats, isDeletingPhotos) },
            dismissButton = { photoDialogDismiss(isDeletingPhotos) },
            title = { PhotoDialogTitle() },
            text = { photoDialogText(photoStats) }
        )
    }

    // Caché de tickets y documentos compartidos desde este teléfono.
    Text("Caché en este teléfono", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    // hasExport is the busy flag of the cache cleanup, and exportDone is the open state of the
    // 7-day dialog. Both start false again whenever the fold is reopened.
    val hasExport = remember { mutableStateOf(false) }
    val exportDone = remember { mutableStateOf(false) }
    // Runs when the fold opens, and again each time hasExport flips, that is at the start and the
    // end of a cleanup. Each run passes the flag and the stats state to clearCacheStatsIfIdle.
    LaunchedEffect(Unit, hasExport.value) { loadCacheStats(hasExport, context, resetStats) }
    // The size uses two decimals in the default locale, and the counts come from the same stats
    // state.
    Text(
        text = "Tickets: ${resetStats.value.ticketsCount} · Documentos: ${resetStats.value.documentosCount} (~${"%.2f".format(resetStats.value.totalMb)} MB en cache interna). Copias para compartir; al abrir la app se borran las de más de 7 días.",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 10.sp
    )
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Both cache buttons are disabled during a cache cleanup and during ticket compaction, so
        // the two kinds of file work never overlap from this screen.
        OutlinedButton(
            onClick = { clearAll(scope, hasExport, context, resetStats) },
            modifier = Modifier.weight(1f),
            enabled = !hasExport.value && !isBusy.value
        ) { ClearAllLabel(hasExport) }
        // Opens the confirmation for removing copies older than 7 days. Nothing is deleted until
        // the dialog is confirmed.
        OutlinedButton(
            onClick = { toggleClear(exportDone) },
            modifier = Modifier.weight(1f),
            enabled = !hasExport.value && !isBusy.value
        ) { OpenClearDialogLabel() }
    }
    if (isClearDialogOpen(exportDone)) {
        // The dialog reuses DismissTextButton for Cancelar, so it closes the same exportDone flag
        // that opened it.
        AlertDialog(
            onDismissRequest = { dismissClearDialog(exportDone) },
            confirmButton = { clearDialogConfirm(scope, context, exportDone, hasExport, resetStats) },
            dismissButton = { DismissTextButton(exportDone) },
            title = { ClearDialogTitle() },
            text = { clearDialogText(resetStats) }
        )
    }
    // ============================================================
    // SECCIÓN: Empezar de cero
    // Borra catálogo local + cola + scans + tmp sin perder IP/token.
    // ============================================================
    Divider(color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.15f))
    Text("Empezar de cero", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    Text(
        text = "Borra catálogo del teléfono, cola offline, registros de escaneo y archivos temporales. No borra nada en el PC. Conserva IP y token para volver a sincronizar.",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 10.sp
    )

    val resetDone = remember { mutableStateOf(false) }
    val showEmpty = remember { mutableStateOf(false) }
    // Disabled while a reset, a cache cleanup or a ticket compaction is running.
    OutlinedButton(
        onClick = { openClearConfirm(resetDone) },
        modifier = Modifier.fillMaxWidth(),
        enabled = !showEmpty.value && !hasExport.value && !isBusy.value,
        colors = ButtonDefaults.outlinedButtonColors(
            contentColor = MaterialTheme.colorScheme.error
        )
    ) { ClearDataLabel(showEmpty) }
    // resetDone holds whether the dialog is open and showEmpty whether the reset is running.
    // onClearDialogDismiss and FactoryResetButton receive them in different orders, matching their
    // own parameters.
    if (isEmptyDialogShown(resetDone)) {
        AlertDialog(
            onDismissRequest = { onClearDialogDismiss(showEmpty, resetDone) },
            confirmButton = { FactoryResetButton(resetDone, showEmpty, viewModel, context) },
            dismissButton = { DismissButton(resetDone) },
            title = { EmptyDialogTitle() },
            text = { EmptyDialogText() }
        )
    }
}

// State accessors of the connection card and the folds.
private fun writeCount(state: MutableIntState, value: Int) { state.intValue = value }

private fun writeFoldValue(state: MutableState<String>, value: String) { state.value = value }

private fun setHost(state: MutableState<String>, value: String) { state.value = value }

private fun readHost(state: MutableState<String>): String = state.value

private fun setPort(state: MutableState<String>, value: String) { state.value = value }

private fun readPort(state: MutableState<String>): String = state.value

private fun readHttps(state: MutableState<Boolean>): Boolean = state.value

private fun setHttps(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun setUser(state: MutableState<String>, value: String) { state.value = value }

private fun readUser(state: MutableState<String>): String = state.value

private fun setSecret(state: MutableState<String>, value: String) { state.value = value }

private fun readSecret(state: MutableState<String>): String = state.value

private fun setPasswordVisible(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun isPasswordVisible(state: MutableState<Boolean>): Boolean = state.value

private fun isReconnecting(state: State<Boolean>): Boolean = state.value

private fun setScanning(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun isScanning(state: MutableState<Boolean>): Boolean = state.value

private fun readSliderValue(state: MutableFloatState): Float = state.floatValue

private fun writeSliderValue(state: MutableFloatState, value: Float) { state.floatValue = value }

// Phone section: PC ticket compaction, photos, cache and the start from zero.
private fun removePhotos(scope: CoroutineScope, isBusy: MutableState<Boolean>, viewModel: AdminViewModel, context: Context) {
    // The busy flag is set before the coroutine starts, so the compaction button disables on this
    // click. The same flag is handed to archiveWhatsappTickets.
    isBusy.value = true
    scope.launch { archiveWhatsappTickets(viewModel, context, isBusy) }
}

@Composable
private fun RowScope.PhotoButtonLabel(isBusy: MutableState<Boolean>) {
    if (isBusy.value) {
        CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
        Spacer(Modifier.width(8.dp))
    }
    Text("Compactar tickets en el PC")
}

private fun shareStats(viewModel: AdminViewModel, context: Context, photoStats: MutableState<ProductImageStore.Stats>) {
    // The first callback value is not checked. For any outcome the stats are re-read from
    // ProductImageStore and the message is shown.
    viewModel.downloadProductImages { _, mensaje ->
        photoStats.value = ProductImageStore.stats(context)
        Toast.makeText(context, mensaje, Toast.LENGTH_LONG).show()
    }
}

@Composable
private fun RowScope.CacheButtonLabel(isClearing: State<Boolean>, downloadStatus: State<String>) {
    if (isClearing.value) {
        CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
        Spacer(Modifier.width(8.dp))
        // Progress such as "Bajando 3/40" comes from downloadStatus. Before the first progress
        // pair arrives, the suffix is empty.
        Text("Bajando ${downloadStatus.value}")
    } else {
        Text("Bajar fotos")
    }
}

/**
 * Flips the flag; here it is used only to open the delete-photos dialog.
 */
private fun toggleFlag(state: MutableState<Boolean>) { state.value = !state.value }

@Composable
private fun DeletePhotosLabel() { Text("Borrar fotos") }

private fun isConfirmOpen(state: MutableState<Boolean>): Boolean = state.value

private fun dismissPhotoDialog(state: MutableState<Boolean>) { state.value = false }

@Composable
private fun photoDialogConfirm(
    context: Context,
    viewModel: AdminViewModel,
    photoStats: MutableState<ProductImageStore.Stats>,
    isDeletingPhotos: MutableState<Boolean>,
) {
    // Closes the dialog before deleting. It then calls bumpImageStore, re-reads the stats and
    // reports the count returned by clearAll, for example "12 fotos borradas del teléfono".
    TextButton(
        onClick = {
            isDeletingPhotos.value = false
            val borradas = ProductImageStore.clearAll(context)
            viewModel.bumpImageStore()
            photoStats.value = ProductImageStore.stats(context)
            Toast.makeText(context, "$borradas fotos borradas del teléfono", Toast.LENGTH_SHORT).show()
        },
        colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error),
    ) { Text("Borrar") }
}

@Composable
private fun photoDialogDismiss(state: MutableState<Boolean>) {
    TextButton(onClick = { state.value = false }) { Text("Cancelar") }
}

@Composable
private fun PhotoDialogTitle() { Text("¿Borrar las fotos del teléfono?") }

@Composable
private fun photoDialogText(photoStats: MutableState<ProductImageStore.Stats>) {
    // Count and size come from the current stats, formatted like the section text.
    Text("Se borran ${photoStats.value.count} fotos (~${"%.1f".format(photoStats.value.mb)} MB). El catálogo las vuelve a pedir al PC.")
}

/**
 * Forwards its three arguments unchanged to clearCacheStatsIfIdle.
 */
private suspend fun loadCacheStats(
    limpiando: MutableState<Boolean>,
    context: Context,
    stats: MutableState<CacheCleanupHelper.CacheStats>,
) = clearCacheStatsIfIdle(limpiando, context, stats)

private fun clearAll(
    scope: CoroutineScope,
    limpiando: MutableState<Boolean>,
    context: Context,
    stats: MutableState<CacheCleanupHelper.CacheStats>,
) {
    // Same pattern as removePhotos: the flag goes up before the launch so both cache buttons
    // disable at once, and cleanCacheAndReport receives it.
    limpiando.value = true
    scope.launch { cleanCacheAndReport(context, stats, limpiando) }
}

@Composable
private fun RowScope.ClearAllLabel(limpiando: MutableState<Boolean>) {
    if (limpiando.value) {
        CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
        Spacer(Modifier.width(8.dp))
    }
    Text("Liberar todo")
}

private fun toggleClear(state: MutableState<Boolean>) { state.value = !state.value }

@Composable
private fun OpenClearDialogLabel() { Text("Más de 7 días") }

private fun isClearDialogOpen(state: MutableState<Boolean>): Boolean = state.value

private fun dismissClearDialog(state: MutableState<Boolean>) { state.value = false }

@Composable
private fun clearDialogConfirm(
    scope: CoroutineScope,
    context: Context,
    dialog: MutableState<Boolean>,
    limpiando: MutableState<Boolean>,
    stats: MutableState<CacheCleanupHelper.CacheStats>,
) {
    // Closes the dialog and marks the cleanup before the coroutine starts. Cleanup and then the
    // new stats are computed on the IO dispatcher, in that order, so the stats show what is left
    // afterwards. The Toast and the flag reset run back on the scope's main-thread dispatcher.
    TextButton(onClick = {
        dialog.value = false
        limpiando.value = true
        scope.launch {
            val result = withContext(Dispatchers.IO) { cleanupResultOf(context) }
            stats.value = withContext(Dispatchers.IO) { cacheStatsOf(context) }
            // The 7 passed to mensajeResultado is the same age limit named in the dialog text and
            // the button label.
            Toast.makeText(context, CacheCleanupHelper.mensajeResultado(result, 7), Toast.LENGTH_LONG).show()
            limpiando.value = false
        }
    }) { Text("Limpiar") }
}

@Composable
private fun ClearDialogTitle() { Text("¿Limpiar la caché?") }

@Composable
private fun clearDialogText(stats: MutableState<CacheCleanupHelper.CacheStats>) {
    // totalCount counts every current copy, not only those older than 7 days, so the number shown
    // can be larger than what gets removed.
    Text("Se borran las copias de tickets y documentos de más de 7 días (hoy hay ${stats.value.totalCount}).")
}

private fun isEmptyDialogShown(state: MutableState<Boolean>): Boolean = state.value

@Composable
private fun EmptyDialogTitle() { Text("¿Empezar de cero?") }

@Composable
private fun EmptyDialogText() {
    Text("Se borran el catálogo del teléfono, la cola offline, los registros de escaneo y los temporales. No se borra nada en el PC; la IP y el token se conservan.")
}
