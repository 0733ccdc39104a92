package com.example.ui.viewmodel

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.AdminApplication
import com.example.data.local.RegistroScanEntry
import com.example.sync.CatalogSyncScheduler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

// This file shows one part of the class AdminViewModel. This part runs the manual catalog sync
// and checks that the selected entries come from a single supplier.
// Members used here, declared in other parts:
//   val catalogSyncInProgress: MutableStateFlow<Boolean>
//   val catalogSyncProgress: MutableStateFlow<Pair<Int, Int>?>
//   val catalogSyncMeta: MutableStateFlow<SyncMeta>
//   val lastUpdateMessage: MutableStateFlow<String>
//   val apiService: ApiService
//   fun exportRegistroToPc(entryIds: Set<Long>? = null, consolidarDuplicados: Boolean = true, onComplete: (Boolean, String) -> Unit)
// The host flow is assigned in the init block of another part.
class AdminViewModel(application: Application) : AndroidViewModel(application) {
    val prefs: SharedPreferences = AdminApplication.sharedPreferences

    private val host: MutableStateFlow<String>

    fun runCatalogSyncManual(onComplete: (ok: Boolean, message: String) -> Unit) {
        // Checked before launching, so onComplete is then called at once on the caller's thread.
        if (host.value.isBlank()) {
            onComplete(false, "Configure el servidor primero")
            return
        }
        viewModelScope.launch {
            catalogSyncInProgress.value = true
            catalogSyncProgress.value = 0 to 0
            try {
                val result = AdminApplication.catalogSyncRepository.runFullSync(apiService) { page, total ->
                    catalogSyncProgress.value = page to total
                }
                // The sync meta is reloaded on failure too, so it reflects a partial or failed
                // run.
                result.fold(
                    onSuccess = { count ->
                        prefs.edit().putBoolean("catalog_initial_sync_done", true).apply()
                        CatalogSyncScheduler.scheduleHourly(getApplication())
                        catalogSyncMeta.value = AdminApplication.catalogSyncRepository.getMeta()
                        lastUpdateMessage.value = "Cat\u00e1logo local: $count productos"
                        val extra = if (count <= 500) " Si en PC hay m\u00e1s de 500, reinicie el programa y vuelva a sincronizar." else ""
                        onComplete(true, "Sincronizado: $count productos en el tel\u00e9fono.$extra")
                    },
                    onFailure = { e ->
                        val message = e.message ?: "Error desconocido"
                        catalogSyncMeta.value = AdminApplication.catalogSyncRepository.getMeta()
                        onComplete(false, message)
                    },
                )
            } finally {
                // Runs in finally, so the flags are reset even when runFullSync throws or the
                // coroutine is cancelled; a null progress means no sync is running.
                catalogSyncInProgress.value = false
                catalogSyncProgress.value = null
            }
        }
    }

    /**
     * Returns an error message for the user, or null when all entries belong to one supplier.
     */
    private fun validarProveedorUnicoRegistro(
        entries: List<RegistroScanEntry>,
    ): String? {
        if (entries.isEmpty()) return "No hay productos seleccionados"
        // Entries without an idProveedor are ignored, so a mix of null ids and a single id passes.
        val ids = entries.mapNotNull { it.idProveedor }.distinct()
        if (ids.size > 1) {
            // Shows at most three distinct names in the message.
            val nombres = entries.mapNotNull { it.proveedorNombre }.distinct().take(3)
            return "Proveedores mezclados (${nombres.joinToString(", ")}). Separe la sesi\u00f3n o env\u00ede por proveedor."
        }
        // Without supplier ids, fall back to comparing the supplier names
        if (ids.isEmpty()) {
            // Names are trimmed and blanks dropped, so " A" and "A" count as one supplier.
            val nombres = entries.mapNotNull { it.proveedorNombre?.trim() }.filter { it.isNotEmpty() }.distinct()
            if (nombres.size > 1) {
                return "Proveedores mezclados (${nombres.take(3).joinToString(", ")})."
            }
        }
        return null
    }
}
