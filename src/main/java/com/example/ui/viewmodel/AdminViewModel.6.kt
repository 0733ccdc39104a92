package com.example.ui.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.AdminApplication
import com.example.data.model.Location
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdminViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = AdminApplication.repository
    private val prefs = AdminApplication.sharedPreferences

    // Fetches server info, products, categories and locations and publishes the results
    // and connection state to the view model's flows.
    fun refreshCatalog() {
        // With no host set nothing is launched, so productsLoading stays as it was.
        if (host.value.isEmpty()) return
        viewModelScope.launch {
            productsLoading.value = true
            try {
                var api = apiService
                val info = withContext(Dispatchers.IO) { api.getInfo() }
                if (info.success) {
                    // The flag is only ever set to true here and never cleared; a null apiVersion
                    // counts as 0.
                    if (info.movilEventos == true) {
                        prefs.edit().putBoolean("movil_eventos_api_ok", true).apply()
                    } else if ((info.apiVersion ?: 0) >= 2) {
                        prefs.edit().putBoolean("movil_eventos_api_ok", true).apply()
                    }
                    // Re-reads apiService after the check, so the later calls in this run use the
                    // current value.
                    api = apiService
                }

                val result = repository.refreshProducts(
                    api, searchQuery.value, selectedCategory.value, selectedLocation.value, stockFilter.value, searchMode.value
                )

                if (result.isSuccess) {
                    val list = result.getOrDefault(emptyList())
                    _remoteProducts.value = list
                    connectionError.value = null // Clear out errors on a successful result
                    // An empty product list still counts as online when the info call succeeded.
                    isOnline.value = list.isNotEmpty() || info.success

                    // An empty list leaves the last update message and the thumbnails untouched.
                    if (list.isNotEmpty()) {
                        lastUpdateMessage.value = "${list.size} productos sincronizados"
                        revalidarMiniaturas(list)
                    }
                } else {
                    val errorMsg = result.exceptionOrNull()?.message ?: "Error de inventario"
                    isOnline.value = info.success
                    // The error is classified by text: "401" or "token" in any case means a bad
                    // token.
                    connectionError.value = if (errorMsg.contains("401") || errorMsg.contains("Token", true)) {
                        "Token inválido. Escanee el QR en el panel PC (Dispositivos)."
                    } else {
                        "Inventario: $errorMsg (modo lectura local si hay caché)"
                    }
                    Log.w("AdminViewModel", "Inventario falló: $errorMsg")
                }

                // Fetch dynamic categories and locations
                try {
                    val remoteCategories = withContext(Dispatchers.IO) { api.getCategories() }
                    categories.value = remoteCategories.categorias ?: emptyList()
                } catch (e: Exception) {
                    Log.w("AdminViewModel", "Could not fetch dynamic categories: ${e.message}")
                }

                try {
                    val remoteLocations = withContext(Dispatchers.IO) { api.getLocations() }
                    locations.value = remoteLocations.ubicaciones?.map { 
                        Location(nombre = it) 
                    } ?: emptyList()
                } catch (e: Exception) {
                    Log.w("AdminViewModel", "Could not fetch dynamic locations: ${e.message}")
                }
            } catch (e: Exception) {
                isOnline.value = false
                // An empty message falls through to the generic disconnected text.
                val msg = e.localizedMessage ?: e.message ?: ""
                connectionError.value = when {
                    msg.contains("401") || msg.contains("Token", true) -> {
                        "Token inválido. Escanee de nuevo el QR en ELRHOS (Dispositivos)."
                    }
                    msg.contains("Failed to connect", true) ||
                        msg.contains("timeout", true) ||
                        msg.contains("Unable to resolve", true) -> {
                        "No se alcanza ${host.value}:${port.value}. Misma WiFi y firewall Windows (puerto 8082)."
                    }
                    else -> "Servidor desconectado. Modo lectura local."
                }
                Log.e("AdminViewModel", "Network refresh error: $msg", e)
            } finally {
                // Runs on success, failure and cancellation, so the loading flag is always
                // cleared.
                productsLoading.value = false
            }
        }
    }
}
