/*
 * Decides which Android runtime permissions the app requests and checks whether each feature's
 * permission is granted, choosing permission names by SDK level. runtimeNeeded gives the full
 * request set and nearbyNeeded a narrower set for the local network. The *Ok checks feed
 * lineaEstado, which turns them into one status line.
 */
package com.example.security

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

object AppPermissions {

    /**
     * Builds the list by API level. On 33 and up it holds six entries: camera, notifications,
     * media images, nearby Wi-Fi and two Bluetooth. On 31 and 32 it also holds six, with storage
     * and both location permissions in place of the 33+ ones. Below 31 it holds four.
     */
    fun runtimeNeeded(): Array<String> {
        val list = mutableListOf<String>()
        list.add(Manifest.permission.CAMERA)

        if (Build.VERSION.SDK_INT >= 33) {
            list.add(Manifest.permission.POST_NOTIFICATIONS)
            // Android 13+: galería por MediaStore
            list.add(Manifest.permission.READ_MEDIA_IMAGES)
            // WiFi local / Nearby API 33+
            list.add(Manifest.permission.NEARBY_WIFI_DEVICES)
        } else {
            // Android 12 y abajo: galería
            @Suppress("DEPRECATION")
            list.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            // Nearby Wifi requiere ubicación previa a 13
            list.add(Manifest.permission.ACCESS_FINE_LOCATION)
            list.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        }

        // Bluetooth runtime permissions exist only from API 31, so older versions add nothing
        // here.
        if (Build.VERSION.SDK_INT >= 31) {
            list.add(Manifest.permission.BLUETOOTH_CONNECT)
            list.add(Manifest.permission.BLUETOOTH_SCAN)
        }

        return list.toTypedArray()
    }

    fun ok(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun cameraOk(context: Context): Boolean =
        ok(context, Manifest.permission.CAMERA)

    fun photosOk(context: Context): Boolean = when {
        Build.VERSION.SDK_INT >= 33 -> ok(context, Manifest.permission.READ_MEDIA_IMAGES)
        else -> ok(context, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Below 33 only fine location is checked, although nearbyNeeded requests coarse location as
     * well.
     */
    fun nearbyOk(context: Context): Boolean = when {
        Build.VERSION.SDK_INT >= 33 -> ok(context, Manifest.permission.NEARBY_WIFI_DEVICES)
        else -> ok(context, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /** Permisos solo para red local. */
    fun nearbyNeeded(): Array<String> = when {
        Build.VERSION.SDK_INT >= 33 -> arrayOf(Manifest.permission.NEARBY_WIFI_DEVICES)
        else -> arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * Below API 31 this reports true because there is no Bluetooth runtime permission. From 31
     * only BLUETOOTH_CONNECT is checked, not BLUETOOTH_SCAN.
     */
    fun bluetoothOk(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= 31) ok(context, Manifest.permission.BLUETOOTH_CONNECT)
        else true

    /**
     * With only the gallery permission missing, the result is "Cámara OK · Falta galería · Red
     * local OK · Bluetooth OK".
     */
    fun lineaEstado(context: Context): String {
        val parts = mutableListOf<String>()
        parts.add(if (cameraOk(context)) "Cámara OK" else "Falta cámara")
        parts.add(if (photosOk(context)) "Fotos OK" else "Falta galería")
        parts.add(if (nearbyOk(context)) "Red local OK" else "Falta red local")
        parts.add(if (bluetoothOk(context)) "Bluetooth OK" else "Falta Bluetooth")
        return parts.joinToString(" · ")
    }
}
