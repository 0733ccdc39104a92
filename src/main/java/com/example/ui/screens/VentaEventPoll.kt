/*
 * Polls sale events and notifies, passing 20 when esperaOk is true and 0 otherwise.
 */
package com.example.ui.screens

import android.content.Context

import com.example.sync.VentaEventNotifier

internal suspend fun pollVentaEvents(context: Context, esperaOk: Boolean): Int =
    VentaEventNotifier.pollAndNotify(
        context,
        if (esperaOk) 20 else 0,
    )
