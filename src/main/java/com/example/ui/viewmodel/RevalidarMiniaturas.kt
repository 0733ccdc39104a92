package com.example.ui.viewmodel

import android.app.Application

import com.example.data.model.Product
import com.example.ui.util.ProductImageStore

/**
 * Vuelve a bajar las miniaturas (hasta 80 productos de [lista]) cuya imagen remota
 * cambió, y refresca el store si al menos una se actualizó.
 */
internal fun AdminViewModel.revalidarMiniaturas(
    lista: List<Product>,
    base: String,
    ctx: Application,
) {
    var actualizadas = 0
    // Only the first 80 products are checked.
    for (p in lista.take(80)) {
        val url = p.resolveImageUrl(base)
        // Blank URLs are skipped without touching the store.
        if (url.isNotBlank() && ProductImageStore.refreshFromUrlIfChanged(ctx, p.id, url)) {
            actualizadas++
        }
    }
    // The store is bumped once, and only if an image changed.
    if (actualizadas > 0) bumpImageStore()
}
