/*
 * Cleans the cache on the IO dispatcher, then reloads the statistics, shows the result in a Toast
 * and finally clears the loading flag.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.ui.util.CacheCleanupHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Ejecuta la limpieza y actualiza estadísticas + indicador de carga.
 */
suspend fun cleanCacheAndReport(
    context: Context,
    cacheStats: MutableState<CacheCleanupHelper.CacheStats>,
    limpiandoCache: MutableState<Boolean>
) {
    val result = withContext(Dispatchers.IO) { CacheCleanupHelper.limpiar(context, 0) }
    // Stats are read only after the cleanup finishes, so they reflect the cache as it is
    // afterwards.
    val stats = withContext(Dispatchers.IO) { CacheCleanupHelper.stats(context) }
    cacheStats.value = stats
    Toast.makeText(context, CacheCleanupHelper.mensajeResultado(result, 0), Toast.LENGTH_LONG).show()
    limpiandoCache.value = false
}
