package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.AdminApplication
import com.example.data.local.RegistroScanEntry
import com.example.data.local.RegistroUndoAction
import com.example.data.local.SyncMeta
import com.example.data.model.Category
import com.example.data.model.DashboardResumen
import com.example.data.model.ExpenseReport
import com.example.data.model.IncomeReport
import com.example.data.model.InvestorEvidenceItem
import com.example.data.model.InvestorMobileAnalysisResponse
import com.example.data.model.InvestorMobileOrderLine
import com.example.data.model.InvestorMobilePanelResponse
import com.example.data.model.Location
import com.example.data.model.Product
import com.example.data.model.SalesReport
import com.example.data.model.ScanSessionLine
import com.example.data.model.ScanUndoAction
import com.example.data.model.TicketCorteDetalle
import com.example.data.model.UbicacionStock
import com.example.ui.util.RhoexSheetLine
import com.example.ui.util.UndoStack
import com.example.ui.util.emptyRhoexSheet
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AdminViewModel(application: Application) : AndroidViewModel(application) {

    @Volatile
    private var buscandoLan = false
    @Volatile
    private var lastInvestorPanelLoadAt = 0L
    @Volatile
    private var lastLanAt = 0L
    /** Secuencia para los identificadores de filas de la hoja. */
    private var rhoexUidSeq = 0L

    private val repository = AdminApplication.repository
    private val prefs = AdminApplication.sharedPreferences

    // Connection configuration
    val host = MutableStateFlow(prefs.getString("host", "") ?: "")
    /**
     * The default also applies when the stored value is null.
     */
    val port = MutableStateFlow(prefs.getString("port", "8082") ?: "8082")
    val deviceName = MutableStateFlow(prefs.getString("device_name", "Celular Bodega") ?: "Celular Bodega")
    val token = MutableStateFlow(prefs.getString("token", "") ?: "")
    val useHttps = MutableStateFlow(prefs.getBoolean("use_https", false))
    val userRole = MutableStateFlow(prefs.getString("rol", "") ?: "")

    // Datos del inversor guardados en preferencias
    private val investorId = MutableStateFlow(prefs.getInt("inversor_id", 0))
    private val investorName = MutableStateFlow(prefs.getString("inversor_nombre", "") ?: "")
    /**
     * The percentage is stored as a Float, so only float precision survives the widening to
     * Double.
     */
    private val investorPct = MutableStateFlow(prefs.getFloat("inversor_pct", 0f).toDouble())

    /** Vigencia de la sesion guardada. */
    private val sesionHasta = MutableStateFlow(prefs.getLong("sesion_hasta", 0L))
    /** Usuario que inicio sesion. */
    private val loginUsuarioNombre = MutableStateFlow(prefs.getString("movil_usuario", "") ?: "")
    private val modulosMovil = MutableStateFlow(loadModulosGuardados())
    /** Panel dinamico del inversor. */
    private val investorPanel = MutableStateFlow<InvestorMobilePanelResponse?>(null)
    private val investorPanelLoading = MutableStateFlow(false)

    /** Detalle de ticket de corte. */
    private val ticketCorteDetalle = MutableStateFlow<TicketCorteDetalle?>(null)
    private val ticketCorteError = MutableStateFlow<String?>(null)
    private val ticketCorteCargando = MutableStateFlow(false)
    private val investorLoginMessage = MutableStateFlow<String?>(null)

    private val investorDays = MutableStateFlow(30)
    private val investorCart = MutableStateFlow<List<InvestorMobileOrderLine>>(emptyList())
    private val investorAnalysis = MutableStateFlow<InvestorMobileAnalysisResponse?>(null)
    private val investorAnalysisLoading = MutableStateFlow(false)
    /** Momento del ultimo refresco de snapshot. */
    private val lastSnapshotAt = MutableStateFlow(0L)
    /** True cuando el snapshot en memoria salio de cache. */
    private val snapshotFromCache = MutableStateFlow(false)
    /** Momento del ultimo analisis completado. */
    private val investorAnalysisFetchedAt = MutableStateFlow(0L)
    /** Dias del ultimo analisis mostrado (vista). */
    private val investorAnalysisViewDays = MutableStateFlow(30)
    private val investorEvidenceNotice = MutableStateFlow<String?>(null)
    private val pedirFechaCumple = MutableStateFlow(false)
    /** Avisos breves para la UI. */
    private val _flashNotice = MutableSharedFlow<String>(extraBufferCapacity = 4)
    /**
     * With no replay, notices emitted while nobody collects are lost. The buffer of 4 lets tryEmit
     * succeed while collectors lag.
     */
    val flashNotice: SharedFlow<String> = _flashNotice.asSharedFlow()
    // Descarga de imagenes
    private val imageStoreRevision = MutableStateFlow(0)
    private val imageDlProgress = MutableStateFlow<Pair<Int, Int>?>(null)
    private val imageDlRunning = MutableStateFlow(false)
    /**
     * The lambda draws row ids from rhoexUidSeq, which must be declared above. Initializers run in
     * order, so if it were declared later its "= 0L" would reset the counter after these rows took
     * ids.
     */
    private val rhoexRows = MutableStateFlow<List<RhoexSheetLine>>(
        emptyRhoexSheet { rhoexUidSeq++ }
    )
    /** Evidencias del inversor. */
    private val investorEvidenceItems = MutableStateFlow<List<InvestorEvidenceItem>>(emptyList())
    private val investorEvidenceLoading = MutableStateFlow(false)

    /** Lineas de la sesion de escaneo. */
    private val scannedSession = MutableStateFlow<List<ScanSessionLine>>(emptyList())

    // --- Deshacer en Registro y en Scan ---
    private val registroUndoStack = UndoStack<RegistroUndoAction>()
    private val scanUndoStack = UndoStack<ScanUndoAction>()
    private val _registroCanUndo = MutableStateFlow(false)
    val registroCanUndo: StateFlow<Boolean> = _registroCanUndo.asStateFlow()
    private val _scanCanUndo = MutableStateFlow(false)
    val scanCanUndo: StateFlow<Boolean> = _scanCanUndo.asStateFlow()

    /**
     * Only one pending undo notice is buffered for a slow collector.
     */
    private val _undoNotice = MutableSharedFlow<UndoNotice>(extraBufferCapacity = 1)
    val undoNotice: SharedFlow<UndoNotice> = _undoNotice.asSharedFlow()

    private val registroSessionId = MutableStateFlow<String?>(null)
    /**
     * Stored values are clamped to 2000-4000 ms. A missing key gives 3000, and a saved 10000
     * becomes 4000.
     */
    private val registroScanCooldownMs = MutableStateFlow(
        prefs.getLong("registro_cooldown_ms", 3000L).coerceIn(2000L, 4000L)
    )
    /**
     * Changing the session id cancels the previous observation. A null or blank id gives an empty
     * list without querying the repository.
     */
    private val registroEntries: StateFlow<List<RegistroScanEntry>> = registroSessionId.flatMapLatest { sid ->
        if (sid.isNullOrBlank()) kotlinx.coroutines.flow.flowOf(emptyList())
        else repository.observeRegistroEntries(sid)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // -- Conectividad --
    private val isOnline = MutableStateFlow(false)
    private val isConnecting = MutableStateFlow(false)
    private val connectionError = MutableStateFlow<String?>(null)
    /** Nulo si aun no se sondeo. */
    private val pcAlcanzable = MutableStateFlow<Boolean?>(if (host.value.isBlank()) false else null)
    private val desbloqueoGuardado = MutableStateFlow(false)
    private val desbloqueoEtiqueta = MutableStateFlow("")

    // -- Productos --
    private val productsLoading = MutableStateFlow(false)
    private val lastUpdateMessage = MutableStateFlow<String?>(null)
    private val catalogSyncInProgress = MutableStateFlow(false)
    private val catalogSyncProgress = MutableStateFlow<Pair<Int, Int>?>(null)
    val catalogSyncMeta = MutableStateFlow<SyncMeta?>(null)

    // -- Filtros --
    private val searchQuery = MutableStateFlow("")

    private val searchMode = MutableStateFlow<String>("auto")
    private val selectedCategory = MutableStateFlow<String?>(null)
    private val selectedLocation = MutableStateFlow<String?>(null)
    private val stockFilter = MutableStateFlow<String?>(null)

    // -- Categorias y ubicaciones --
    private val categories = MutableStateFlow<List<Category>>(emptyList())
    private val locations = MutableStateFlow<List<Location>>(emptyList())

    // -- Reportes --
    private val loadingReports = MutableStateFlow(false)
    private val salesReport = MutableStateFlow<SalesReport?>(null)
    private val expenseReport = MutableStateFlow<ExpenseReport?>(null)
    private val incomeVal = MutableStateFlow(0.0)
    private val incomeReport = MutableStateFlow<IncomeReport?>(null)

    private val dashboardResumen = MutableStateFlow<DashboardResumen?>(null)

    // -- Catalogo remoto --
    private val _remoteProducts = MutableStateFlow<List<Product>>(emptyList())

    /**
     * isOnline is part of the filters, so switching connectivity re-emits and swaps the source
     * list.
     */
    private val filtersFlow: Flow<ProductFilters> = combine(
        searchQuery, selectedCategory, selectedLocation, stockFilter, isOnline
    ) { q, cat, loc, sf, on ->
        ProductFilters(q, cat, loc, sf, on)
    }

    /**
     * Online filtering uses the remote list and offline uses the cache. searchMode is read by
     * value rather than combined, so a change to it alone does not re-run this block.
     */
    val products: StateFlow<List<Product>> = combine(
        _remoteProducts, repository.cachedProductsFlow, filtersFlow
    ) { remote, cache, f ->
        val list = if (f.online) remote else cache
        list.filter { p ->
            val matchesQuery = if (f.query.isBlank()) true else {
                // In "auto" mode the query is first passed through BarcodeResolver. Then it must
                // equal clave exactly, ignoring case. "codigo" compares the raw query the same
                // way, and an unknown mode matches every product.
                val matchMode = if (searchMode.value == "auto")
                    com.example.data.repository.BarcodeResolver.resolve(f.query)
                else f.query
                when (searchMode.value) {
                    "auto" -> matchMode.uppercase() == p.clave.uppercase()
                    "codigo" -> matchMode.uppercase() == p.clave.uppercase()
                    "nombre" -> p.desc.contains(f.query, ignoreCase = true)
                    "modelo" -> (p.modelo ?: "").contains(f.query, ignoreCase = true)
                    "tel" -> (p.telFiltro ?: "").contains(f.query, ignoreCase = true)
                    "final" -> (p.finalFiltro ?: "").contains(f.query, ignoreCase = true)
                    else -> true
                }
            }

            // A category matches as a substring of p.search, not by equality. A null category or
            // location means no filter.
            val matchesCategory = f.category?.let { p.search.contains(it, ignoreCase = true) } ?: true
            val matchesLocation = f.location?.let { p.ubicacion == it } ?: true

            // "out" keeps stock 0, "low" keeps stock 1-2, and any other value keeps all.
            val matchesStock = when (f.stockFilter) {
                "out" -> p.stock == 0
                "low" -> p.stock in 1..2
                else -> true
            }

            // All four conditions must hold. Sorting puts stock 0-2 first, since false orders
            // before true, and then sorts by lowercase description. For example, stock 1 "zeta"
            // comes before stock 5 "alfa".
            matchesQuery && matchesCategory && matchesLocation && matchesStock
        }.sortedWith(
            compareBy<Product> { it.stock != 1 && it.stock != 2 && it.stock != 0 }
                .thenBy { it.desc.lowercase() }
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /** Baja existencia: stock 1-2 (no incluye agotados). */
    private val lowStockCount: StateFlow<Int> =
        products.map { l -> l.count { it.stock in 1..2 } }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    /** Agotados: stock=0. */
    private val outOfStockCount: StateFlow<Int> =
        products.map { l -> l.count { it.stock == 0 } }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    /**
     * Property initializers and this block run in textual order. lastScannedUbicaciones, declared
     * below, is still uninitialized while the synchronous calls here run.
     */
    init {
        hydrateSnapshots()
        // Carga la meta guardada del catalogo
        viewModelScope.launch {
            catalogSyncMeta.value = AdminApplication.catalogSyncRepository.getMeta()
        }
        // Desbloqueo sin red al iniciar.
        refrescarDesbloqueo()
        // Restaurar la sesion guardada.
        restaurarSesionGuardada()
        // With a host, the server is pinged after a short delay. Data syncs only if the ping
        // succeeds and the session is still valid. A failed ping starts a retry, and a successful
        // ping with an expired session does nothing. With no host but a token, a LAN reconnect is
        // tried instead.
        if (host.value.isNotEmpty()) {
            viewModelScope.launch {
                delay(200)
                pingServidor { ok, _ ->
                    if (ok && sesionVigente()) {
                        syncAllServerData()
                    } else if (!ok) {
                        // A new coroutine is launched because the ping callback is a plain lambda.
                        viewModelScope.launch { reintentoConexion() }
                    }
                }
            }
        } else if (token.value.isNotBlank()) {
            viewModelScope.launch {
                delay(280)
                reconectarEnLan(false)
            }
        }
    }

    /** Ultimas ubicaciones escaneadas. */
    private val lastScannedUbicaciones = MutableStateFlow<List<UbicacionStock>>(emptyList())


}
