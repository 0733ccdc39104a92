package com.example.ui.util

/**
 * Evalúa si, según el estado actual de la sesión y del sync, debe bloquearse la UI.
 *
 * Nunca bloquea dentro del lector de códigos (`insideScanner == true`). En otro caso
 * bloquea cuando se cumple cualquiera de:
 * 1. el host está vacío (`hostBlank`), o
 * 2. la sesión local no es válida (sesionOk == false), o
 * 3. el rol NO es Inversor y el catálogo necesita su sincronización inicial.
 */
object CatalogGate {
    /**
     * Branch order matters. insideScanner is checked first, so it overrides a blank host or an
     * invalid session. Inversor roles still block on host and session.
     */
    fun mustBlock(
        hostBlank: Boolean,
        sesionOk: Boolean,
        isInversor: Boolean,
        needsInitialCatalogSync: Boolean,
        insideScanner: Boolean
    ): Boolean = when {
        // NUNCA bloquear la cámara del lector de códigos.
        insideScanner -> false
        // 1. Siempre bloquear si el host está vacío.
        hostBlank -> true
        // 2. Siempre bloquear si la sesión local no es válida.
        !sesionOk -> true
        // 3. Para roles no-Inversor, bloquear mientras el catálogo siga sin sincronizar.
        !isInversor && needsInitialCatalogSync -> true
        else -> false
    }
}
