/*
 * Declares the ids of the app's four notification channels and creates the channels on Android 8.0
 * and later. It also gives the bundled alert sound URI and a check for whether notifications are
 * allowed. ensureAll should run before anything is posted on these ids. On older versions it
 * returns at once, because channels do not exist there.
 */
package com.example.sync

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.example.R

object NotificationChannels {
    /**
     * Once a channel exists, the app cannot change its sound, importance or vibration. Different
     * settings therefore need a new id, such as another suffix.
     */
    const val VENTAS_RAPIDAS = "ventas_movil_rapido_v3"
    const val OCASION = "ocasion_temporada_v1"
    const val ACTUALIZACION = "apk_actualizacion_v1"
    /** Notificación persistente cuando la app escucha en 2.º plano (FGS). */
    const val VENTAS_LISTEN_FG = "ventas_listen_fg"

    /**
     * Builds an android.resource URI for the raw resource noti in this package; only the
     * VENTAS_RAPIDAS channel uses it.
     */
    fun alertSoundUri(context: Context): Uri =
        Uri.parse("android.resource://${context.packageName}/${R.raw.noti}")

    fun ensureAll(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val sound = alertSoundUri(context)
        val audioAttrs = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()

        val ventas = NotificationChannel(
            VENTAS_RAPIDAS,
            "Ventas en vivo",
            NotificationManager.IMPORTANCE_HIGH,
        ).apply {
            description = "Aviso al registrar venta o cerrar caja en PC (toque para ticket o resumen)"
            enableVibration(true)
            // The values are milliseconds, alternating off and on: no delay, buzz 120, pause 80,
            // buzz 120.
            vibrationPattern = longArrayOf(0, 120, 80, 120)
            enableLights(true)
            setSound(sound, audioAttrs)
            setShowBadge(true)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }

        val oc = NotificationChannel(
            OCASION,
            "Mensajes de ocasión",
            NotificationManager.IMPORTANCE_DEFAULT,
        ).apply {
            description = "Cumpleaños y fin de año. Solo notificación, no bloquea la pantalla."
            enableVibration(true)
            setShowBadge(true)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }

        val upd = NotificationChannel(
            ACTUALIZACION,
            "Actualizaciones de la app",
            NotificationManager.IMPORTANCE_DEFAULT,
        ).apply {
            description = "Aviso cuando hay una versión nueva para descargar e instalar"
            enableVibration(true)
            setShowBadge(true)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }

        // Low importance means this persistent listening notification makes no sound, and its
        // badge is turned off.
        val fgListen = NotificationChannel(
            VENTAS_LISTEN_FG,
            "Escucha de ventas (segundo plano)",
            NotificationManager.IMPORTANCE_LOW,
        ).apply {
            description = "Mantiene la app escuchando ventas del PC en la misma red"
            setShowBadge(false)
        }

        // Creating a channel whose id already exists keeps the user's settings for it, so
        // ensureAll can run on every start.
        nm.createNotificationChannel(ventas)
        nm.createNotificationChannel(oc)
        nm.createNotificationChannel(upd)
        nm.createNotificationChannel(fgListen)
    }

    /**
     * Reflects the app-wide notification switch only, not whether any single channel has been
     * blocked by the user.
     */
    fun canPost(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()
}
