package com.example.ui.screens

import android.content.Context
import com.example.ui.util.CacheCleanupHelper

/** Ejecuta la limpieza de caché pasando 7 como segundo argumento. */
suspend fun cleanupResultOf(context: Context): CacheCleanupHelper.CleanupResult =
    CacheCleanupHelper.limpiar(context, 7)
