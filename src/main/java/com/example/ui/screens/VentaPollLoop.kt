/*
 * Loops polling sale events while a host is set, rereading the movil_espera_ok preference each
 * round to pick the poll argument and the pause; it stops when the calling coroutine is cancelled.
 */
package com.example.ui.screens

import android.content.Context

import androidx.compose.runtime.State

import com.example.AdminApplication

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun pollVentaLoop(host: State<String>, context: Context) {
    while (true) {
        val hostActual = host.value
        // A blank host skips polling and rechecks every 3 s.
        if (hostActual.isBlank()) {
            delay(3000L)
            continue
        }

        val prefs = AdminApplication.sharedPreferences
        val esperaOk = prefs.getBoolean("movil_espera_ok", false)

        try {
            withContext(Dispatchers.IO) {
                pollVentaEvents(context, esperaOk)
            }
        } catch (_: Exception) {
            // Polling en background sin ruido.
        }
        // For example, with esperaOk true the next poll starts 400 ms later, otherwise 8000 ms
        // later.
        delay(if (esperaOk) 400L else 8000L)
    }
}
