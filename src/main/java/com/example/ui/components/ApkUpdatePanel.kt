/*
 * Shows an app-update panel that asks the server for the published APK version, compares it with
 * the installed version code and lets the user download and install a newer build. A check stores
 * the response in shared state, and that state drives both the status text and whether the
 * download button is enabled. The download path is ordered: check install permission first, then
 * download with hash and progress reporting, then hand the file to the installer. The checking and
 * downloading flags keep the two actions from running at the same time.
 */
package com.example.ui.components

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.BuildConfig
import com.example.data.model.ApkUpdateResponse
import com.example.ui.util.ApkUpdateHelper
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.launch

/**
 * Panel de actualización: al mostrarse revisa si el servidor publica una versión nueva;
 * si la hay activa descargar e instalar (la primera vez Android pide permiso para
 * instalar apps).
 */
@Composable
fun ApkUpdatePanel(
    viewModel: AdminViewModel,
    autoCheck: Boolean,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // UI flags and data shared by both buttons: checking and downloading disable the buttons,
    // progress holds a fraction from 0 to 1, and info keeps the last check result.
    var checking by remember { mutableStateOf(false) }
    var downloading by remember { mutableStateOf(false) }
    var progress by remember { mutableFloatStateOf(0f) }
    var info by remember { mutableStateOf<ApkUpdateResponse?>(null) }
    // Installed version code, compared with the server's versionCode to decide whether an update
    // is offered.
    val installed = BuildConfig.VERSION_CODE
    var status by remember { mutableStateOf("Versión instalada: 2.8.8") }

    // Sets checking before launching so the button disables at once; the flag is cleared when a
    // response arrives, and info is replaced even when it is null, which disables the download
    // button again.
    fun checkNow() {
        checking = true
        scope.launch {
            val resp = viewModel.fetchApkUpdate()
            info = resp
            checking = false
            // versionCode publicado manda; con APK viejo en la nube no se ofrece "actualizar" a una versión menor.
            val servidor = resp?.versionCode ?: 0
            // The branches are tested in order, so a failed call or an unpublished APK is reported
            // before any versions are compared; for example, server 12 against installed 11 offers
            // the update, and a missing versionCode counts as 0 and falls into the older-version
            // message.
            status = when {
                resp == null -> "No se pudo consultar (PC ni nube)"
                !resp.success -> resp.message ?: "Error al consultar"
                !resp.disponible -> "No hay APK publicado en PC ni en la nube"
                servidor > installed -> "Hay ${resp.versionName ?: "una versión nueva"} (usted tiene 2.8.8)"
                servidor == installed -> "Ya está en la última (2.8.8)"
                else -> "La nube tiene ${resp.versionName}, más vieja que esta app"
            }
        }
    }

    // Keyed on autoCheck, so it checks on first composition and again on every change, only when
    // the value is true.
    LaunchedEffect(autoCheck) {
        if (autoCheck) checkNow()
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Default.SystemUpdate,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary
            )
            Spacer(Modifier.width(8.dp))
            Text("Actualización de la app", fontWeight = FontWeight.Bold)
        }
        // Shows the message chosen by the last check, or the initial text before any check has
        // finished.
        Text(
            status,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        Text(
            "La app busca sola una vez al día y avisa si hay versión nueva.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        // The progress bar appears only while a download runs and is fed by the download callback.
        if (downloading) {
            LinearProgressIndicator(
                progress = { progress },
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(4.dp))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // Disabled during a check or a download, so a new check cannot replace info while it
            // is being downloaded.
            OutlinedButton(
                onClick = { checkNow() },
                enabled = !checking && !downloading
            ) {
                if (checking) {
                    CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                    Spacer(Modifier.width(8.dp))
                }
                Text("Buscar")
            }
            // The button enables only when the last check succeeded, an APK is available and its
            // versionCode is above the installed one; a null versionCode counts as 0 and keeps the
            // button disabled.
            Button(
                onClick = {
                    val resp = info ?: return@Button
                    if (!ApkUpdateHelper.canRequestInstall(context)) {
                        Toast.makeText(
                            context,
                            "Permita instalar apps de Norvex y pulse de nuevo",
                            Toast.LENGTH_LONG
                        ).show()
                        ApkUpdateHelper.openInstallPermissionSettings(context)
                        return@Button
                    }
                    downloading = true
                    progress = 0f
                    scope.launch {
                        // The target is a full URL if one is given, otherwise a server path,
                        // otherwise the default path.
                        val dl = resp.downloadUrl ?: resp.downloadPath ?: "/api/updates/apk/download"
                        val fname = resp.filename ?: "norvex-update.apk"
                        // The helper receives the expected SHA-256 and a callback; with 5 MB of 20
                        // MB received, progress becomes 0.25, and an unknown total of 0 or less
                        // keeps progress at 0.
                        val file = ApkUpdateHelper.downloadApk(
                            context = context,
                            viewModel = viewModel,
                            downloadPathOrUrl = dl,
                            filename = fname,
                            expectedSha256 = resp.sha256
                        ) { bytes, total ->
                            progress = if (total > 0) bytes.toFloat() / total else 0f
                        }
                        // Cleared before branching, so the buttons re-enable on both failure and
                        // success.
                        downloading = false
                        // A null file means the download failed or the hash did not match, as the
                        // message tells the user.
                        if (file == null) {
                            Toast.makeText(context, "No se pudo bajar o el archivo no coincidió", Toast.LENGTH_LONG).show()
                        } else {
                            ApkUpdateHelper.installApk(context, file)
                        }
                    }
                },
                enabled = info != null &&
                    info!!.success &&
                    info!!.disponible &&
                    (info!!.versionCode ?: 0) > installed &&
                    !downloading &&
                    !checking
            ) {
                Text(if (downloading) "Bajando…" else "Descargar e instalar")
            }
        }
    }
}
