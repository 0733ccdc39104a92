package com.example

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.sync.VentaListenController
import com.example.ui.screens.NavigationRoot
import com.example.ui.splash.BootSplashScreen
import com.example.ui.theme.MyApplicationTheme
import com.example.ui.viewmodel.AdminViewModel

/**
 * The app's only screen host. A FragmentActivity, because BiometricUnlock's prompt needs one. It
 * shows the boot splash, then NavigationRoot, which reads the notifications' extras from
 * [getIntent] at start and from every new intent through the OnNewIntent listeners.
 */
class MainActivity : FragmentActivity() {

    private val notificationPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            // Listening for sales needs the permission to post; start it as soon as it is given.
            if (granted) VentaListenController.syncListening(this)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // A notification tap opens its screen straight away; the splash is only for a fresh start.
        val showSplash = savedInstanceState == null && !opensScreen(intent)
        setContent {
            MyApplicationTheme {
                var splash by rememberSaveable { mutableStateOf(showSplash) }
                if (splash) {
                    BootSplashScreen(onFinished = { splash = false })
                } else {
                    NavigationRoot(viewModel = viewModel<AdminViewModel>())
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        // Kept as the activity's intent too, so a NavigationRoot not yet shown (splash) reads it.
        setIntent(intent)
        super.onNewIntent(intent)
    }

    /** Asks for POST_NOTIFICATIONS on Android 13+ when it is not granted yet. */
    fun ensureNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /** Opens the system page of this app's notifications. */
    fun openAppNotificationSettings() {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        try {
            startActivity(intent)
        } catch (_: Exception) {
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, android.net.Uri.fromParts("package", packageName, null)))
        }
    }

    companion object {
        /** The extras with which the notifications open a screen (sync/VentaEventNotifier, sync/ApkUpdateNotifier). */
        val SCREEN_EXTRAS = listOf(
            "open_venta_nueva", "open_cola_whatsapp", "open_cierre_caja",
            "open_ruta_reposicion", "open_recepcion", "open_ajustes_apk",
        )

        fun opensScreen(intent: Intent?): Boolean =
            intent != null && (SCREEN_EXTRAS.any { intent.getBooleanExtra(it, false) } || intent.getIntExtra("open_product_id", 0) > 0)
    }
}

/** The MainActivity behind a Compose context (unwraps ContextWrappers), or null. */
fun Context.findActivity(): MainActivity? {
    var c: Context? = this
    while (c is ContextWrapper) {
        if (c is MainActivity) return c
        c = c.baseContext
    }
    return null
}
