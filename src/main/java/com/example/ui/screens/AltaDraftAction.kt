package com.example.ui.screens

import com.example.ui.util.OcrHit
import java.util.Locale

internal class AltaDraftAction(
    private val onOpenAlta: (AltaDraft) -> Unit,
    private val hit: OcrHit,
) : () -> Unit {
    /**
     * Null fields become empty strings, and the price gets two decimals with a dot separator: 3.5
     * gives "3.50".
     */
    override fun invoke() {
        onOpenAlta(
            AltaDraft(
                nombre = hit.nombre.orEmpty(),
                codigo = hit.codigo.orEmpty(),
                precioVenta = hit.precio?.let { "%.2f".format(Locale.ROOT, it) }.orEmpty(),
            )
        )
    }
}
