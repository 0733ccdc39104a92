package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

class AdminViewModel(application: Application) : AndroidViewModel(application) {

    val token = MutableStateFlow("")
    val pcAlcanzable = MutableStateFlow(false)
    val isOnline = MutableStateFlow(false)
    val isConnecting = MutableStateFlow(false)

    @Volatile private var buscandoLan = false
    @Volatile private var lastLanAt = 0L

    /**
     * Busca el PC en la misma Wi‑Fi y reconecta con la dirección que anuncie.
     * Throttle: sin [force] no repite la búsqueda antes de 12 s, y nunca lanza dos a la vez.
     */
    fun reconectarEnLan(force: Boolean = false, onResult: ((Boolean, String) -> Unit)? = null) {
        val now = System.currentTimeMillis()
        if (buscandoLan) {
            onResult?.invoke(pcAlcanzable.value, "Sigo buscando el PC en esta Wi‑Fi…")
            return
        }
        if (!force && now - lastLanAt < 12_000L) {
            onResult?.invoke(pcAlcanzable.value, if (pcAlcanzable.value) "Ya está conectado" else "Espera un momento…")
            return
        }
        val conToken = token.value.isNotBlank()
        buscandoLan = true
        lastLanAt = now
        viewModelScope.launch {
            isConnecting.value = true
            try {
                val hits = withContext(Dispatchers.IO) {
                    com.example.sync.LanDiscovery.buscarElrhos(
                        getApplication(),
                        puertosPredeterminados = listOf(port.value.toIntOrNull() ?: 8082),
                        timeoutMs = 4500L
                    )
                }
                if (hits.isEmpty()) {
                    connectionError.value = "No apareció el PC en esta Wi‑Fi"
                    onResult?.invoke(false, "No encontré ELRHOS. Misma Wi‑Fi que la caja y el programa abierto.")
                    return@launch
                }
                // Se prefiere el PC ya configurado; si no aparece, el primero encontrado.
                val mejor = hits.firstOrNull { it.host == host.value } ?: hits.first()
                val nuevoHost = mejor.ipLocal?.takeIf { it.isNotBlank() } ?: mejor.host
                saveConfig(
                    newHost = nuevoHost,
                    newPort = mejor.port.toString(),
                    newDevice = deviceName.value,
                    newToken = token.value,
                    newHttps = useHttps.value
                )
                if (!conToken) {
                    pcAlcanzable.value = false
                    isOnline.value = false
                    connectionError.value = "Falta el token. Escanea el QR una vez."
                    onResult?.invoke(false, "Encontré $nuevoHost. Escanea el QR de la PC una vez para el token.")
                    return@launch
                }
                val ping = withContext(Dispatchers.IO) { apiService.pingPc() }
                pcAlcanzable.value = ping.success
                isOnline.value = ping.success
                if (ping.success) {
                    connectionError.value = null
                    onResult?.invoke(true, "Reconectado a $nuevoHost")
                    if (sesionVigente()) syncAllServerData()
                    if (investorId.value > 0) loadInvestorPanel(force = true)
                } else {
                    connectionError.value = "El PC respondió, pero el enlace no es válido"
                    onResult?.invoke(false, "Encontré $nuevoHost. Escanea el QR si el token cambió.")
                }
            } catch (e: Exception) {
                pcAlcanzable.value = false
                isOnline.value = false
                val msg = e.localizedMessage ?: "No se alcanza la PC"
                connectionError.value = msg
                onResult?.invoke(false, msg)
            } finally {
                buscandoLan = false
                isConnecting.value = false
            }
        }
    }

}
