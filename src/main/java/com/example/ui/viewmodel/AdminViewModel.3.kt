package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.local.RegistroScanEntry
import com.example.data.local.SyncMeta
import com.example.data.model.Category
import com.example.data.model.DashboardResumen
import com.example.data.model.ExpenseReport
import com.example.data.model.IncomeReport
import com.example.data.model.InvestorEvidenceItem
import com.example.data.model.Location
import com.example.data.model.Product
import com.example.data.model.SalesReport
import com.example.data.model.ScanSessionLine
import com.example.data.remote.ApiClientProvider
import com.example.data.remote.ApiService
import com.example.security.MovilUnlockStore
import com.example.ui.util.ProductImageStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdminViewModel(application: Application) : AndroidViewModel(application) {
    private val host = MutableStateFlow("")
    private val port = MutableStateFlow("8000")
    private val deviceName = MutableStateFlow("Android App")
    private val token = MutableStateFlow("<API_TOKEN>")
    private val useHttps = MutableStateFlow(false) // Control para cambiar de http a https

    // Momento del último snapshot y si vino de la caché local
    private val lastSnapshotAt: MutableStateFlow<Long>
    private val snapshotFromCache: MutableStateFlow<Boolean>

    private val imageDlRunning = MutableStateFlow(false)

    /**
     * Baja al teléfono las fotos de todo el catálogo, una a una, con la URL
     * que resuelve cada producto. No bloquea: informa el progreso mientras baja.
     */
    fun downloadProductImages(onDone: (tocadas: Boolean, mensaje: String) -> Unit) {
        // A second call while a download is running reports false and starts nothing.
        if (imageDlRunning.value) {
            onDone(false, "Ya se están bajando fotos")
            return
        }
        val ctx = getApplication<Application>()
        viewModelScope.launch {
            imageDlRunning.value = true
            try {
                val base = serverBaseUrl()
                val pendientes = products.value
                    .filter { it.id > 0 }
                    .mapNotNull { p ->
                        val url = p.resolveImageUrl(base)
                        if (url.isBlank()) null else p to url
                    }
                // With nothing to download, onDone gets false. The finally block still resets the
                // state.
                if (pendientes.isEmpty()) {
                    onDone(false, "No hay fotos en el catálogo para bajar")
                    return@launch
                }
                var nuevas = 0      // bajada de cero o cambiada en el servidor
                var yaEstaban = 0   // ya estaba guardada en el teléfono
                var fallidas = 0
                pendientes.forEachIndexed { i, (p, url) ->
                    getImageDlProgress().value = (i + 1) to pendientes.size
                    // force = true re-fetches every photo. A true result counts as new; otherwise
                    // has() separates a copy already on the phone from a failed download.
                    val cambio = ProductImageStore.refreshFromUrlIfChanged(ctx, p.id, url, force = true)
                    if (cambio) nuevas++
                    else if (ProductImageStore.has(ctx, p.id)) yaEstaban++
                    else fallidas++
                    // pausa corta entre fotos
                    kotlinx.coroutines.delay(140)
                }
                // This is reached only after the whole loop finishes; an exception skips it.
                bumpImageStore()
                val mensaje = "Fotos en el teléfono: $nuevas nuevas, $yaEstaban ya estaban" +
                    (if (fallidas > 0) ", $fallidas no se pudieron bajar." else ".")
                onDone(true, mensaje)
            } catch (e: Exception) {
                onDone(false, humanError(e, "No se pudieron bajar las fotos"))
            } finally {
                imageDlRunning.value = false
                getImageDlProgress().value = null
            }
        }
    }

    val investorEvidenceItems = MutableStateFlow<List<InvestorEvidenceItem>>(emptyList())
    val investorEvidenceLoading = MutableStateFlow(false)

    val scannedSession: MutableStateFlow<List<ScanSessionLine>>

    val registroCanUndo: StateFlow<Boolean>
    val scanCanUndo: StateFlow<Boolean>
    val undoNotice: SharedFlow<UndoNotice>

    // ---- Registro de Stock -------------------------------------------------

    // ID de la sesión de escaneo actual
    val registroSessionId: MutableStateFlow<String>

    /**
     * The default of 7000 ms is 7 seconds between scans.
     */
    val registroScanCooldownMs = MutableStateFlow<Long>(7000) // espera entre escaneos, en milisegundos

    val registroEntries: StateFlow<List<RegistroScanEntry>>
    val isOnline = MutableStateFlow(false)
    val isConnecting = MutableStateFlow(false)
    val connectionError = MutableStateFlow("")
    val pcAlcanzable: MutableStateFlow<Boolean>

    /** Desbloqueo local ya guardado en este equipo? */
    fun getDesbloqueoGuardado(): MutableStateFlow<Boolean> = desbloqueoGuardado
    private val desbloqueoGuardado = MutableStateFlow(false)
    /** Etiqueta para el botón/pantalla: nombre guardado, o el usuario / "Inversor" si no hay nombre. */
    fun getDesbloqueoEtiqueta(): MutableStateFlow<String> = desbloqueoEtiqueta
    private val desbloqueoEtiqueta = MutableStateFlow("")

    // Estado para saber si está cargando los productos
    fun getProductsLoading(): MutableStateFlow<Boolean> = productsLoading
    private val productsLoading = MutableStateFlow(false)

    fun getLastUpdateMessage(): MutableStateFlow<String> = lastUpdateMessage
    private val lastUpdateMessage = MutableStateFlow("")

    val catalogSyncInProgress: MutableStateFlow<Boolean>

    /** Progreso de la bajada del catálogo: (descargados, total). */
    val catalogSyncProgress: MutableStateFlow<Pair<Int, Int>?>

    // Última sincronización del catálogo
    val catalogSyncMeta = MutableStateFlow<SyncMeta?>(null)

    // Estados de filtrado/búsqueda
    val searchQuery: MutableStateFlow<String>

    fun getSearchMode(): MutableStateFlow<String> = searchMode
    private val searchMode = MutableStateFlow("free")

    val selectedCategory: MutableStateFlow<String>
    val selectedLocation: MutableStateFlow<String>
    val stockFilter: MutableStateFlow<String>

    // Listas de categorías y ubicaciones para llenar los filtros de la vista Productos.
    fun getCategories(): MutableStateFlow<List<Category>> = categories
    private val categories = MutableStateFlow<List<Category>>(emptyList())
    val locations = MutableStateFlow<List<Location>>(emptyList())

    // Guardamos acá si estamos bajando la info de los reportes estadísticos
    val loadingReports = MutableStateFlow(false)

    // Reportes
    val salesReport = MutableStateFlow<SalesReport?>(null)
    val expenseReport = MutableStateFlow<ExpenseReport?>(null)
    val incomeVal = MutableStateFlow(0.0)
    val incomeReport = MutableStateFlow<IncomeReport?>(null)

    val dashboardResumen = MutableStateFlow<DashboardResumen?>(null)

    val products: StateFlow<List<Product>>
    val lowStockCount: StateFlow<Int>
    val outOfStockCount: StateFlow<Int>

    internal fun appCtx(): Application = getApplication()

    /**
     * A live load stamps the current time and clears the cache flag that markCachedSnapshot sets.
     */
    private fun markLiveSnapshot() {
        lastSnapshotAt.value = System.currentTimeMillis()
        snapshotFromCache.value = false
    }

    /** Marca los datos como leídos de la caché (sin conexión). */
    internal fun markCachedSnapshot(at: Long) {
        // A timestamp ≤ 0 keeps the previous snapshot time. The data is still marked as cached and
        // offline.
        if (at > 0L) {
            lastSnapshotAt.value = at
        }
        snapshotFromCache.value = true
        isOnline.value = false
    }

    private fun hydrateSnapshots() {
        viewModelScope.launch {
            val app = appCtx()
            // The investor id is read before switching to the IO dispatcher, so the cache load
            // uses the value current at launch.
            val investorId = getInvestorId().value
            withContext(Dispatchers.IO) {
                hydrateSnapshotsFromCache(investorId, app)
            }
        }
    }

    internal fun unlockStore(): MovilUnlockStore = MovilUnlockStore.get(getApplication<Application>())

    internal fun refrescarDesbloqueo() {
        // Any read error is treated the same as having no saved credentials, so the label becomes
        // empty.
        val credenciales = try {
            unlockStore().leer()
        } catch (e: Exception) {
            null
        }
        desbloqueoGuardado.value = credenciales != null
        // STAFF falls back to the username when the name is blank. Other kinds fall back to
        // "Inversor".
        desbloqueoEtiqueta.value = when {
            credenciales == null -> ""
            credenciales.kind == MovilUnlockStore.Kind.STAFF -> credenciales.nombre.ifBlank { credenciales.usuario }
            else -> credenciales.nombre.ifBlank { "Inversor" }
        }
    }

    /**
     * Only the host is checked, because the port already defaults to "8000".
     */
    fun hasServerConfig(): Boolean = host.value.isNotBlank()

    /**
     * Each call passes the current host, port, scheme, token and device name. A changed setting
     * applies from the next call.
     */
    internal fun getApiService(): ApiService =
        ApiClientProvider.getApiService(host.value, port.value, useHttps.value, token.value, deviceName.value)

    fun getRhopoApi(): ApiService = getApiService()

    @Deprecated("Usar getRhopoApi()", ReplaceWith("getRhopoApi()"))
    fun getRonApi(): ApiService = getRhopoApi()
}
