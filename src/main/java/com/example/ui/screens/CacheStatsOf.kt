package com.example.ui.screens

import android.content.Context
import com.example.ui.util.CacheCleanupHelper

/** Obtiene las estadísticas actuales de caché. */
suspend fun cacheStatsOf(context: Context): CacheCleanupHelper.CacheStats =
    CacheCleanupHelper.stats(context)
