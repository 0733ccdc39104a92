/*
 * Clears the app cache on the IO dispatcher, estimates the cache again, publishes the new stats
 * and a result toast, then clears the busy flag.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.ui.util.CacheCleanupHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun runCacheCleanup(
    context: Context,
    cacheStats: MutableState<CacheCleanupHelper.CacheStats>,
    limpiandoCache: MutableState<Boolean>,
) {
    val resultado = withContext(Dispatchers.IO) { CacheCleanupHelper.limpiarCacheApp(context) }
    // Estimated after the cleanup so cacheStats shows what is left, not the size before clearing.
    val statsNew = withContext(Dispatchers.IO) { CacheCleanupHelper.estimarCacheApp(context) }
    cacheStats.value = statsNew
    Toast.makeText(
        context,
        CacheCleanupHelper.mensajeResultado(resultado, 7),
        Toast.LENGTH_LONG,
    ).show()
    limpiandoCache.value = false
}
