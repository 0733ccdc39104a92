/*
 * Refreshes the cache statistics on the IO dispatcher unless a cleanup is running, in which case
 * the current values are left untouched.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.ui.util.CacheCleanupHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Recalcula las estadísticas solo si no hay una limpieza en curso.
 */
suspend fun clearCacheStatsIfIdle(
    limpiandoCache: MutableState<Boolean>,
    context: Context,
    cacheStats: MutableState<CacheCleanupHelper.CacheStats>
) {
    // While cleaning, cleanCacheAndReport sets the stats itself when it finishes.
    if (!limpiandoCache.value) {
        val stats = withContext(Dispatchers.IO) { CacheCleanupHelper.stats(context) }
        cacheStats.value = stats
    }
}
