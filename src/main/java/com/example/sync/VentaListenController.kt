package com.example.sync

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import androidx.core.content.ContextCompat
import com.example.AdminApplication

/**
 * Arranca o detiene [VentaListenForegroundService] según los interruptores de Ajustes
 * ("venta_escucha_rapida", "venta_escucha_segundo_plano", guardados en "AppPrefs").
 */
object VentaListenController {

    private const val TAG = "VentaListenController"

    /** Archivo de preferencias donde escriben los interruptores de escucha de Ajustes. */
    const val LISTEN_PREFS = "AppPrefs"

    fun syncListening(context: Context) {
        val app = context.applicationContext
        val listen = app.getSharedPreferences(LISTEN_PREFS, Context.MODE_PRIVATE)
        val host = AdminApplication.sharedPreferences.getString("host", "")?.trim().orEmpty()
        val on = host.isNotEmpty() &&
            listen.getBoolean("venta_escucha_rapida", true) &&
            listen.getBoolean("venta_escucha_segundo_plano", true) &&
            NotificationChannels.canPost(app)
        val intent = Intent(app, VentaListenForegroundService::class.java)
        if (!on) {
            app.stopService(intent)
            return
        }
        try {
            ContextCompat.startForegroundService(app, intent)
        } catch (e: IllegalStateException) {
            // Android 12+: ForegroundServiceStartNotAllowedException al arrancar desde segundo plano.
            Log.w(TAG, "No se pudo iniciar la escucha en segundo plano: ${e.message}")
        }
    }

    fun isIgnoringBatteryOptimizations(context: Context): Boolean {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return pm.isIgnoringBatteryOptimizations(context.packageName)
    }

    @SuppressLint("BatteryLife")
    fun requestUnrestrictedBattery(context: Context, newTask: Boolean) {
        if (isIgnoringBatteryOptimizations(context)) return
        val flags = if (newTask) Intent.FLAG_ACTIVITY_NEW_TASK else 0
        try {
            context.startActivity(
                Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    .setData(Uri.parse("package:${context.packageName}"))
                    .addFlags(flags)
            )
        } catch (e: Exception) {
            context.startActivity(
                Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).addFlags(flags)
            )
        }
    }
}
