package com.example.ui.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.local.SnapshotStore
import com.example.data.model.DashboardResumen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

class AdminViewModel(application: Application) : AndroidViewModel(application) {
    private val host = MutableStateFlow("")

    val isOnline = MutableStateFlow(false)

    // Carga el resumen del dashboard en segundo plano; si falla, recurre a la copia local.
    fun refreshDashboardResumen() {
        // With no host set, nothing is requested and the cached copy is not loaded either.
        if (host.value.isEmpty()) return
        viewModelScope.launch {
            try {
                val resumen = withContext(Dispatchers.IO) {
                    // A null dashboard throws here and is handled like a failed request, falling
                    // back to the cache.
                    requireNotNull(dashboard.value).dashboardResumen()
                }
                // An unsuccessful response keeps the current state and skips the cache.
                if (!resumen.success) {
                    Log.w("AdminViewModel", "dashboard resumen: ${resumen.message}")
                    return@launch
                }
                dashboardResumen.value = resumen
                isOnline.value = true
                connectionError.value = null
                withContext(Dispatchers.IO) { SnapshotStore.saveDashboard(appCtx(), resumen) }
                markLiveSnapshot()
            } catch (e: Exception) {
                Log.w("AdminViewModel", "refreshDashboardResumen: ${e.message}")
                // El dashboard conserva el ultimo valor guardado localmente.
                val cached: DashboardResumen? = withContext(Dispatchers.IO) { SnapshotStore.loadDashboard(appCtx()) }
                // With no saved copy, the current value stays unchanged.
                if (cached != null) {
                    dashboardResumen.value = cached
                    markCachedSnapshot(SnapshotStore.savedAt(appCtx(), "dashboard"))
                }
            }
        }
    }
}
