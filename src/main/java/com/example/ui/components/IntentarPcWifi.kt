package com.example.ui.components

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.example.security.AppPermissions
import com.example.ui.viewmodel.AdminViewModel

/**
 * The "try this Wi-Fi" action: asks for the nearby-devices permission if missing, then looks for
 * the PC on the LAN and reconnects, showing the result in a toast.
 */
@Composable
fun rememberIntentarPcWifi(viewModel: AdminViewModel): () -> Unit {
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { }
    return remember(viewModel, launcher) {
        {
            if (!AppPermissions.nearbyOk(context)) launcher.launch(AppPermissions.runtimeNeeded())
            viewModel.reconectarEnLan(force = true) { _, msg ->
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            }
        }
    }
}
