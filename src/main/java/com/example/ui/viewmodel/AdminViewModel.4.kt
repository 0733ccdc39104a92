package com.example.ui.viewmodel

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.AdminApplication
import com.example.data.remote.ApiClientProvider
import com.example.data.remote.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import retrofit2.HttpException

class AdminViewModel(application: Application) : AndroidViewModel(application) {

    @Volatile
    private var buscandoLan = false

    val prefs: SharedPreferences = AdminApplication.sharedPreferences

    val host = MutableStateFlow("")

    val port = MutableStateFlow("")
    
    val deviceName = MutableStateFlow("Samsung Tab A9 - Admin")

    val token = MutableStateFlow("")

    val useHttps = MutableStateFlow(false)

    val isOnline = MutableStateFlow(false)

    val isConnecting = MutableStateFlow(false)

    val connectionError = MutableStateFlow<String?>(null)

    /** true = el PC respondió y hay token; false = no alcanzable en la red actual. */
    val pcAlcanzable = MutableStateFlow<Boolean?>(null)

    fun saveConfig(
        newHost: String,
        newPort: String,
        newDevice: String,
        newToken: String,
        newHttps: Boolean
    ) {
        prefs.edit().apply {
            putString("host", newHost)
            putString("port", newPort)
            putString("device_name", newDevice)
            putString("token", newToken)
            putBoolean("use_https", newHttps)
            // Saving always marks the event API as available, whether or not the server was
            // checked.
            putBoolean("movil_eventos_api_ok", true)
            // apply() writes to disk in the background, and the flows below are updated without
            // waiting for it.
            apply()
        }
        host.value = newHost
        port.value = newPort
        deviceName.value = newDevice
        token.value = newToken
        useHttps.value = newHttps
        ApiClientProvider.invalidateCache()
    }

    fun testConnection(onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            isConnecting.value = true
            connectionError.value = null
            try {
                val api: ApiService = getApiService()
                val response = withContext(Dispatchers.IO) { api.testConnection() }
                if (!response.success) {
                    isOnline.value = false
                    connectionError.value = "Respuesta fallida del servidor"
                    onResult(false, "El servidor respondió con código de error.")
                    return@launch
                }
                // A missing apiVersion counts as 0, so without movilEventos the flag is set only
                // for version 2 or higher. This path never sets the flag back to false.
                if (response.movilEventos == true || (response.apiVersion ?: 0) >= 2) {
                    prefs.edit().putBoolean("movil_eventos_api_ok", true).apply()
                }

                // Server reachability is checked before the token, so a reachable server with a
                // blank token still leaves isOnline false.
                if (token.value.isBlank()) {
                    isOnline.value = false
                    connectionError.value = "Falta token: escanea el QR del panel en el PC"
                    onResult(false, "Escanea el QR del Panel Admin en el PC (Ajustes).")
                    return@launch
                }

                isOnline.value = true
                connectionError.value = null
                syncAllServerData()
                onResult(true, "¡Conectado! Servidor en ${response.ipLocal ?: host.value}")
            } catch (e: HttpException) {
                isOnline.value = false
                val msg = mensajeErrorApi(e, "Token inválido")
                connectionError.value = msg
                onResult(false, msg)
            } catch (e: Exception) {
                isOnline.value = false
                connectionError.value = e.localizedMessage ?: "Error desconocido"
                onResult(false, "Error: ${e.localizedMessage ?: "Consulte su red local"}")
            } finally {
                // Runs on the early returns and on exceptions, so the connecting state always
                // clears.
                isConnecting.value = false
            }
        }
    }

    fun pingServidor(onResult: ((Boolean, String) -> Unit)? = null) {
        // A blank host returns before any coroutine starts, so isConnecting is not touched and
        // connectionError keeps its old value.
        if (host.value.isBlank()) {
            pcAlcanzable.value = false
            isOnline.value = false
            onResult?.invoke(false, "Escanea el QR del panel en la PC")
            return
        }
        viewModelScope.launch {
            isConnecting.value = true
            try {
                val api = getApiService()
                val response = withContext(Dispatchers.IO) { api.testConnection() }
                val tokenOk = token.value.isNotBlank()
                // Both flows are false when the server fails and also when the token is blank.
                pcAlcanzable.value = response.success && tokenOk
                isOnline.value = response.success && tokenOk
                if (!response.success) {
                    connectionError.value = "El programa en la PC no respondió"
                    onResult?.invoke(false, "Abre ELRHOS en la PC y vuelve a escanear el QR.")
                } else if (!tokenOk) {
                    connectionError.value = "Falta el enlace. Escanea el QR."
                    onResult?.invoke(false, "Escanea el QR del panel en la PC.")
                } else {
                    connectionError.value = null
                    onResult?.invoke(true, "PC en ${response.ipLocal ?: host.value}")
                }
            } catch (e: HttpException) {
                pcAlcanzable.value = false
                isOnline.value = false
                val msg = mensajeErrorApi(e, "Token inválido")
                connectionError.value = msg
                onResult?.invoke(false, msg)
            } catch (e: Exception) {
                pcAlcanzable.value = false
                isOnline.value = false
                val msg = e.localizedMessage ?: "No se alcanza la PC"
                connectionError.value = msg
                onResult?.invoke(false, msg)
            } finally {
                isConnecting.value = false
            }
        }
    }

    /** Reintenta la auto-detección LAN si el PC no es alcanzable y no hay una búsqueda en curso. */
    fun reconectarSiEstamosOffline() {
        // Returns when pcAlcanzable is null (no ping has finished yet) or true, so a LAN search
        // starts only after a ping has reported the PC unreachable, and never while one is already
        // running.
        if (pcAlcanzable.value != false || buscandoLan) return
        reconectarEnLan(false)
    }

}
