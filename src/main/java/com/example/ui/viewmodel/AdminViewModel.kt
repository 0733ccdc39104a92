/*
 * Holds the whole mobile admin state in one Android ViewModel: server link, login role and
 * modules, product catalog and filters, reports and dashboard, scanner queue, registro session,
 * order sheet and investor panel. Settings and session values are read from shared preferences
 * into MutableStateFlows at construction, and each writer updates both the preferences and the
 * flow. Most actions launch in viewModelScope, call the server on Dispatchers.IO through
 * getApiService, publish results to flows, and fall back to saved snapshots or the local
 * repository when the call fails. The isOnline flag, set by pings, refreshes and fallbacks,
 * decides whether the products flow shows the remote list or the cache. Methods that talk to the
 * server mostly return early, or with an empty or null result, when no host is saved.
 */
package com.example.ui.viewmodel

import android.app.Application
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.AdminApplication
import com.example.data.local.RegistroScanEntry
import com.example.data.local.RegistroUndoAction
import com.example.data.local.SnapshotStore
import com.example.data.local.SyncMeta
import com.example.data.model.AgregarProductoRequest
import com.example.data.model.ApkUpdateResponse
import com.example.data.model.CajaCerrarTurnoRequest
import com.example.data.model.CajaCerrarTurnoResponse
import com.example.data.model.CajaTurnoAbiertoResponse
import com.example.data.model.CatalogoGenerarRequest
import com.example.data.model.CatalogoGenerarResponse
import com.example.data.model.Category
import com.example.data.model.ClienteFrecuente
import com.example.data.model.ConfirmarRecepcionRequest
import com.example.data.model.CotizacionDesdeTextoRequest
import com.example.data.model.CotizacionDesdeTextoResponse
import com.example.data.model.CotizacionImportPdfResponse
import com.example.data.model.CotizacionProveedorHistorial
import com.example.data.model.CotizacionProveedorProductoLine
import com.example.data.model.CreateCotizacionRequest
import com.example.data.model.CreatePedidoRequest
import com.example.data.model.CreatePedidoResponse
import com.example.data.model.DashboardResumen
import com.example.data.model.EmpresaConfig
import com.example.data.model.ExpenseReport
import com.example.data.model.GenerarPdfCotizacionProveedorRequest
import com.example.data.model.GenerarPdfCotizacionProveedorResponse
import com.example.data.model.GenericResponse
import com.example.data.model.HojaPedidoHints
import com.example.data.model.IncomeReport
import com.example.data.model.Inversor
import com.example.data.model.InversoresResponse
import com.example.data.model.InvestorEvidenceItem
import com.example.data.model.InvestorEvidenceMarkRequest
import com.example.data.model.InvestorMobileAnalysisResponse
import com.example.data.model.InvestorMobileOrderLine
import com.example.data.model.InvestorMobilePanelResponse
import com.example.data.model.InvestorMobileStockItem
import com.example.data.model.Location
import com.example.data.model.MoverUbicacionRequest
import com.example.data.model.MovilModulos
import com.example.data.model.MovilSesionDispositivoRequest
import com.example.data.model.MovilVentaTicketResponse
import com.example.data.model.PedidoProveedor
import com.example.data.model.PedidoVerificacionDetalle
import com.example.data.model.PedidoVerificadorItem
import com.example.data.model.PrepararWhatsappDocRequest
import com.example.data.model.PrepararWhatsappDocResponse
import com.example.data.model.PrepararWhatsappVentaRequest
import com.example.data.model.PrepararWhatsappVentaResponse
import com.example.data.model.Product
import com.example.data.model.ProductoProveedor
import com.example.data.model.ProveedorItem
import com.example.data.model.RegistroItemPc
import com.example.data.model.ReportFileResponse
import com.example.data.model.ReportGenerationRequest
import com.example.data.model.RutaReposicionItem
import com.example.data.model.SalesReport
import com.example.data.model.ScanSessionLine
import com.example.data.model.ScanUndoAction
import com.example.data.model.SingleInversorResponse
import com.example.data.model.TicketCorteDetalle
import com.example.data.model.UbicacionStock
import com.example.data.model.WhatsappAnalyzeRequest
import com.example.data.model.WhatsappAnalyzeResponse
import com.example.data.model.WhatsappColaEnqueueRequest
import com.example.data.model.WhatsappColaItem
import com.example.data.model.WhatsappMacro
import com.example.data.model.WhatsappMacrosSaveRequest
import com.example.data.model.enrichWithCache
import com.example.data.model.normalizarPorcentajeGanancia
import com.example.data.remote.ApiClientProvider
import com.example.data.remote.ApiService
import com.example.data.repository.ProductRepository
import com.example.security.MovilUnlockStore
import com.example.sync.CatalogSyncScheduler
import com.example.ui.util.ApkUpdateHelper
import com.example.ui.util.HojaPedidoAprendizaje
import com.example.ui.util.OcrHit
import com.example.ui.util.ProductImageStore
import com.example.ui.util.RhoexSheetLine
import com.example.ui.util.UndoStack
import com.example.ui.util.appendOcrHitsToSheet
import com.example.ui.util.emptyRhoexSheet
import com.example.ui.util.matchesLookup
import com.example.ui.util.mensajeErrorHumano
import com.example.ui.util.normalizeScannedBarcode
import com.example.ui.util.pickProductForScan
import java.io.File
import java.net.URI
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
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
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.HttpException

/**
 * AndroidViewModel supplies the Application used for files, unlock storage, background work and
 * LAN search. Every coroutine here runs in viewModelScope, so it is cancelled when the ViewModel
 * is cleared and its finally blocks still reset the loading flags.
 */
class AdminViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Set while a LAN search runs and cleared in that search's finally block. reconectarEnLan and
     * reconectarSiEstamosOffline both check it, so a second search is never started while one is
     * in flight. Volatile makes a write on one thread visible to readers on another.
     */
    @Volatile
    private var buscandoLan = false
    /**
     * Time in milliseconds of the last investor panel load. A non-forced loadInvestorPanel within
     * 4 s of it returns early while a panel is already shown. refreshInvestorProductsWithImages
     * also stamps it, so a panel load that comes right after is skipped.
     */
    @Volatile
    private var lastInvestorPanelLoadAt = 0L
    /**
     * Start time of the last LAN search. A call to reconectarEnLan without force within 12 s of it
     * returns an answer without searching again.
     */
    @Volatile
    private var lastLanAt = 0L
    /** Secuencia para los identificadores de filas de la hoja. */
    private var rhoexUidSeq = 0L

    /**
     * Taken from AdminApplication rather than passed in. Every call in this class that reads or
     * writes the local catalog goes through this repository.
     */
    val repository = AdminApplication.repository
    /**
     * Backing store for host, port, token, role, modules, investor data, session expiry and
     * per-investor flags. Writers use apply(), so the write to disk is asynchronous but the
     * in-memory value changes at once.
     */
    internal val prefs = AdminApplication.sharedPreferences

    // Connection configuration
    val host = MutableStateFlow(prefs.getString("host", "") ?: "")
    /**
     * Defaults to "8082" when nothing is saved. That default is why hasServerConfig only checks
     * the host.
     */
    val port = MutableStateFlow(prefs.getString("port", "8082") ?: "8082")
    val deviceName = MutableStateFlow(prefs.getString("device_name", "Celular Bodega") ?: "Celular Bodega")
    val token = MutableStateFlow(prefs.getString("token", "") ?: "")
    /**
     * Picks the scheme for serverBaseUrl and reportFileUrl. It is also passed to ApiClientProvider
     * on every client request.
     */
    val useHttps = MutableStateFlow(prefs.getBoolean("use_https", false))
    /**
     * The code compares this against "admin", "inversor" and "ayudante". An empty value means
     * nobody is logged in, and restaurarSesionGuardada treats that as no session.
     */
    val userRole = MutableStateFlow(prefs.getString("rol", "") ?: "")

    // Datos del inversor guardados en preferencias
    val investorId = MutableStateFlow(prefs.getInt("inversor_id", 0))
    val investorName = MutableStateFlow(prefs.getString("inversor_nombre", "") ?: "")
    /**
     * A saved percentage of 0.04 or less is read as 0.0. This is the same threshold
     * aplicarPctInversor uses to ignore new values: a saved 0.03 becomes 0.0, while a saved 0.3
     * stays 0.3.
     */
    val investorPct = MutableStateFlow(
        run {
            val saved = prefs.getFloat("inversor_pct", 0f).toDouble()
            if (saved > 0.04) saved else 0.0
        }
    )

    /** Vigencia de la sesion guardada. */
    val sesionHasta = MutableStateFlow(prefs.getLong("sesion_hasta", 0L))
    /** Usuario que inicio sesion. */
    val loginUsuarioNombre = MutableStateFlow(prefs.getString("movil_usuario", "") ?: "")
    /**
     * Starts from the JSON saved by aplicarModulos, or from the defaults of the saved role when
     * there is none. It can read prefs here because properties are initialized in declaration
     * order and prefs is declared above.
     */
    val modulosMovil = MutableStateFlow(loadModulosGuardados())
    /** Panel dinamico del inversor. */
    val investorPanel = MutableStateFlow<InvestorMobilePanelResponse?>(null)
    /**
     * True while a loadInvestorPanel or refreshInvestorProductsWithImages coroutine is running.
     * Each resets it in its finally block.
     */
    val investorPanelLoading = MutableStateFlow(false)

    /** Detalle de ticket de corte. */
    val ticketCorteDetalle = MutableStateFlow<TicketCorteDetalle?>(null)
    /**
     * Set when a folio search fails or finds nothing. It is cleared at the start of each search
     * and by cerrarTicketCorte.
     */
    val ticketCorteError = MutableStateFlow<String?>(null)
    val ticketCorteCargando = MutableStateFlow(false)
    /**
     * Message the investor screens show after a failed login, panel load or analysis load. A
     * successful panel load clears it, and clearInvestorSession resets it.
     */
    val investorLoginMessage = MutableStateFlow<String?>(null)

    /**
     * Day window of the investor panel. loadInvestorPanel clamps the requested value to 1..365 and
     * writes it back here before loading.
     */
    val investorDays = MutableStateFlow(30)
    /**
     * Holds one line per product. setInvestorCartQty replaces an existing line instead of adding a
     * second one, and sendInvestorOrder clears the cart only when the PC accepts the order.
     */
    val investorCart = MutableStateFlow<List<InvestorMobileOrderLine>>(emptyList())
    /**
     * Last analysis, either from the server or from the saved copy. loadInvestorAnalysis reuses it
     * for up to 20 minutes when it belongs to the same investor.
     */
    val investorAnalysis = MutableStateFlow<InvestorMobileAnalysisResponse?>(null)
    val investorAnalysisLoading = MutableStateFlow(false)
    /** Momento del ultimo refresco de snapshot. */
    val lastSnapshotAt = MutableStateFlow(0L)
    /** True cuando el snapshot en memoria salio de cache. */
    val snapshotFromCache = MutableStateFlow(false)
    /** Momento del ultimo analisis completado. */
    val investorAnalysisFetchedAt = MutableStateFlow(0L)
    /** Dias del ultimo analisis mostrado (vista). */
    val investorAnalysisViewDays = MutableStateFlow(30)
    /**
     * Set by syncInvestorEvidenceOnConnect when new evidence photos were stored locally.
     * clearInvestorSession clears it.
     */
    val investorEvidenceNotice = MutableStateFlow<String?>(null)
    /**
     * True when the UI should ask the investor for a birth date. considerarPedirCumple decides
     * this from the given date and a per-investor opt-out flag in preferences.
     */
    val pedirFechaCumple = MutableStateFlow(false)
    /** Avisos breves para la UI. */
    private val _flashNotice = MutableSharedFlow<String>(extraBufferCapacity = 4)
    /**
     * Read-only view of the notice buffer. notifyUser is the only writer in this class.
     */
    val flashNotice: SharedFlow<String> = _flashNotice.asSharedFlow()
    // Descarga de imagenes
    val imageStoreRevision = MutableStateFlow(0)
    /**
     * A (current, total) pair during downloadProductImages, with current counted from 1. It is
     * null whenever no download is running.
     */
    val imageDlProgress = MutableStateFlow<Pair<Int, Int>?>(null)
    /**
     * Guards downloadProductImages: while it is true, a new call reports back at once instead of
     * starting a second loop.
     */
    val imageDlRunning = MutableStateFlow(false)
    /**
     * Starts as the empty sheet. This lambda post-increments the counter, so the first row id is
     * 0. nextRhoexUid pre-increments, so later ids carry on from the counter and never repeat an
     * id handed out here.
     */
    val rhoexRows = MutableStateFlow<List<RhoexSheetLine>>(
        emptyRhoexSheet { rhoexUidSeq++ }
    )
    /** Evidencias del inversor. */
    val investorEvidenceItems = MutableStateFlow<List<InvestorEvidenceItem>>(emptyList())
    /**
     * True while loadInvestorEvidence is waiting on the server. It is reset in that call's finally
     * block.
     */
    val investorEvidenceLoading = MutableStateFlow(false)

    /** Lineas de la sesion de escaneo. */
    val scannedSession = MutableStateFlow<List<ScanSessionLine>>(emptyList())

    // --- Deshacer en Registro y en Scan ---
    internal val registroUndoStack = UndoStack<RegistroUndoAction>()
    /**
     * Undo history of the scanner queue. removeProductFromSession and clearSession push onto it
     * and undoScanSession pops from it; _scanCanUndo is set in step with every push and pop.
     */
    private val scanUndoStack = UndoStack<ScanUndoAction>()
    /**
     * Internal so that code outside this class can set it alongside registroUndoStack.
     * undoRegistro recomputes it after each pop.
     */
    internal val _registroCanUndo = MutableStateFlow(false)
    val registroCanUndo: StateFlow<Boolean> = _registroCanUndo.asStateFlow()
    private val _scanCanUndo = MutableStateFlow(false)
    val scanCanUndo: StateFlow<Boolean> = _scanCanUndo.asStateFlow()

    /**
     * With extraBufferCapacity 1 and no overflow policy, emit suspends while a collector still has
     * the slot full. That is why callers emit from launched coroutines. With no collector at all,
     * the notice is dropped.
     */
    internal val _undoNotice = MutableSharedFlow<UndoNotice>(extraBufferCapacity = 1)
    val undoNotice: SharedFlow<UndoNotice> = _undoNotice.asSharedFlow()

    /**
     * Null until ensureRegistroSession creates a UUID. Changing it switches registroEntries to
     * that session's rows.
     */
    val registroSessionId = MutableStateFlow<String?>(null)
    /**
     * The saved value is clamped to 2000..4000 ms on read, as it is in setRegistroCooldownMs, so a
     * stored 5000 reads back as 4000.
     */
    val registroScanCooldownMs = MutableStateFlow(
        prefs.getLong("registro_cooldown_ms", 3000L).coerceIn(2000L, 4000L)
    )
    /**
     * flatMapLatest cancels the collection of the previous session when the id changes, and a null
     * or blank id gives an empty list. It starts eagerly, so .value stays current with no UI
     * collector. nuevaSesionRegistro and exportRegistroToPc read that value directly.
     */
    val registroEntries: StateFlow<List<RegistroScanEntry>> = registroSessionId.flatMapLatest { sid ->
        if (sid.isNullOrBlank()) kotlinx.coroutines.flow.flowOf(emptyList())
        else flow { emitSessionEntries(sid) }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    // -- Conectividad --
    val isOnline = MutableStateFlow(false)
    /**
     * True while testConnection, pingServidor or reconectarEnLan is waiting. Each resets it in its
     * finally block.
     */
    val isConnecting = MutableStateFlow(false)
    /**
     * Human-readable reason for the last failure, or null after a success. Many server calls in
     * this class clear it when they succeed.
     */
    val connectionError = MutableStateFlow<String?>(null)
    /** Nulo si aun no se sondeo. */
    val pcAlcanzable = MutableStateFlow<Boolean?>(if (host.value.isBlank()) false else null)
    /**
     * Whether unlock credentials are stored on this device. refrescarDesbloqueo is its only
     * writer.
     */
    private val desbloqueoGuardado = MutableStateFlow(false)
    private val desbloqueoEtiqueta = MutableStateFlow("")

    // -- Productos --
    private val productsLoading = MutableStateFlow(false)
    /**
     * Status line for catalog actions. updateProductStock, refreshCatalog, runCatalogSyncManual
     * and factoryResetLocalData write it.
     */
    private val lastUpdateMessage = MutableStateFlow<String?>(null)
    /**
     * True only during runCatalogSyncManual. catalogSyncProgress holds (page, total) pairs while
     * that sync runs.
     */
    val catalogSyncInProgress = MutableStateFlow(false)
    val catalogSyncProgress = MutableStateFlow<Pair<Int, Int>?>(null)
    /**
     * Catalog sync metadata from catalogSyncRepository. It is reloaded at start, after each manual
     * sync and by refreshCatalogSyncMeta, and reset to an empty SyncMeta on a local factory reset.
     */
    val catalogSyncMeta = MutableStateFlow<SyncMeta?>(null)

    // -- Filtros --
    val searchQuery = MutableStateFlow("")

    /**
     * Only refreshCatalog uses this, passing it to repository.refreshProducts for the server
     * search. The default is "auto".
     */
    private val searchMode = MutableStateFlow<String>("auto")
    /**
     * Category, location and stock filters. Each is sent to the server search in refreshCatalog
     * and also applied locally through filtersFlow.
     */
    val selectedCategory = MutableStateFlow<String?>(null)
    val selectedLocation = MutableStateFlow<String?>(null)
    val stockFilter = MutableStateFlow<String?>(null)

    // -- Categorias y ubicaciones --
    private val categories = MutableStateFlow<List<Category>>(emptyList())
    /**
     * Filled from plain location names returned by the server in refreshCatalog.
     */
    val locations = MutableStateFlow<List<Location>>(emptyList())

    // -- Reportes --
    val loadingReports = MutableStateFlow(false)
    /**
     * Filled by refreshReports from the server, or restored from a snapshot when that fails.
     */
    val salesReport = MutableStateFlow<SalesReport?>(null)
    val expenseReport = MutableStateFlow<ExpenseReport?>(null)
    /**
     * Copy of incomeReport.ingresosAdicionales, set each time refreshReports gets an income
     * report.
     */
    val incomeVal = MutableStateFlow(0.0)
    val incomeReport = MutableStateFlow<IncomeReport?>(null)

    /**
     * Written by refreshDashboardResumen and refreshReports, from the server or from the saved
     * dashboard snapshot.
     */
    val dashboardResumen = MutableStateFlow<DashboardResumen?>(null)

    // -- Catalogo remoto --
    val _remoteProducts = MutableStateFlow<List<Product>>(emptyList())

    /**
     * Merges five inputs into one ProductFilters. Any change to the query, a filter or isOnline
     * emits again, so going offline moves products to the cache list without another network call.
     */
    private val filtersFlow: Flow<ProductFilters> = combine(
        searchQuery, selectedCategory, selectedLocation, stockFilter, isOnline
    ) { q, cat, loc, sf, on ->
        adminViewModelFiltersFlow(q, cat, loc, sf, on)
    }

    /**
     * Online filtering uses the remote list and offline uses the cache. searchMode is applied by
     * the server search in refreshCatalog, not here.
     */
    val products: StateFlow<List<Product>> = combine(
        _remoteProducts, repository.cachedProductsFlow, filtersFlow
    ) { remote, cache, f ->
        val list = if (f.online) remote else cache
        // Query (name or either code), category, location and stock state ("bajo", "agotado",
        // "normal") are applied as filterProducts does. Sorting puts products at or below their
        // minimum first, then sorts by lowercase name.
        filterProducts(list, remote, f).sortedWith(
            compareBy<Product> { it.realStock > (it.stockMinimo ?: 0.0) }
                .thenBy { it.nombre.lowercase() }
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /** Baja existencia: con stock, pero en o bajo su minimo (no incluye agotados). */
    val lowStockCount: StateFlow<Int> =
        LowStockCountFlow(products)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    /** Agotados: stock <= 0. */
    val outOfStockCount: StateFlow<Int> =
        OutOfStockCountFlow(products)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    /**
     * Order matters here: snapshots are hydrated, the unlock state read and the saved session
     * restored before the first ping, so cached data and login state are ready while the network
     * answers.
     */
    init {
        hydrateSnapshots()
        // Changes queued offline are sent once the PC answers again.
        viewModelScope.launch {
            // Runs for the ViewModel's lifetime. A StateFlow emits only distinct values, so the
            // worker is queued once per change to true; repeated true assignments and the initial
            // false do nothing.
            isOnline.collect { if (it) com.example.sync.OfflineSyncWorker.enqueue(getApplication()) }
        }
        // Carga la meta guardada del catalogo
        viewModelScope.launch {
            // getMeta runs in a coroutine, so catalogSyncMeta stays null until it returns.
            catalogSyncMeta.value = AdminApplication.catalogSyncRepository.getMeta()
        }
        // Desbloqueo sin red al iniciar.
        refrescarDesbloqueo()
        // Restaurar la sesion guardada.
        restaurarSesionGuardada()
        // With a saved host, the PC is pinged first. Without a host but with a token, a LAN search
        // tries to find it.
        if (host.value.isNotEmpty()) {
            viewModelScope.launch {
                delay(200)
                // When the ping succeeds but the session has expired, neither branch runs, so
                // server data waits for a login. restaurarSesionGuardada above has usually renewed
                // the session already when a role is saved.
                pingServidor { ok, _ ->
                    if (ok && sesionVigente()) {
                        syncAllServerData()
                    } else if (!ok) {
                        // Only a failed ping schedules reconnectAfterDelay.
                        viewModelScope.launch { reconnectAfterDelay() }
                    }
                }
            }
        } else if (token.value.isNotBlank()) {
            viewModelScope.launch {
                delay(280)
                // Not forced, so the 12 s throttle of reconectarEnLan applies.
                reconectarEnLan(false)
            }
        }
    }

    /** Ultimas ubicaciones escaneadas. */
    private val lastScannedUbicaciones = MutableStateFlow<List<UbicacionStock>>(emptyList())

    fun notifyUser(message: String) {
        // Text is trimmed first, and blank messages are dropped before reaching the buffer.
        val m = message.trim()
        if (m.isBlank()) return
        // tryEmit never suspends. With no collector the message is lost, and with 4 unread
        // messages pending it is dropped.
        _flashNotice.tryEmit(m)
    }

    /** Convierte errores técnicos (timeout, json, etc.) a un mensaje corto y entendible. */
    fun humanError(t: Throwable, fallback: String = "No se pudo completar"): String =
        mensajeErrorHumano(t, fallback)

    /**
     * Increments the revision, so collectors of imageStoreRevision see a new value after images
     * change on disk. It is called after downloads, photo uploads and a local reset.
     */
    fun bumpImageStore() {
        imageStoreRevision.value += 1
    }

    /** Revalida en segundo plano las miniaturas de la lista si hay servidor configurado. */
    private fun revalidarMiniaturas(lista: List<Product>) {
        // The empty-list check runs inside the coroutine, after the launch. The actual work goes
        // to the top-level overload of the same name, which receives the base URL and application
        // context on Dispatchers.IO.
        if (serverBaseUrl().isBlank()) return
        viewModelScope.launch(Dispatchers.IO) {
            if (lista.isEmpty()) return@launch
            revalidarMiniaturas(lista, serverBaseUrl(), getApplication())
        }
    }

    /** Cada fila de la hoja recibe un `uid` único. */
    fun nextRhoexUid(): Long = ++rhoexUidSeq

    /**
     * An empty list is replaced by a fresh empty sheet, with ids from NextRhoexUidProvider. This
     * path therefore never leaves the sheet with no rows; removeRhoexLine relies on it when its
     * last row is removed.
     */
    fun replaceRhoexRows(lines: List<RhoexSheetLine>) {
        rhoexRows.value = if (lines.isEmpty()) emptyRhoexSheet(NextRhoexUidProvider(this)) else lines
    }

    fun appendOcrHitsToRhoex(hits: List<OcrHit>): Int {
        // appendOcrHitsToSheet returns the new rows and the number of hits it added.
        val (next, added) = appendOcrHitsToSheet(rhoexRows.value, hits, NextRhoexUidProvider(this))
        // Rows are published only when at least one hit was added, so an OCR pass that adds
        // nothing does not emit again.
        if (added > 0) rhoexRows.value = next
        return added
    }

    /**
     * Counts rows that have a code or a name. Blank placeholder rows from the empty sheet are not
     * counted.
     */
    fun rhoexFilledCount(): Int = rhoexRows.value.count { it.codigo.isNotBlank() || it.nombre.isNotBlank() }

    /**
     * Cantidad en la hoja (ROHEX) para el mismo producto.
     */
    fun qtyInRhoex(productId: Int, codigo: String?): Double {
        val c = codigo?.trim().orEmpty()
        // The first row matching a positive product id, or the code ignoring case, wins. A blank
        // code never matches by code.
        val row = rhoexRows.value.firstOrNull { x ->
            (productId > 0 && x.productId == productId) ||
                (c.isNotBlank() && x.codigo.equals(c, ignoreCase = true))
        } ?: return 0.0
        // A pz text that does not parse as a number counts as 0.0, the same as no row.
        return row.pz.toDoubleOrNull() ?: 0.0
    }

    /**
     * Si ya existe el mismo producto (ID o código), **suma 1 pz**; si no, agrega fila.
     * @return cantidad de piezas resultante (0 si no hay código ni nombre)
     */
    fun addProductToRhoex(nombre: String, codigo: String, productId: Int?): Double {
        val code = codigo.trim()
        val name = nombre.trim()
        // Returns 0.0 without changing the sheet when both code and name are blank after trimming.
        if (code.isBlank() && name.isBlank()) return 0.0
        // An id of zero or below is treated as no id, so it never matches a row by id and is not
        // stored.
        val pid = productId?.takeIf { it > 0 }
        val list = rhoexRows.value.toMutableList()
        val existingIdx = list.indexOfFirst { x ->
            (pid != null && x.productId == pid) ||
                (code.isNotBlank() && x.codigo.equals(code, ignoreCase = true))
        }
        // An existing row with pz "2" gives 3.0. A row whose pz does not parse counts from 0 and
        // gives 1.0. A new product starts at 1.0.
        val next = if (existingIdx >= 0) {
            (list[existingIdx].pz.toDoubleOrNull() ?: 0.0) + 1.0
        } else {
            1.0
        }
        // Whole numbers are written without decimals and others with one decimal in US format: 3.0
        // becomes "3" and 2.5 stays "2.5". setRhoexLinePz uses the same rule.
        val qty = next.let { n -> if (n == n.toLong().toDouble()) n.toLong().toString() else "%.1f".format(Locale.US, n) }
        // En "más 1" conservamos datos previos salvo campo explícito nuevo (solo lo pisamos si trae texto).
        val row = RhoexSheetLine(
            uid = if (existingIdx >= 0) list[existingIdx].uid else nextRhoexUid(),
            codigo = if (code.isNotBlank()) code else (list.getOrNull(existingIdx)?.codigo.orEmpty()),
            nombre = if (name.isNotBlank()) name else (list.getOrNull(existingIdx)?.nombre.orEmpty()),
            pz = qty,
            tipo = "Catálogo",
            productId = pid ?: list.getOrNull(existingIdx)?.productId,
        )
        // An existing match is replaced in place. A new product takes the first row with no code
        // and no name, and the list grows only when no such row is left.
        if (existingIdx >= 0) {
            list[existingIdx] = row
        } else {
            // Reutilizamos la primera fila vacía, si la hay.
            val firstBlank = list.indexOfFirst { x ->
                x.codigo.isBlank() && x.nombre.isBlank()
            }
            if (firstBlank >= 0) list[firstBlank] = row else list.add(row)
        }
        rhoexRows.value = list
        // Returns the numeric count, not the formatted pz text stored in the row.
        return next
    }

    fun setRhoexLinePz(uid: Long, pz: Double) {
        // Zero or a negative amount removes the row instead of storing it.
        if (pz <= 0.0) {
            removeRhoexLine(uid)
            return
        }
        val qty = pz.let { n -> if (n == n.toLong().toDouble()) n.toLong().toString() else "%.1f".format(Locale.US, n) }
        // An unknown uid changes no row, but a new list is still published.
        rhoexRows.value = rhoexRows.value.map { if (it.uid == uid) it.copy(pz = qty) else it }
    }

    fun removeRhoexLine(uid: Long) {
        // Goes through replaceRhoexRows, so removing the last row yields a fresh empty sheet.
        replaceRhoexRows(rhoexRows.value.filter { it.uid != uid })
    }

    fun clearRhoexSheet() {
        // Ids keep counting from rhoexUidSeq, so rows of the new sheet never reuse ids from the
        // cleared one.
        rhoexRows.value = emptyRhoexSheet(NextRhoexUidProvider(this))
    }

    /**
     * Baja al teléfono las fotos de todo el catálogo, una a una, con la URL
     * que resuelve cada producto. No bloquea: informa el progreso mientras baja.
     */
    fun downloadProductImages(onDone: (tocadas: Boolean, mensaje: String) -> Unit) {
        // Only one download runs at a time. A second call reports back at once and does not touch
        // the progress flow.
        if (imageDlRunning.value) {
            onDone(false, "Ya se están bajando fotos")
            return
        }
        val ctx = getApplication<Application>()
        viewModelScope.launch {
            imageDlRunning.value = true
            try {
                val base = serverBaseUrl()
                // Reads the current value of products, the filtered and sorted list, not the whole
                // cache. Products with an id of zero or below, or with no resolvable image URL,
                // are skipped.
                val pendientes = products.value
                    .filter { it.id > 0 }
                    .mapNotNull { p ->
                        val url = p.resolveImageUrl(base)
                        if (url.isBlank()) null else p to url
                    }
                if (pendientes.isEmpty()) {
                    onDone(false, "No hay fotos en el catálogo para bajar")
                    return@launch
                }
                var nuevas = 0      // bajada de cero o cambiada en el servidor
                var yaEstaban = 0   // ya estaba guardada en el teléfono
                var fallidas = 0
                pendientes.forEachIndexed { i, (p, url) ->
                    imageDlProgress.value = (i + 1) to pendientes.size
                    // The store call runs on Dispatchers.IO with force set to true, once per
                    // product, in list order.
                    val cambio = withContext(Dispatchers.IO) {
                        ProductImageStore.refreshFromUrlIfChanged(ctx, p.id, url, force = true)
                    }
                    // A true result counts as new. Otherwise a file already on disk counts as
                    // already there, and a missing one as failed. For example, 10 products with 6
                    // true results, 3 existing files and 1 missing give "6 nuevas, 3 ya estaban, 1
                    // no se pudieron bajar".
                    if (cambio) nuevas++
                    else if (ProductImageStore.has(ctx, p.id)) yaEstaban++
                    else fallidas++
                    // pausa corta entre fotos
                    kotlinx.coroutines.delay(140)
                }
                // The revision is bumped once after the loop, so observers refresh a single time.
                bumpImageStore()
                val mensaje = "Fotos en el teléfono: $nuevas nuevas, $yaEstaban ya estaban" +
                    (if (fallidas > 0) ", $fallidas no se pudieron bajar." else ".")
                onDone(true, mensaje)
            } catch (e: Exception) {
                // An exception in any photo stops the loop. Files already saved stay, but the
                // image revision is not bumped.
                onDone(false, humanError(e, "No se pudieron bajar las fotos"))
            } finally {
                // Runs on success, failure and cancellation, so a later call can start again.
                imageDlRunning.value = false
                imageDlProgress.value = null
            }
        }
    }

    /** Desbloqueo local ya guardado en este equipo? */
    fun getDesbloqueoGuardado(): MutableStateFlow<Boolean> = desbloqueoGuardado

    /** Etiqueta para el botón/pantalla: nombre guardado, o el usuario / "Inversor" si no hay nombre. */
    fun getDesbloqueoEtiqueta(): MutableStateFlow<String> = desbloqueoEtiqueta

    // Estado para saber si está cargando los productos
    fun getProductsLoading(): MutableStateFlow<Boolean> = productsLoading

    /**
     * Like the other getters here, this returns the mutable flow itself, so a caller can also
     * write to it.
     */
    fun getLastUpdateMessage(): MutableStateFlow<String?> = lastUpdateMessage

    /**
     * A caller that writes this flow changes the mode used by the next refreshCatalog.
     */
    fun getSearchMode(): MutableStateFlow<String> = searchMode

    // Listas de categorías y ubicaciones para llenar los filtros de la vista Productos.
    fun getCategories(): MutableStateFlow<List<Category>> = categories

    internal fun appCtx(): Application = getApplication()

    /**
     * Stamps the current time and clears the cache flag. It is called only after data came from
     * the server.
     */
    private fun markLiveSnapshot() {
        lastSnapshotAt.value = System.currentTimeMillis()
        snapshotFromCache.value = false
    }

    /** Marca los datos como leídos de la caché (sin conexión). */
    internal fun markCachedSnapshot(at: Long) {
        // A zero or negative saved time leaves the previous timestamp in place instead of showing
        // time zero.
        if (at > 0L) {
            lastSnapshotAt.value = at
        }
        snapshotFromCache.value = true
        // Using cached data also marks the app offline, which switches the products flow to the
        // cache list.
        isOnline.value = false
    }

    /**
     * investorId is read on the calling thread, then the top-level hydrateSnapshots runs on
     * Dispatchers.IO with that id, the application and this ViewModel.
     */
    private fun hydrateSnapshots() {
        viewModelScope.launch {
            val app = appCtx()
            val investorId = this@AdminViewModel.investorId.value
            withContext(Dispatchers.IO) {
                hydrateSnapshots(investorId, app, this@AdminViewModel)
            }
        }
    }

    internal fun unlockStore(): MovilUnlockStore = MovilUnlockStore.get(getApplication<Application>())

    /**
     * An error while reading counts as no credentials: the flag goes false and the label empty.
     */
    internal fun refrescarDesbloqueo() {
        val credenciales = try {
            unlockStore().leer()
        } catch (e: Exception) {
            null
        }
        desbloqueoGuardado.value = credenciales != null
        // A staff label falls back from the saved name to the user name. An investor label falls
        // back to "Inversor".
        desbloqueoEtiqueta.value = when {
            credenciales == null -> ""
            credenciales.kind == MovilUnlockStore.Kind.STAFF -> credenciales.nombre.ifBlank { credenciales.usuario }
            else -> credenciales.nombre.ifBlank { "Inversor" }
        }
    }

    /**
     * Only the host is checked, because the port already defaults to "8082".
     */
    fun hasServerConfig(): Boolean = host.value.isNotBlank()

    /**
     * Asks ApiClientProvider for a client on every call, using the current host, port, scheme,
     * token and device name. saveConfig and cerrarSesionMovil call invalidateCache after changing
     * these values.
     */
    internal fun getApiService(): ApiService =
        ApiClientProvider.getApiService(host.value, port.value, useHttps.value, token.value, deviceName.value)

    /**
     * Plain alias of getApiService.
     */
    fun getRhopoApi(): ApiService = getApiService()

    /**
     * Kept as a deprecated forward to getRhopoApi.
     */
    @Deprecated("Usar getRhopoApi()", ReplaceWith("getRhopoApi()"))
    fun getRonApi(): ApiService = getRhopoApi()

    /**
     * A getter, so every read calls getApiService again. Callers that need one client for several
     * requests keep it in a local, as refreshCatalog and refreshReports do.
     */
    val apiService: ApiService get() = getApiService()

    /**
     * JvmName gives this getter a distinct name on the JVM, apart from getRhopoApi.
     */
    @get:JvmName("rhopoApiService")
    val rhopoApi: ApiService get() = getRhopoApi()

    fun saveConfig(
        newHost: String,
        newPort: String,
        newDevice: String,
        newToken: String,
        newHttps: Boolean
    ) {
        // Preferences are written first, then the flows. Every save also marks the events API as
        // available.
        prefs.edit().apply {
            putString("host", newHost)
            putString("port", newPort)
            putString("device_name", newDevice)
            putString("token", newToken)
            putBoolean("use_https", newHttps)
            putBoolean("movil_eventos_api_ok", true)
            apply()
        }
        host.value = newHost
        port.value = newPort
        deviceName.value = newDevice
        token.value = newToken
        useHttps.value = newHttps
        // Runs after the flows change, so the next getApiService call sees the new values.
        ApiClientProvider.invalidateCache()
    }

    /**
     * Three checks must pass in order: the request completes, the server reports success, and a
     * token is saved. Only then is isOnline set and a full sync started.
     */
    fun testConnection(onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            isConnecting.value = true
            connectionError.value = null
            try {
                val api: ApiService = getApiService()
                val response = withContext(Dispatchers.IO) { fetchConnectionInfo(api) }
                // A response with success false leaves the app offline without raising an
                // exception.
                if (!response.success) {
                    isOnline.value = false
                    connectionError.value = "Respuesta fallida del servidor"
                    onResult(false, "El servidor respondió con código de error.")
                    return@launch
                }
                // Marks the events API as available when the server reports it or reports API
                // version 2 or higher. A missing version counts as 0.
                if (response.movilEventos == true || (response.apiVersion ?: 0) >= 2) {
                    prefs.edit().putBoolean("movil_eventos_api_ok", true).apply()
                }

                // A reachable server without a saved token still counts as offline, because the
                // later calls need the token.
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
                // HTTP errors go through mensajeErrorApi with a fallback text for 401. Other
                // failures show the exception message.
                isOnline.value = false
                val msg = mensajeErrorApi(e, "Token inválido")
                connectionError.value = msg
                onResult(false, msg)
            } catch (e: Exception) {
                isOnline.value = false
                connectionError.value = e.localizedMessage ?: "Error desconocido"
                onResult(false, "Error: ${e.localizedMessage ?: "Consulte su red local"}")
            } finally {
                isConnecting.value = false
            }
        }
    }

    /**
     * Unlike testConnection, this never starts a sync; callers do that from onResult. Both
     * pcAlcanzable and isOnline need the server's success and a non-blank token.
     */
    fun pingServidor(onResult: ((Boolean, String) -> Unit)? = null) {
        // With no host saved, the answer comes at once, with no coroutine and no network call.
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
                val response = withContext(Dispatchers.IO) { pingServidorResponse(api) }
                val tokenOk = token.value.isNotBlank()
                // A server that answers while no token is saved still counts as unreachable here.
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
        // Searches only after a probe has found the PC unreachable. A null value (not yet probed)
        // or true returns at once. The call is not forced, so the 12 s throttle applies.
        if (pcAlcanzable.value != false || buscandoLan) return
        reconectarEnLan(false)
    }

    /**
     * Busca el PC en la misma Wi‑Fi y reconecta con la dirección que anuncie.
     * Throttle: sin [force] no repite la búsqueda antes de 12 s, y nunca lanza dos a la vez.
     */
    fun reconectarEnLan(force: Boolean = false, onResult: ((Boolean, String) -> Unit)? = null) {
        val now = System.currentTimeMillis()
        // While a search runs, the caller gets the current reachability and a "still searching"
        // text instead of a second search.
        if (buscandoLan) {
            onResult?.invoke(pcAlcanzable.value == true, "Sigo buscando el PC en esta Wi‑Fi…")
            return
        }
        // Without force, a call within 12 s of the last start reports the current state. For
        // example, a call 5 s after a search returns "Espera un momento…" unless the PC is already
        // reachable.
        if (!force && now - lastLanAt < 12_000L) {
            onResult?.invoke(pcAlcanzable.value == true, if (pcAlcanzable.value == true) "Ya está conectado" else "Espera un momento…")
            return
        }
        val conToken = token.value.isNotBlank()
        // The flag and timestamp are set before launching, so a call made before the coroutine
        // starts already sees a search in progress.
        buscandoLan = true
        lastLanAt = now
        viewModelScope.launch {
            isConnecting.value = true
            try {
                val hits = withContext(Dispatchers.IO) {
                    // The port falls back to 8082 when the saved text is not a number.
                    reconectarEnLanHits(getApplication(), port.value.toIntOrNull() ?: 8082, this@AdminViewModel)
                }
                if (hits.isEmpty()) {
                    connectionError.value = "No apareció el PC en esta Wi‑Fi"
                    onResult?.invoke(false, "No encontré ELRHOS. Misma Wi‑Fi que la caja y el programa abierto.")
                    return@launch
                }
                // Se prefiere el PC ya configurado; si no aparece, el primero encontrado.
                val mejor = hits.firstOrNull { it.host == host.value } ?: hits.first()
                // The address the PC announces is preferred. A null or blank one falls back to the
                // host the reply came from.
                val nuevoHost = mejor.ipLocal?.takeIf { it.isNotBlank() } ?: mejor.host
                // The token, device name and scheme are kept, and only host and port change. This
                // also invalidates the client cache, so apiService below uses the new address.
                saveConfig(
                    newHost = nuevoHost,
                    newPort = mejor.port.toString(),
                    newDevice = deviceName.value,
                    newToken = token.value,
                    newHttps = useHttps.value
                )
                // Without a token the found host is still saved, but the app stays offline until a
                // QR scan supplies one.
                if (!conToken) {
                    pcAlcanzable.value = false
                    isOnline.value = false
                    connectionError.value = "Falta el token. Escanea el QR una vez."
                    onResult?.invoke(false, "Encontré $nuevoHost. Escanea el QR de la PC una vez para el token.")
                    return@launch
                }
                // apiService is read here after saveConfig, so the check goes to the host just
                // found.
                val ping = withContext(Dispatchers.IO) { reconectarEnLanResponse(apiService) }
                pcAlcanzable.value = ping.success
                isOnline.value = ping.success
                if (ping.success) {
                    connectionError.value = null
                    onResult?.invoke(true, "Reconectado a $nuevoHost")
                    // A sync starts only for a valid session, and the investor panel reloads with
                    // force when an investor is logged in.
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
                // Cleared even on failure or cancellation, so later calls can search again.
                buscandoLan = false
                isConnecting.value = false
            }
        }
    }

    // Fetches server info, products, categories and locations and publishes the results
    // and connection state to the view model's flows.
    fun refreshCatalog() {
        if (host.value.isEmpty()) return
        viewModelScope.launch {
            productsLoading.value = true
            try {
                // The client is kept in a local so the inventory, category and location calls
                // share it.
                var api = apiService
                // If this info call throws, the outer catch runs and none of the later steps
                // happen.
                val info = withContext(Dispatchers.IO) { fetchInfo(api) }
                if (info.success) {
                    // Both branches set the same flag. Either the server reports mobile events, or
                    // its API version is 2 or higher.
                    if (info.movilEventos == true) {
                        prefs.edit().putBoolean("movil_eventos_api_ok", true).apply()
                    } else if ((info.apiVersion ?: 0) >= 2) {
                        prefs.edit().putBoolean("movil_eventos_api_ok", true).apply()
                    }
                    // Read again after a successful info call, so the later calls use a client
                    // built from the settings current at that point.
                    api = apiService
                }

                // The server searches with the current filters and search mode. The products flow
                // then filters the result again on the device.
                val result = repository.refreshProducts(
                    api, searchQuery.value, selectedCategory.value, selectedLocation.value, stockFilter.value, searchMode.value
                )

                if (result.isSuccess) {
                    val list = result.getOrDefault(emptyList())
                    _remoteProducts.value = list
                    connectionError.value = null // Clear out errors on a successful result
                    // An empty list from a successful call still counts as online when the info
                    // call succeeded.
                    isOnline.value = list.isNotEmpty() || info.success

                    if (list.isNotEmpty()) {
                        lastUpdateMessage.value = "${list.size} productos sincronizados"
                        revalidarMiniaturas(list)
                    }
                } else {
                    val errorMsg = result.exceptionOrNull()?.message ?: "Error de inventario"
                    isOnline.value = info.success
                    // Error text with "401" or "Token" (any case) is reported as a token problem.
                    // Any other text says local read mode is in use.
                    connectionError.value = if (errorMsg.contains("401") || errorMsg.contains("Token", true)) {
                        "Token inválido. Escanee el QR en el panel PC (Dispositivos)."
                    } else {
                        "Inventario: $errorMsg (modo lectura local si hay caché)"
                    }
                    Log.w("AdminViewModel", "Inventario falló: $errorMsg")
                }

                // Fetch dynamic categories and locations
                try {
                    val remoteCategories = withContext(Dispatchers.IO) { fetchCategories(api) }
                    categories.value = remoteCategories.categorias ?: emptyList()
                } catch (e: Exception) {
                    Log.w("AdminViewModel", "Could not fetch dynamic categories: ${e.message}")
                }

                try {
                    val remoteLocations = withContext(Dispatchers.IO) { fetchLocations(api) }
                    // The server sends locations as plain names, and each is wrapped in a
                    // Location. A null list gives an empty one.
                    locations.value = remoteLocations.ubicaciones?.map { 
                        Location(nombre = it) 
                    } ?: emptyList()
                } catch (e: Exception) {
                    Log.w("AdminViewModel", "Could not fetch dynamic locations: ${e.message}")
                }
            } catch (e: Exception) {
                // Reached when the info call or the product refresh throws. The app goes offline,
                // and the message text picks one of three hints: token, unreachable host, or
                // generic.
                isOnline.value = false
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
                productsLoading.value = false
            }
        }
    }

    // Carga el resumen del dashboard en segundo plano; si falla, recurre a la copia local.
    fun refreshDashboardResumen() {
        // Does nothing with no host. Otherwise the fetch runs on Dispatchers.IO, and any exception
        // falls back to the saved dashboard.
        if (host.value.isEmpty()) return
        viewModelScope.launch {
            try {
                val resumen = withContext(Dispatchers.IO) {
                    // A failed request is handled in the catch, falling back to the cache.
                    fetchDashboardResumen()
                }
                // A response with success false is only logged. Neither the flow nor the saved
                // copy changes.
                if (!resumen.success) {
                    Log.w("AdminViewModel", "dashboard resumen: ${resumen.message}")
                    return@launch
                }
                dashboardResumen.value = resumen
                isOnline.value = true
                connectionError.value = null
                // The live response is saved before the snapshot time is stamped, so the saved
                // copy and the timestamp match.
                withContext(Dispatchers.IO) { saveDashboardSnapshot(resumen) }
                markLiveSnapshot()
            } catch (e: Exception) {
                Log.w("AdminViewModel", "refreshDashboardResumen: ${e.message}")
                // El dashboard conserva el ultimo valor guardado localmente.
                val cached: DashboardResumen? = withContext(Dispatchers.IO) { loadDashboardSnapshot() }
                // With no saved copy the flow keeps its current value, and no cache time is
                // stamped.
                if (cached != null) {
                    dashboardResumen.value = cached
                    markCachedSnapshot(SnapshotStore.savedAt(appCtx(), "dashboard"))
                }
            }
        }
    }

    // ══════════════════════════════════════════════════════════════════════
    // REFRESH REPORTS
    // ══════════════════════════════════════════════════════════════════════

    fun refreshReports(fechaInicio: String? = null, fechaFin: String? = null) {
        if (host.value.isEmpty()) return
        
        viewModelScope.launch {
            loadingReports.value = true
            try {
                val svc = apiService
                // Dates are yyyy-MM-dd in the device locale. No start date means today and no end
                // date means the start date, so a call with no arguments asks for a one-day range.
                val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val today = dateFormat.format(Date())
                val iniDate = fechaInicio?.takeIf { it.isNotBlank() } ?: today
                val finDate = fechaFin?.takeIf { it.isNotBlank() } ?: iniDate

                // The three reports are fetched one after another. If one throws, the ones already
                // assigned stay in their flows and the catch runs restoreReportsSnapshot.
                val sales = withContext(Dispatchers.IO) {
                    refreshReportsSales(svc, iniDate, finDate)
                }
                salesReport.value = sales
                val expenses = withContext(Dispatchers.IO) {
                    refreshReportsExpenses(svc, iniDate, finDate)
                }
                expenseReport.value = expenses
                val income = withContext(Dispatchers.IO) {
                    refreshReportsIncomes(svc, iniDate, finDate)
                }
                incomeReport.value = income
                incomeVal.value = income.ingresosAdicionales
                // The reports are saved only after all three arrive.
                withContext(Dispatchers.IO) { saveReports(sales, expenses, income) }
                // Poblar el resumen del dashboard; un fallo aquí no detiene el refresco
                try {
                    // A dashboard failure here is only logged, so it does not mark the reports as
                    // cached.
                    val resumen = withContext(Dispatchers.IO) { refreshReportsDash(svc) }
                    if (resumen.success) {
                        dashboardResumen.value = resumen
                        saveDashboardSnapshot(resumen)
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "dashboard resumen: ${e.message}")
                }
                isOnline.value = true
                connectionError.value = null
                markLiveSnapshot()
            } catch (e: Exception) {
                val msg = e.localizedMessage ?: e.message ?: "Error de reportes"
                Log.e(TAG, "Could not fetch reports: $msg")
                // Sin datos del backend: marcar el panel como información
                // guardada (no en vivo).
                withContext(Dispatchers.IO) { restoreReportsSnapshot() }
                // The cache time shown is the newer of the saved sales and dashboard times.
                val cachedAt = listOf(
                    SnapshotStore.savedAt(appCtx(), "sales"),
                    SnapshotStore.savedAt(appCtx(), "dashboard"),
                ).maxOrNull()
                markCachedSnapshot(cachedAt ?: 0L)
                // Only a token-like error changes connectionError. Other failures keep whatever
                // message was there.
                if (msg.contains("401") || msg.contains("Token", ignoreCase = true)) {
                    connectionError.value = "Token inválido. Vuelva a escanear el QR."
                }
            } finally {
                loadingReports.value = false
            }
        }
    }

    // ── Computed / domain helpers ─────────────────────────────────────────

    val isAyudante: Boolean get() = userRole.value == "ayudante"

    /**
     * Computed from userRole on each read. It is a plain property, not a flow, so nothing observes
     * it.
     */
    val isInversor: Boolean get() = userRole.value == "inversor"

    // Módulos guardados en prefs; si no hay o no se pueden leer, los del rol.
    private fun loadModulosGuardados(): MovilModulos {
        // With no saved JSON, or with JSON that fails to parse, the role defaults below apply.
        val raw = prefs.getString("movil_modulos", "") ?: ""
        if (raw.isNotBlank()) {
            try {
                // Keys missing from the JSON take these defaults: stock and escanear default to
                // true, every other module to false.
                val j = org.json.JSONObject(raw)
                return MovilModulos(
                    stock = j.optBoolean("stock", true),
                    stockEditar = j.optBoolean("stock_editar", false),
                    verCostos = j.optBoolean("ver_costos", false),
                    escanear = j.optBoolean("escanear", true),
                    registro = j.optBoolean("registro", false),
                    pedidos = j.optBoolean("pedidos", false),
                    cotizaciones = j.optBoolean("cotizaciones", false),
                    recibir = j.optBoolean("recibir", false),
                    reposicion = j.optBoolean("reposicion", false),
                    corte = j.optBoolean("corte", false),
                    insights = j.optBoolean("insights", false),
                    inversores = j.optBoolean("inversores", false),
                    whatsapp = j.optBoolean("whatsapp", false)
                )
            } catch (_: Exception) {}
        }
        // An unknown or empty role gets the AYUDANTE set.
        val rol = prefs.getString("rol", "") ?: ""
        return when (rol) {
            "admin" -> MovilModulos.ADMIN
            "inversor" -> MovilModulos.INVERSOR
            else -> MovilModulos.AYUDANTE
        }
    }

    /** Persiste y aplica los módulos del móvil según el rol del usuario. */
    fun aplicarModulos(mods: MovilModulos?) {
        // Admin and investor roles always get their fixed sets, whatever the server sent. Only
        // other roles use mods, and null gives AYUDANTE. For example, role "admin" with mods that
        // deny stockEditar still stores ADMIN.
        val efectivo = when {
            userRole.value == "admin" -> MovilModulos.ADMIN
            userRole.value == "inversor" -> MovilModulos.INVERSOR
            mods == null -> MovilModulos.AYUDANTE
            else -> mods
        }
        // Saved with the same keys loadModulosGuardados reads, so a restart restores this exact
        // set.
        prefs.edit().putString("movil_modulos", JSONObject().apply {
            put("stock", efectivo.stock)
            put("stock_editar", efectivo.stockEditar)
            put("ver_costos", efectivo.verCostos)
            put("escanear", efectivo.escanear)
            put("registro", efectivo.registro)
            put("pedidos", efectivo.pedidos)
            put("cotizaciones", efectivo.cotizaciones)
            put("recibir", efectivo.recibir)
            put("reposicion", efectivo.reposicion)
            put("corte", efectivo.corte)
            put("insights", efectivo.insights)
            put("inversores", efectivo.inversores)
            put("whatsapp", efectivo.whatsapp)
        }.toString()).apply()
        modulosMovil.value = efectivo
    }

    fun updateProductStock(productId: Int, newStock: Double, newSalePrice: Double, newPurchasePrice: Double, onComplete: (Boolean, String) -> Unit) {
        // Investors and profiles without stockEditar are refused before any network call.
        if (isInversor || !modulosMovil.value.stockEditar) {
            onComplete(false, "Este perfil no puede modificar inventario")
            return
        }
        viewModelScope.launch {
            try {
                val service = getApiService()
                // The minimum stock and location come from the local cache, defaulting to 0.0 and
                // "General" when the product is not cached. The update call sends all of them
                // together.
                val localProduct = repository.getLocalProductById(productId)
                val minStock = localProduct?.stockMinimo ?: 0.0
                val location = localProduct?.ubicacion ?: "General"

                val result = repository.updateProductStock(
                    service, productId, newStock, minStock, location, newSalePrice, newPurchasePrice
                )
                if (result.isSuccess) {
                    lastUpdateMessage.value = "Producto $productId actualizado exitosamente."
                    // The refresh runs in its own coroutine, so onComplete runs before the catalog
                    // has reloaded.
                    refreshCatalog()
                    onComplete(true, "¡Guardado exitosamente!")
                } else {
                    val errorMsg = result.exceptionOrNull()?.message ?: "Error al actualizar"
                    onComplete(false, errorMsg)
                }
            } catch (e: Exception) {
                onComplete(false, e.localizedMessage ?: "Error de red")
            }
        }
    }

    private fun normalizeScannedCode(raw: String): String = normalizeScannedBarcode(raw)

    /**
     * Ids of zero or below return null without touching the database.
     */
    suspend fun productoLocal(id: Int): Product? =
        if (id <= 0) null
        else withContext(Dispatchers.IO) { repository.getLocalProductById(id) }

    /**
     * Busca entre varios códigos leídos, del más largo al más corto,
     * el primero cuyo producto coincida con la búsqueda.
     */
    suspend fun findProductByBarcodes(codes: List<String>): BarcodeLookupResult? {
        // Codes are normalized, blanks dropped and duplicates merged, then tried longer before
        // shorter.
        val candidates = codes.asSequence()
            .map { normalizeScannedCode(it) }
            .filter { it.isNotEmpty() }
            .distinct()
            .sortedWith(lengthDescendingComparator)
            .toList()
        if (candidates.isEmpty()) return null

        // Each candidate may cost several server calls in findProductByBarcode. The first product
        // that matches its code ends the loop, so exactCodeMatch is always true in the result.
        for (code in candidates) {
            val local = findProductByBarcode(code)
            if (local != null && local.matchesLookup(code)) {
                return BarcodeLookupResult(local, code, true)
            }
        }
        return null
    }

    /**
     * Marca error de conexión cuando la API responde 401 (token inválido o caducado).
     * Devuelve true si lo marcó.
     */
    private fun marcarErrorApiEscanner(e: Exception): Boolean {
        // Only an HTTP 401 is marked, and callers return null when it is. Other errors are left
        // for the caller to log.
        if (e is HttpException && e.code() == 401) {
            connectionError.value = "Token inválido o caducado. En Ajustes escanee de nuevo el QR de la PC."
            return true
        }
        return false
    }

    // ======================= Producto individual =======================
    /**
     * Busca un producto por SKU o código de barras.
     *
     * Si hay servidor configurado, prueba en orden la consulta exacta, la búsqueda
     * y el inventario; lo encontrado en línea se guarda en la caché local. Si no se
     * encuentra nada en el servidor, se consulta la caché local.
     */
    suspend fun findProductByBarcode(code: String): Product? {
        val query = normalizeScannedCode(code)
        // A code that normalizes to empty returns null with no lookup.
        if (query.isEmpty()) return null

        // Three server lookups are tried in order: exact code, search, then full inventory. A 401
        // at any step returns null without trying the local cache. Other errors fall through to
        // the next step.
        if (host.value.isNotBlank()) {
            try {
                val api = getApiService()
                try {
                    val response = withContext(Dispatchers.IO) { findProductByBarcodeExact(api, query) }
                    val serverProduct = response.resolvedProduct
                    // A found product is enriched and cached even when it does not match the
                    // query. In that case it is not returned, and the search step runs next.
                    if (response.success && serverProduct != null) {
                        isOnline.value = true
                        connectionError.value = null
                        val enriched = enrichProduct(serverProduct)
                        withContext(Dispatchers.IO) { repository.upsertCatalogBatch(listOf(enriched)) }
                        if (enriched.matchesLookup(query)) return enriched
                    }
                } catch (e: Exception) {
                    if (marcarErrorApiEscanner(e)) return null
                    Log.d("AdminViewModel", "producto-por-codigo: ${e.message}")
                }
                try {
                    val search = withContext(Dispatchers.IO) { findProductByBarcodeSearch(api, query) }
                    // pickProductForScan chooses among the search results for this code. No pick
                    // moves on to the inventory step.
                    val found = pickProductForScan(search.items ?: emptyList(), query)
                    if (found != null) {
                        isOnline.value = true
                        connectionError.value = null
                        val enriched = enrichProduct(found)
                        withContext(Dispatchers.IO) { repository.upsertCatalogBatch(listOf(enriched)) }
                        return enriched
                    }
                } catch (e: Exception) {
                    if (marcarErrorApiEscanner(e)) return null
                    Log.w("AdminViewModel", "searchProducts escáner: ${e.message}")
                }
                try {
                    // Last server step, over the inventory listing.
                    val all = withContext(Dispatchers.IO) { findProductByBarcodeInv(api, query) }
                    val found = pickProductForScan(all.items ?: emptyList(), query)
                    if (found != null) {
                        isOnline.value = true
                        connectionError.value = null
                        val enriched = enrichProduct(found)
                        withContext(Dispatchers.IO) { repository.upsertCatalogBatch(listOf(enriched)) }
                        return enriched
                    }
                } catch (e: Exception) {
                    if (marcarErrorApiEscanner(e)) return null
                    Log.w("AdminViewModel", "getProducts escáner: ${e.message}")
                }
            } catch (e: Exception) {
                // Reached when getApiService itself throws. A non-401 error is logged and shown,
                // and the local cache is still tried below.
                if (!marcarErrorApiEscanner(e)) {
                    Log.w("AdminViewModel", "Remote barcode query failed: ${e.message}")
                    connectionError.value = e.localizedMessage
                }
            }
        }

        // Respaldo en local: solo si coincide con lo escaneado.
        val local = withContext(Dispatchers.IO) { repository.getLocalProductByCode(query) }
            ?: return null
        // A cached product that does not match the scanned code counts as not found.
        if (!local.matchesLookup(query)) return null
        return enrichProduct(local)
    }

    /**
     * Busca un producto por código de barras para /quick.
     * 1) Caché local (rápido, offline).
     * 2) Consulta al backend (respaldo si aún no está en caché).
     * Si el backend responde OK, el producto queda en la caché local para próximas búsquedas.
     */
    suspend fun findProductQuickByCode(code: String): Product? {
        val raw = normalizeScannedCode(code)
        if (raw.isEmpty()) return null

        // The local cache answers first, with no network. Only a miss, or a cached product that
        // does not match, goes to the server.
        withContext(Dispatchers.IO) {
            repository.getLocalProductByCode(raw)
        }?.takeIf { it.matchesLookup(raw) }?.let { return it }

        // With no host, a cache miss ends here.
        if (host.value.isBlank()) return null
        return try {
            val api = withContext(Dispatchers.IO) { apiService.getProductByCode(raw) }
            // A response with success false, or with no product, returns null without caching
            // anything.
            if (!api.success) return null
            val product = api.resolvedProduct ?: return null

            // Backend OK → persistir en caché local.
            withContext(Dispatchers.IO) {
                // Cached before the match check, like the exact step of findProductByBarcode, but
                // not enriched.
                repository.upsertCatalogBatch(listOf(product))
            }

            if (product.matchesLookup(raw)) product else null
        } catch (e: Exception) {
            // Any error returns null. A 401 also sets the token message.
            marcarErrorApiEscanner(e)
            null
        }
    }

    /** Sugerencias de la hoja de pedido; si hay host configurado se intenta completarlas, y ante error quedan las locales. */
    suspend fun fetchHojaPedidoHints(code: String, product: Product?): HojaPedidoHints {
        val key = code.trim()
        val prefs = AdminApplication.sharedPreferences
        // Learned data is read from preferences under the trimmed code.
        val learn = HojaPedidoAprendizaje.load(prefs, key)
        val stock = product?.realStock ?: 0.0
        val min = product?.stockMinimo ?: 0.0
        // Local hints are always built first, so there is something to return offline or when the
        // server part fails.
        val wrn = HojaPedidoAprendizaje.advertirLocal(learn, stock, min)
        val suggestStaff = HojaPedidoAprendizaje.sugerenciaLocal(learn)
        val msgStock: String? = if (wrn) HojaPedidoAprendizaje.mensajeLocal(learn, stock) else null
        val suggestionLabel: String? = suggestStaff?.let { "Sueles pedir $it pz" }
        val bajo = HojaPedidoAprendizaje.stockBajo(stock, min)
        val hints = HojaPedidoHints(wrn, msgStock, suggestStaff, suggestionLabel, bajo)
        // With no host, the local hints are final.
        if (host.value.isBlank()) {
            return hints
        }
        return try {
            // coroutineScope lets buildHojaPedidoHints start child requests that all finish or
            // fail together before this returns. An exception from any child lands in the catch
            // and returns the local hints.
            coroutineScope {
                buildHojaPedidoHints(this@AdminViewModel, hints, key, product)
            }
        } catch (e: Exception) {
            Log.w("AdminViewModel", "fetchHojaPedidoHints: ${e.message}")
            hints
        }
    }

    /**
     * Writes the sent lines into the learned data that fetchHojaPedidoHints reads.
     */
    fun recordarHojaPedidoLineas(lines: List<Pair<String, Int>>) {
        HojaPedidoAprendizaje.recordLines(AdminApplication.sharedPreferences, lines)
    }

    /**
     * Returns an empty list with no host or on any error. Orders whose recepcionConfirmada is null
     * or false count as pending.
     */
    suspend fun fetchPedidosPendientesRecepcion(): List<PedidoVerificadorItem> {
        if (host.value.isBlank()) return emptyList()
        return try {
            withContext(Dispatchers.IO) {
                (apiService.getPedidosVerificador().cotizaciones ?: emptyList())
                    .filter { it.recepcionConfirmada != true }
            }
        } catch (e: Exception) {
            Log.w("AdminViewModel", "fetchPedidosPendientesRecepcion: ${e.message}")
            emptyList()
        }
    }

    /**
     * Null means no host, a failed call, or an unsuccessful response; callers cannot tell these
     * apart.
     */
    suspend fun fetchPedidoVerificacion(id: Int): PedidoVerificacionDetalle? {
        if (host.value.isBlank()) return null
        return try {
            withContext(Dispatchers.IO) {
                val r = getApiService().getPedidoVerificacion(id)
                if (r.success) r.pedido else null
            }
        } catch (e: Exception) {
            Log.w("AdminViewModel", "fetchPedidoVerificacion: ${e.message}")
            null
        }
    }

    suspend fun confirmarRecepcionPedido(
        id: Int,
        body: ConfirmarRecepcionRequest
    ): GenericResponse {
        // No call is made without a host, and the failure comes back as a response instead of an
        // exception.
        if (host.value.isBlank()) {
            return GenericResponse(false, "Sin conexión al PC")
        }
        return try {
            withContext(Dispatchers.IO) {
                // Verification is best-effort; reception is confirmed even if it fails.
                try {
                    getApiService().verificarPedidoProveedor(id, body)
                } catch (_: Exception) { }
                // Only this response reaches the caller. The result of the verification call is
                // discarded.
                getApiService().confirmarRecepcionPedido(id, body)
            }
        } catch (e: Exception) {
            GenericResponse(false, e.message ?: "Error al confirmar")
        }
    }

    suspend fun fetchRutaReposicion(): List<RutaReposicionItem> {
        // An unsuccessful or empty server list also falls back to the local computation, as does
        // an error.
        if (host.value.isNotBlank()) {
            try {
                val r = withContext(Dispatchers.IO) { getApiService().getRutaReposicion() }
                if (r.success && !r.items.isNullOrEmpty()) {
                    return r.items
                }
            } catch (e: Exception) {
                Log.w("AdminViewModel", "ruta API: ${e.message}")
            }
        }
        // Fall back to computing the route from local products.
        val productos = withContext(Dispatchers.IO) { repository.getAllLocalProducts() }
        return productos.mapNotNull { p ->
            val stock = p.realStock
            val mn = p.stockMinimo ?: 0.0
            // Products without a positive minimum use 5 as the threshold. Stock 3 with minimum 0
            // is "bajo", stock 3 with minimum 2 is skipped, and stock 0 is "agotado".
            val umbral = if (mn > 0) mn else 5.0
            val estado = when {
                stock <= 0 -> "agotado"
                stock <= umbral -> "bajo"
                else -> return@mapNotNull null
            }
            // The stored minimum is reported as is, even when the 5 fallback was used. The list is
            // sorted by name with case-sensitive order.
            RutaReposicionItem(p.id, p.nombre, p.codigoPropio, p.codigoProveedor, stock, mn, p.ubicacion, estado)
        }.sortedBy { it.nombre }
    }

    /**
     * Makes up to two extra calls per product: detail, then locations. With no host, or when no
     * client can be built, the input product comes back unchanged.
     */
    suspend fun enrichProduct(product: Product): Product {
        if (host.value.isBlank()) return product
        val api = try {
            getApiService()
        } catch (e: Exception) {
            android.util.Log.w("AdminViewModel", "enrichProduct: ${e.message}")
            return product
        }
        // A detail failure returns the input product at once, and the location call is skipped.
        val withDetail = try {
            val detailResp = withContext(Dispatchers.IO) { enrichProductDetail(api, product) }
            val detailed = detailResp.resolvedProduct
            // An unsuccessful response or a missing detail keeps the product as given.
            if (detailResp.success && detailed != null) product.mergeWithDetail(detailed) else product
        } catch (e: Exception) {
            android.util.Log.w("AdminViewModel", "enrichProduct: ${e.message}")
            return product
        }
        try {
            val ubiResp = withContext(Dispatchers.IO) { enrichProductUbicaciones(api, product) }
            // As a side effect, the last product enriched decides lastScannedUbicaciones. A failed
            // or unsuccessful call leaves an empty list, and an exception leaves the previous
            // list.
            lastScannedUbicaciones.value = if (ubiResp.success) ubiResp.ubicaciones ?: emptyList() else emptyList()
        } catch (_: Exception) {}
        return withDetail
    }

    /**
     * Returns false with no host or on any error, so callers only learn whether the item was
     * queued.
     */
    suspend fun encolarWhatsappPlantilla(numero: String, mensaje: String, tipo: String): Boolean {
        if (host.value.isBlank()) return false
        return try {
            val resp = withContext(Dispatchers.IO) {
                getApiService().enqueueWhatsappCola(
                    WhatsappColaEnqueueRequest(numero, mensaje, tipo)
                )
            }
            resp.success
        } catch (e: Exception) {
            android.util.Log.w("AdminViewModel", "encolarWhatsappPlantilla: ${e.message}")
            false
        }
    }

    suspend fun moverProductoUbicacion(
        productId: Int,
        cantidad: Int,
        origen: String,
        destino: String,
        esPrincipal: Boolean = false
    ): GenericResponse {
        // The same permission check as updateProductStock. Other failures from the call reach the
        // caller as exceptions.
        if (isInversor || !modulosMovil.value.stockEditar) {
            return GenericResponse(false, "Este perfil no puede mover ubicaciones")
        }
        return withContext(Dispatchers.IO) {
            getApiService().moverEntreUbicaciones(
                productId,
                MoverUbicacionRequest(cantidad, origen, destino, esPrincipal)
            )
        }
    }

    fun parseQrPairing(qrText: String): Boolean {
        return try {
            // Returns false when the text does not parse or has no host. The scheme defaults to
            // http, the port to 8082, the token to empty and the name to the current device name.
            // A QR with scheme https and port 9000 saves https as true and port "9000".
            val uri = Uri.parse(qrText.trim())
            if (uri.host.isNullOrBlank()) return false
            val scheme = uri.scheme ?: "http"
            val host = uri.host ?: ""
            val port = if (uri.port == -1) "8082" else uri.port.toString()
            val token = uri.getQueryParameter("token")?.trim() ?: ""
            val name = uri.getQueryParameter("name")?.trim()?.takeIf { it.isNotEmpty() } ?: deviceName.value
            val oldHost = this.host.value
            saveConfig(
                newHost = host,
                newPort = port,
                newDevice = name,
                newToken = token,
                newHttps = (scheme == "https")
            )
            // When the host changes, saved unlock credentials are erased and the unlock state
            // re-read. Errors while erasing are ignored.
            if (host != oldHost) {
                try { unlockStore().borrar() } catch (_: Exception) {}
                refrescarDesbloqueo()
            }
            // Any previous login ends, but the new host and token stay saved.
            cerrarSesionMovil(keepHost = true)
            // The ping result is only logged when it fails. The pairing counts as done once the
            // settings are saved.
            viewModelScope.launch {
                pingServidor { ok, msg ->
                    if (!ok) android.util.Log.w("AdminViewModel", "Emparejamiento QR: $msg")
                }
            }
            true
        } catch (e: Exception) {
            android.util.Log.e("AdminViewModel", "Error parsing QR: ${e.message}")
            false
        }
    }

    fun updateUserRole(newRole: String) {
        prefs.edit().putString("rol", newRole).apply()
        userRole.value = newRole
        // A role change always drops the session expiry, so the user must sign in again.
        invalidarSesion()
        // Any role other than investor also clears the saved investor data.
        if (newRole != "inversor") clearInvestorSession()
    }

    /**
     * Removing the key and zeroing the flow make sesionVigente false at once.
     */
    fun invalidarSesion() {
        prefs.edit().remove("sesion_hasta").apply()
        sesionHasta.value = 0L
    }

    /**
     * Forwards to marcarSesionPersistente.
     */
    fun marcarSesion7Dias() = marcarSesionPersistente()

    /** Sesión larga (400 días). */
    fun marcarSesionPersistente() {
        // Sets the expiry to now plus LOGIN_PERSISTENTE_MS and stores it in preferences.
        val hasta = System.currentTimeMillis() + LOGIN_PERSISTENTE_MS
        prefs.edit().putLong("sesion_hasta", hasta).apply()
        sesionHasta.value = hasta
    }

    /**
     * Compares against the in-memory expiry. Zero, after invalidarSesion, is always in the past.
     */
    fun sesionVigente(): Boolean =
        System.currentTimeMillis() < sesionHasta.value

    /** Para reabrir la app usando el rol ya guardado en el móvil. */
    fun restaurarSesionGuardada(): Boolean {
        // A session needs a host and a role. An investor role also needs a saved investor id above
        // zero.
        if (host.value.isBlank()) return false
        val rol = userRole.value
        if (rol.isBlank()) return false
        if (rol == "inversor" && investorId.value <= 0) return false
        // An expired session is renewed, not refused. With a host and a role saved, this therefore
        // returns true.
        if (!sesionVigente()) {
            // No cerrar sesión por tiempo: se renueva.
            marcarSesionPersistente()
        }
        return true
    }

    fun movilDeviceId(): String {
        var id = prefs.getString("movil_device_id", "") ?: ""
        // The id is generated once and kept in preferences, so it stays the same across launches
        // until preferences are cleared.
        if (id.isBlank()) {
            id = UUID.randomUUID().toString()
            prefs.edit().putString("movil_device_id", id).apply()
        }
        return id
    }

    fun registrarSesionDispositivo() {
        if (host.value.isBlank()) return
        viewModelScope.launch {
            try {
                // Every error is swallowed, so a failed report never reaches the UI.
                kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                    registrarSesionEnIo()
                }
            } catch (_: Exception) { }
        }
    }

    /** Avisa al PC qué sesión (rol, usuario o inversor) usa este dispositivo. */
    private suspend fun registrarSesionEnIo() {
        // Sends the current role, investor id, user name and device name with the stable device
        // id.
        apiService.registrarSesionDispositivo(
            MovilSesionDispositivoRequest(
                deviceId = movilDeviceId(),
                rol = userRole.value,
                inversorId = investorId.value,
                usuario = loginUsuarioNombre.value,
                dispositivo = deviceName.value
            )
        )
    }

    fun loginUsuarioPc(username: String, password: String, onDone: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            if (host.value.isBlank()) {
                onDone(false, "Configura la URL HTTPS de la tienda en Ajustes.")
                return@launch
            }
            // Delegates to the top-level loginUsuarioPc with this ViewModel. A successful login
            // also marks the PC reachable.
            loginUsuarioPc(this@AdminViewModel, username, password) { ok, mensaje ->
                if (ok) pcAlcanzable.value = true
                onDone(ok, mensaje)
            }
        }
    }

    internal fun mensajeErrorApi(e: HttpException, fallback401: String): String =
        mensajeErrorHumano(e, fallback401)

    fun cerrarSesionMovil(keepHost: Boolean = true) {
        // Role, user, modules and investor data are always cleared. The PC is then told about the
        // now-empty session.
        invalidarSesion()
        prefs.edit().remove("rol").remove("movil_usuario").remove("movil_modulos").apply()
        userRole.value = ""
        loginUsuarioNombre.value = ""
        modulosMovil.value = MovilModulos.AYUDANTE
        clearInvestorSession()
        registrarSesionDispositivo()
        // keepHost false also drops the host and token and erases the unlock credentials.
        if (!keepHost) {
            prefs.edit().remove("host").remove("token").apply()
            host.value = ""
            token.value = ""
            pcAlcanzable.value = false
            try { unlockStore().borrar() } catch (_: Exception) {}
            refrescarDesbloqueo()
        }
        // Runs in both cases, so the next client request is built from the cleared settings.
        ApiClientProvider.invalidateCache()
    }

    /** Borra tienda (URL) y cierra sesión. */
    fun borrarVinculoTienda() {
        // Same as cerrarSesionMovil with keepHost set to false.
        cerrarSesionMovil(keepHost = false)
    }

    fun entrarConDesbloqueoGuardado(onDone: (Boolean, String) -> Unit) {
        // A read error counts as no stored credentials.
        val cred = try { unlockStore().leer() } catch (_: Exception) { null }
        // Without credentials, the saved session is the only way in.
        if (cred == null) {
            if (restaurarSesionGuardada()) {
                onDone(true, "Entraste con la sesión guardada")
            } else {
                onDone(false, "No hay huella guardada. Entra con usuario o PIN.")
            }
            return
        }
        when (cred.kind) {
            MovilUnlockStore.Kind.STAFF -> loginUsuarioPc(cred.usuario, cred.password) { ok, msg ->
                when {
                    ok -> onDone(true, msg)
                    // If the login fails while the PC is not known to be reachable and a saved
                    // session can be restored, the user still gets in offline. If the PC answered,
                    // the login error is reported.
                    pcAlcanzable.value != true && restaurarSesionGuardada() -> onDone(true, "Sin PC · entras con lo guardado")
                    else -> onDone(false, msg)
                }
            }
            MovilUnlockStore.Kind.INVERSOR -> loginInvestor(cred.inversorId, cred.pin) { ok, msg ->
                when {
                    ok -> onDone(true, msg)
                    pcAlcanzable.value != true && restaurarSesionGuardada() -> onDone(true, "Sin PC · entras con lo guardado")
                    else -> onDone(false, msg)
                }
            }
        }
    }

    private fun aplicarPctInversor(raw: Double?, esCienPorciento: Boolean? = false) {
        val pct = normalizarPorcentajeGanancia(raw, esCienPorciento)
        // Values of 0.04 or less after normalizing are ignored, so a missing or zero percentage
        // keeps the previous one.
        if (pct <= 0.04) return
        investorPct.value = pct
        prefs.edit().putFloat("inversor_pct", pct.toFloat()).apply()
    }

    private fun aplicarPctDesdePanel(panel: InvestorMobilePanelResponse?) {
        if (panel == null) return
        // Panel-level fields win over the nested inversor fields for the percentage. Either flag
        // marks the hundred-percent case.
        aplicarPctInversor(
            raw = panel.porcentajeGanancia ?: panel.inversor?.porcentajeGanancia,
            esCienPorciento = panel.esCienPorciento == true || panel.inversor?.esCienPorciento == true
        )
    }

    fun considerarPedirCumple(fecha: String?) {
        val inv = investorId.value
        if (inv <= 0) {
            pedirFechaCumple.value = false
            return
        }
        val limpia = fecha?.trim().orEmpty()
        // A date of at least 10 characters is stored (first 10 only) and ends the prompt.
        // Otherwise the prompt shows unless this investor opted out before.
        if (limpia.length >= 10) {
            prefs.edit().putString("inv_fecha_nac_$inv", limpia.take(10)).apply()
            pedirFechaCumple.value = false
            return
        }
        val yaOmitido = prefs.getBoolean("inv_cumple_omitido_$inv", false)
        pedirFechaCumple.value = !yaOmitido
    }

    /**
     * The opt-out is stored per investor, so a different investor on the same phone is still
     * asked.
     */
    fun omitirFechaCumple() {
        val inv = investorId.value
        if (inv > 0) {
            prefs.edit().putBoolean("inv_cumple_omitido_$inv", true).apply()
        }
        pedirFechaCumple.value = false
    }

    fun guardarFechaCumple(fecha: String, onDone: (Boolean, String) -> Unit = { _, _ -> }) {
        val inv = investorId.value
        val clean = fecha.trim().take(10)
        // Only 10 characters are kept. A shorter text, or no investor, is refused without a
        // network call.
        if (inv <= 0 || clean.length < 10) {
            onDone(false, "Elige una fecha")
            return
        }
        viewModelScope.launch {
            try {
                val r = withContext(Dispatchers.IO) {
                    guardarFechaCumpleRes(this@AdminViewModel, inv, clean)
                }
                // On success the date and the opt-out flag are both stored, so
                // considerarPedirCumple stays silent later even with no date.
                if (r.success) {
                    prefs.edit()
                        .putString("inv_fecha_nac_$inv", clean)
                        .putBoolean("inv_cumple_omitido_$inv", true)
                        .apply()
                    pedirFechaCumple.value = false
                    onDone(true, "Listo. Ese día te llega un mensaje.")
                } else {
                    onDone(false, r.message ?: "No se pudo guardar")
                }
            } catch (e: Exception) {
                onDone(false, e.localizedMessage ?: "No se pudo guardar")
            }
        }
    }

    /**
     * Clears preferences and every investor flow. The day windows investorDays and
     * investorAnalysisViewDays are kept.
     */
    fun clearInvestorSession() {
        pedirFechaCumple.value = false
        prefs.edit().remove("inversor_id").remove("inversor_nombre").remove("inversor_pct").apply()
        investorId.value = 0
        investorName.value = ""
        investorPct.value = 0.0
        investorPanel.value = null
        investorCart.value = emptyList()
        investorAnalysis.value = null
        investorAnalysisFetchedAt.value = 0L
        investorLoginMessage.value = null
        investorEvidenceNotice.value = null
        investorEvidenceItems.value = emptyList()
    }

    fun setInvestorCartQty(item: InvestorMobileStockItem, qty: Double) {
        // An item marked as not orderable can only be set to zero.
        if (item.puedePedir == false && qty > 0) return
        val itemId = item.id ?: 0
        val codigo = item.codigo.orEmpty()
        val nombre = item.nombre.orEmpty()
        // Negative amounts become 0, which removes the line.
        val cantidad = qty.coerceAtLeast(0.0)
        // Reemplaza cualquier entrada previa del mismo producto (por código o id).
        val sinProducto = investorCart.value.filterNot { existing ->
            (itemId > 0 && existing.id == itemId) ||
                (codigo.isNotBlank() && existing.codigo == codigo)
        }
        // Any earlier line for this product, by id or code, is removed first. A cart with id 7 at
        // 2, set to 5, becomes one line with 5 at the end of the list; set to 0, it loses the
        // line.
        investorCart.value = if (cantidad <= 0) {
            sinProducto
        } else {
            sinProducto + InvestorMobileOrderLine(
                itemId.takeIf { it > 0 },
                codigo.ifBlank { null },
                nombre.ifBlank { null },
                cantidad
            )
        }
    }

    fun clearInvestorCart() {
        investorCart.value = emptyList()
    }

    fun loginInvestor(id: Int, pin: String, onDone: (ok: Boolean, msg: String) -> Unit) {
        viewModelScope.launch {
            try {
                // InvestorPinLogin is built with this ViewModel and invoked on Dispatchers.IO.
                val r = withContext(Dispatchers.IO) { InvestorPinLogin(this@AdminViewModel, id, pin)() }
                val inv = r.inversor
                if (r.success && inv != null) {
                    // Role and identity are saved before the flows are set, so a restart after
                    // this point restores the investor.
                    prefs.edit()
                        .putString("rol", "inversor")
                        .putInt("inversor_id", inv.id)
                        .putString("inversor_nombre", inv.nombre)
                        .apply()
                    userRole.value = "inversor"
                    investorId.value = inv.id
                    investorName.value = inv.nombre
                    aplicarPctInversor(inv.porcentajeGanancia, inv.esCienPorciento)
                    investorLoginMessage.value = null
                    // The investor module set is fixed here, whatever the server returned.
                    aplicarModulos(MovilModulos.INVERSOR)
                    // Gives the long session, so the app reopens without asking for the PIN.
                    marcarSesion7Dias()
                    // Guarda los datos de desbloqueo; un fallo aquí no impide el acceso.
                    try {
                        unlockStore().guardarInversor(inv.id, pin, inv.nombre)
                        refrescarDesbloqueo()
                    } catch (_: Exception) {}
                    // The reports and loads below run in their own coroutines, so onDone runs
                    // before the panel and analysis arrive.
                    registrarSesionDispositivo()
                    considerarPedirCumple(inv.fechaNacimiento)
                    // Both loads are forced, so the 4 s panel throttle and the 20-minute analysis
                    // reuse are skipped.
                    loadInvestorPanel(investorDays.value, true)
                    loadInvestorAnalysis(true)
                    onDone(true, "Bienvenido, ${inv.nombre}")
                } else onDone(false, r.message ?: "PIN incorrecto")
            } catch (e: HttpException) {
                onDone(false, mensajeErrorApi(e, "PIN incorrecto"))
            } catch (e: Exception) {
                onDone(false, e.localizedMessage ?: "No se pudo entrar")
            }
        }
    }

    fun loadInvestorPanel(days: Int = investorDays.value, force: Boolean = false) {
        val id = investorId.value
        if (id <= 0) return
        // Days are clamped to 1..365: 0 becomes 1 and 400 becomes 365. The clamped value is stored
        // even when the load is then skipped.
        val safeDays = days.coerceIn(1, 365)
        investorDays.value = safeDays

        val now = System.currentTimeMillis()
        // A non-forced call within 4 s of the last one returns when a panel is already shown.
        if (!force && investorPanel.value != null && now - lastInvestorPanelLoadAt < 4_000L) return
        // Stamped before the request, so calls made while it runs are throttled too.
        lastInvestorPanelLoadAt = now

        viewModelScope.launch {
            investorPanelLoading.value = true
            try {
                // The result pairs the server response with the cached copy; enrichWithCache
                // merges them below.
                val fromApi = withContext(Dispatchers.IO) { InvestorPanelFetch(this@AdminViewModel, id, safeDays)() }
                val r = fromApi.first
                if (r.success) {
                    // Se completa la respuesta del API con lo guardado en caché.
                    val panel = r.enrichWithCache(fromApi.second)
                    investorPanel.value = panel
                    aplicarPctDesdePanel(panel)
                    // Stores product stubs from the panel in the local cache.
                    persistInvestorPanelImages(panel)
                    considerarPedirCumple(panel.inversor?.fechaNacimiento)
                    // Each successful panel load also looks for new evidence photos.
                    syncInvestorEvidenceOnConnect()
                    // The merged panel is saved before being marked live, so a later offline start
                    // shows this copy.
                    withContext(Dispatchers.IO) { InvestorPanelSave(this@AdminViewModel, id, panel)() }
                    isOnline.value = true
                    markLiveSnapshot()
                    investorLoginMessage.value = null
                } else {
                    investorLoginMessage.value = r.message
                }
                // Runs after any panel response, successful or not, without force, so the
                // 20-minute reuse applies.
                loadInvestorAnalysis(false)
            } catch (e: HttpException) {
                // Error de respuesta del API: se usan los últimos datos guardados.
                val local = withContext(Dispatchers.IO) { LocalInvestorPanelLoad1(this@AdminViewModel, id)() }
                // An HTTP error with a saved panel shows the cached copy. Only with no copy is the
                // error shown.
                if (local != null) {
                    investorPanel.value = local
                    aplicarPctDesdePanel(local)
                    markCachedSnapshot(SnapshotStore.savedAt(appCtx(), SnapshotStore.investorPanelKey(id)))
                } else {
                    investorLoginMessage.value = mensajeErrorApi(e, "Sesión inválida")
                }
            } catch (e: Exception) {
                val local = withContext(Dispatchers.IO) { LocalInvestorPanelLoad2(this@AdminViewModel, id)() }
                if (local != null) {
                    investorPanel.value = local
                    aplicarPctDesdePanel(local)
                    markCachedSnapshot(SnapshotStore.savedAt(appCtx(), SnapshotStore.investorPanelKey(id)))
                    // The saved panel is shown as cached and the error message is cleared.
                    investorLoginMessage.value = null // hay datos: no molestamos con un error de red
                } else {
                    // Sin copia local: se muestra el error.
                    investorLoginMessage.value = e.localizedMessage
                }
            } finally {
                investorPanelLoading.value = false
            }
        }
    }

    /** Busca un ticket de corte por folio. */
    fun buscarTicketCorte(q: String) {
        val id = investorId.value
        val folio = q.trim()
        // Needs a logged-in investor and a non-blank folio. Otherwise nothing happens and the
        // flows keep their values.
        if (id <= 0 || folio.isEmpty()) return
        viewModelScope.launch {
            ticketCorteCargando.value = true
            ticketCorteError.value = null
            try {
                // A response with success false, or with no ticket, clears the detail and shows
                // the server message or a default.
                val r = withContext(Dispatchers.IO) { buscarTicketCorteRes(id, folio) }
                if (r.success && r.ticket != null) {
                    ticketCorteDetalle.value = r.ticket
                } else {
                    ticketCorteDetalle.value = null
                    ticketCorteError.value = r.message ?: "No encontré ese folio"
                }
            } catch (_: Exception) {
                // Any exception clears the detail and shows a fixed text instead of the error.
                ticketCorteDetalle.value = null
                ticketCorteError.value = "No se pudo buscar. Revisa que la caja esté encendida."
            } finally {
                ticketCorteCargando.value = false
            }
        }
    }

    fun cerrarTicketCorte() {
        ticketCorteDetalle.value = null
        ticketCorteError.value = null
    }

    /**
     * Refresca el panel del inversionista y guarda en caché las fotos de sus productos.
     */
    fun refreshInvestorProductsWithImages(onDone: ((Boolean, String) -> Unit)? = null) {
        // Unlike loadInvestorPanel, this reports missing login or host through onDone and ignores
        // the 4 s throttle.
        val id = investorId.value
        if (id <= 0) {
            onDone?.invoke(false, "Entra con tu PIN primero")
            return
        }
        if (host.value.isBlank()) {
            onDone?.invoke(false, "Configura la IP del PC en Ajustes")
            return
        }
        viewModelScope.launch {
            investorPanelLoading.value = true
            try {
                // Stamped before the request, so a loadInvestorPanel call right after is
                // throttled.
                lastInvestorPanelLoadAt = System.currentTimeMillis()
                val (remote, merged) = withContext(Dispatchers.IO) {
                    loadInvestorProducts(id)
                }
                if (remote.success) {
                    // The same merge as loadInvestorPanel. This path does not save the panel
                    // snapshot or mark it live.
                    val panel = remote.enrichWithCache(merged)
                    investorPanel.value = panel
                    aplicarPctDesdePanel(panel)
                    // Counts the stubs that have an image field, used in the success message.
                    val conFoto = persistInvestorPanelImages(panel)
                    // Thumbnails are checked again from stubs built from every panel product.
                    val stubs = panel.productos.orEmpty().map { it.toProductStub() }
                    revalidarMiniaturas(stubs)
                    onDone?.invoke(
                        true,
                        "Actualizado: ${panel.productos.orEmpty().size} productos, $conFoto con foto"
                    )
                } else {
                    onDone?.invoke(false, remote.message ?: "No se pudo actualizar")
                }
            } catch (e: HttpException) {
                onDone?.invoke(false, mensajeErrorApi(e, "Sesión inválida"))
            } catch (e: Exception) {
                onDone?.invoke(false, e.localizedMessage ?: "Sin conexión al PC")
            } finally {
                investorPanelLoading.value = false
            }
        }
    }

    private suspend fun persistInvestorPanelImages(panel: InvestorMobilePanelResponse): Int {
        val enriched = panel.productos.orEmpty().map { it.toProductStub() }
        // Products without a positive id are not merged and not counted.
        val stubs = enriched.filter { it.id > 0 }
        if (stubs.isEmpty()) return 0
        return withContext(Dispatchers.IO) {
            try {
                repository.mergeInvestorPanelIntoCache(stubs)
            } catch (_: Exception) {}
            // The count is returned even when the merge into the cache fails. A product counts
            // when any of its three image fields is non-blank.
            stubs.count {
                !it.imagenUrl.isNullOrBlank() ||
                    !it.rutaFoto.isNullOrBlank() ||
                    !it.imagen.isNullOrBlank()
            }
        }
    }

    /** Ventana de días del análisis, limitada entre 7 y 180. */
    fun setInvestorAnalysisViewDays(days: Int) {
        // 3 becomes 7 and 365 becomes 180.
        investorAnalysisViewDays.value = days.coerceIn(7, 180)
    }

    /** reutiliza el análisis en memoria si tiene menos de 20 min; sin red, usa la copia guardada. */
    fun loadInvestorAnalysis(force: Boolean = false) {
        val uid = investorId.value
        if (uid <= 0) return
        // Reuse needs an analysis in memory for the same investor.
        val frescoCache = investorAnalysis.value != null && investorAnalysis.value?.inversor?.id == uid
        val edadMs = System.currentTimeMillis() - investorAnalysisFetchedAt.value
        // Also needs an age from 1 ms up to under 20 minutes. A copy loaded from the cache never
        // sets the fetch time, so the next non-forced call still goes to the server.
        if (!force && frescoCache && edadMs in 1 until 20 * 60 * 1000L) return
        viewModelScope.launch {
            investorAnalysisLoading.value = true
            try {
                val resp = withContext(Dispatchers.IO) { InvestorAnalysisFetch(this@AdminViewModel, uid)() }
                // An unsuccessful response only shows the message and keeps any analysis already
                // in memory.
                if (!resp.success) {
                    investorLoginMessage.value = resp.message
                } else {
                    investorAnalysis.value = resp
                    val pct = resp.porcentajeGanancia ?: resp.inversor?.porcentajeGanancia
                    aplicarPctInversor(pct, resp.esCienPorciento == true || resp.inversor?.esCienPorciento == true)
                    // Stamped only for live results, which starts the 20-minute reuse window.
                    investorAnalysisFetchedAt.value = System.currentTimeMillis()
                    withContext(Dispatchers.IO) { saveInvestorAnalysis(this@AdminViewModel, uid, resp) }
                    markLiveSnapshot()
                }
            } catch (e: Exception) {
                // On error, a saved copy replaces the current one. Without a copy, the error is
                // shown only when nothing is in memory.
                val local = withContext(Dispatchers.IO) { loadInvestorAnalysisLocal(this@AdminViewModel, uid) }
                if (local != null) {
                    investorAnalysis.value = local
                    markCachedSnapshot(SnapshotStore.savedAt(appCtx(), SnapshotStore.investorAnalysisKey(uid)))
                } else if (investorAnalysis.value == null) investorLoginMessage.value = e.localizedMessage
            } finally {
                investorAnalysisLoading.value = false
            }
        }
    }

    /** envía el pedido del inversor; si se acepta, vacía el carrito. */
    fun sendInvestorOrder(
        lines: List<InvestorMobileOrderLine>,
        notes: String = "",
        onDone: (ok: Boolean, msg: String?) -> Unit,
    ) {
        // No request is sent without a logged-in investor.
        val uid = investorId.value
        if (uid <= 0) {
            onDone(false, "Entra con tu PIN primero")
            return
        }
        viewModelScope.launch {
            try {
                val r = withContext(Dispatchers.IO) { sendInvestorOrderRes(uid, lines, notes) }
                // The cart is cleared only when the server accepts. The lines sent are the ones
                // passed in, not the cart.
                if (r.success) clearInvestorCart()
                // The server message wins; otherwise a default matching the result is used.
                onDone(r.success, r.message ?: if (r.success) "Pedido enviado al PC" else "No se envió")
            } catch (e: Exception) {
                onDone(false, e.localizedMessage ?: "No se pudo enviar")
            }
        }
    }

    /** escanear muchas veces sube cantidad, detalle cloud enriquecido sin recortar keys */
    fun addProductToSession(product: Product, scannedCode: String? = null) {
        val list = scannedSession.value.toMutableList()
        // Lines are keyed by product id, so two products with the same id share one line.
        val idx = list.indexOfFirst { it.product.id == product.id }
        // A repeat scan adds 1 and merges the new product with the old through mergeWithDetail.
        // The scanned code keeps the old value when none is given.
        if (idx != -1) {
            val old = list[idx]
            list[idx] = old.copy(
                product = product.mergeWithDetail(old.product),
                count = old.count + 1,
                scannedCode = scannedCode ?: old.scannedCode,
            )
        } else {
            // A first scan starts at count 1.
            list.add(ScanSessionLine(product, 1, scannedCode))
        }
        scannedSession.value = list
    }

    fun updateSessionProduct(productId: Int, updated: Product) {
        scannedSession.value = scannedSession.value.map { l ->
            if (l.product.id == productId) l.copy(product = updated) else l
        }
    }

    fun removeProductFromSession(product: Product) {
        val currentSession = scannedSession.value.toMutableList()
        val index = currentSession.indexOfFirst { it.product.id == product.id }
        if (index != -1) {
            val line = currentSession[index]
            // A line above 1 is decremented and its old count recorded. A line at 1 is removed and
            // saved whole for undo. An unknown product leaves the list as it is but still
            // publishes it.
            if (line.count > 1) {
                scanUndoStack.push(
                    ScanUndoAction.CountChange(
                        productId = product.id,
                        previousCount = line.count,
                        scannedCode = line.scannedCode
                    )
                )
                _scanCanUndo.value = true
                currentSession[index] = line.copy(count = line.count - 1)
                // Emitted from a coroutine, since emit can suspend while the notice buffer is
                // full.
                viewModelScope.launch {
                    _undoNotice.emit(UndoNotice("Cantidad reducida en cola", false))
                }
            } else {
                scanUndoStack.push(ScanUndoAction.RemovedLine(line))
                _scanCanUndo.value = true
                currentSession.removeAt(index)
                viewModelScope.launch {
                    _undoNotice.emit(UndoNotice("\u00ab${product.nombre.take(40)}\u00bb quitado de la cola", false))
                }
            }
        }
        scannedSession.value = currentSession
    }

    fun clearSession() {
        val snapshot = scannedSession.value
        // An empty queue pushes no undo entry and shows no notice.
        if (snapshot.isEmpty()) return
        scanUndoStack.push(ScanUndoAction.ClearedSession(snapshot))
        _scanCanUndo.value = true
        scannedSession.value = emptyList()
        viewModelScope.launch {
            _undoNotice.emit(UndoNotice("Cola del esc\u00e1ner vaciada (${snapshot.size} l\u00ednea(s))", false))
        }
    }

    fun undoScanSession() {
        // An empty stack returns without changing the undo flag.
        val action = scanUndoStack.pop() ?: return
        when (action) {
            is ScanUndoAction.RemovedLine -> {
                val session = scannedSession.value.toMutableList()
                // A restored line merges into a line for the same product added since, summing the
                // counts. Otherwise it is appended.
                val idx = session.indexOfFirst { it.product.id == action.line.product.id }
                if (idx >= 0) {
                    // Merge the restored line into an existing line for the same product
                    val existing = session[idx]
                    session[idx] = existing.copy(
                        count = existing.count + action.line.count,
                        scannedCode = action.line.scannedCode ?: existing.scannedCode
                    )
                } else {
                    session.add(action.line)
                }
                scannedSession.value = session
            }
            is ScanUndoAction.CountChange -> {
                val session = scannedSession.value.toMutableList()
                // A count change for a line that no longer exists is dropped.
                val idx = session.indexOfFirst { it.product.id == action.productId }
                if (idx >= 0) {
                    session[idx] = session[idx].copy(count = action.previousCount)
                    scannedSession.value = session
                }
            }
            is ScanUndoAction.ClearedSession -> {
                // The saved lines replace the queue entirely, so lines scanned after the clear are
                // lost.
                scannedSession.value = action.lines
            }
        }
        // Stays true while older actions remain on the stack.
        _scanCanUndo.value = scanUndoStack.isNotEmpty()
    }

    /**
     * Exceptions from the request reach the caller, as with generateHtml.
     */
    suspend fun generatePdf(tipo: String, inicio: String, fin: String): ReportFileResponse =
        withContext(Dispatchers.IO) {
            val response = apiService.generatePdfReport(
                ReportGenerationRequest(tipo, inicio, fin, "pdf")
            )
            response
        }

    suspend fun generateHtml(tipo: String, inicio: String, fin: String): ReportFileResponse =
        withContext(Dispatchers.IO) {
            val response = apiService.generateHtmlReport(
                ReportGenerationRequest(tipo, inicio, fin, "html")
            )
            response
        }

    /**
     * Errors reach the caller. A successful answer also marks the app online.
     */
    suspend fun fetchCajaTurnoAbierto(): CajaTurnoAbiertoResponse {
        return withContext(Dispatchers.IO) {
            val response = apiService.getCajaTurnoAbierto()
            if (response.success) {
                isOnline.value = true
                connectionError.value = null
            }
            response
        }
    }

    /**
     * Blank employee and note values are sent as null. Errors reach the caller.
     */
    suspend fun cerrarCajaTurno(
        montoCierre: Double,
        empleadoCierre: String?,
        notas: String?,
        generarDocumentos: Boolean = true
    ): CajaCerrarTurnoResponse {
        return withContext(Dispatchers.IO) {
            apiService.cerrarCajaTurno(
                CajaCerrarTurnoRequest(
                    montoCierre = montoCierre,
                    empleadoCierre = empleadoCierre?.takeIf { it.isNotBlank() },
                    notas = notas?.takeIf { it.isNotBlank() },
                    generarDocumentos = generarDocumentos
                )
            )
        }
    }

    /** Archiva tickets viejos sin WhatsApp. Devuelve mensaje para mostrar en pantalla. */
    suspend fun archivarTicketsSinWhatsapp(dias: Int): String {
        // Always returns text: the server message, a default from the success flag, or the error
        // message.
        return withContext(Dispatchers.IO) {
        try {
            val response = getApiService().archivarTickets(
                mapOf(
                    "dias" to dias,
                    "solo_sin_whatsapp" to true
                )
            )
            response.message ?: if (response.success) "Archivo completado" else "No se pudo archivar"
        } catch (e: Exception) {
            e.message ?: "Error de red"
        }
        }
    }

    /**
     * The HTML URL is preferred, then the file name. Null when both are blank.
     */
    fun cajaHtmlApiPath(response: CajaCerrarTurnoResponse): String? {
        return response.htmlUrl?.takeIf { it.isNotBlank() }
            ?: response.archivoHtml?.takeIf { it.isNotBlank() }
    }

    /**
     * Only a successful, non-empty list marks the app online. Errors reach the caller.
     */
    suspend fun fetchInversores(soloActivos: Boolean): InversoresResponse {
        return withContext(Dispatchers.IO) {
            getApiService().getInversores(soloActivos).also { res ->
                if (res.success && !res.inversores.isNullOrEmpty()) {
                    isOnline.value = true
                    connectionError.value = null
                }
            }
        }
    }

    /**
     * This and the two methods below pass straight through on Dispatchers.IO, and any error
     * reaches the caller.
     */
    suspend fun addInversor(
        inversor: Inversor
    ): SingleInversorResponse {
        return withContext(Dispatchers.IO) {
            getApiService().createInversor(inversor)
        }
    }

    suspend fun modifyInversor(
        id: Int,
        inversor: Inversor
    ): SingleInversorResponse {
        return withContext(Dispatchers.IO) {
            getApiService().updateInversor(id, inversor)
        }
    }

    suspend fun removeInversor(id: Int): GenericResponse {
        return withContext(Dispatchers.IO) {
            getApiService().deleteInversor(id)
        }
    }

    suspend fun fetchPedidos(estado: String? = null): List<PedidoProveedor> {
        return withContext(Dispatchers.IO) {
        try {
            val resolvedState = if (estado == "Todos") null else estado
            val res = getApiService().getPedidos(estado = resolvedState)
            if (res.success) {
                isOnline.value = true
                connectionError.value = null
                res.data ?: emptyList()
            } else emptyList()
        } catch (e: Exception) {
            android.util.Log.w("AdminViewModel", "fetchPedidos: ${e.message}")
            throw e
        }
        }
    }

    /**
     * Same rules as fetchPedidos, for the active list.
     */
    suspend fun fetchPedidosActivos(estado: String? = null): List<PedidoProveedor> {
        return withContext(Dispatchers.IO) { try {
            val estadoFiltro = if (estado == "Todos") null else estado
            val res = getApiService().getPedidosActivos(estado = estadoFiltro)
            if (res.success) {
                isOnline.value = true
                connectionError.value = null
                res.data ?: emptyList()
            } else emptyList()
        } catch (e: Exception) {
            android.util.Log.w("AdminViewModel", "fetchPedidosActivos: ${e.message}")
            throw e
        } }
    }

    /**
     * Same rules as fetchPedidos, for the history list.
     */
    suspend fun fetchPedidosHistorial(estado: String? = null): List<PedidoProveedor> {
        return withContext(Dispatchers.IO) {
            try {
                val estadoFiltro = if (estado == "Todos") null else estado
                val res = getApiService().getPedidosHistorial(estado = estadoFiltro)
                if (res.success) {
                    isOnline.value = true
                    connectionError.value = null
                    res.data ?: emptyList()
                } else emptyList()
            } catch (e: Exception) {
                android.util.Log.w("AdminViewModel", "fetchPedidosHistorial: ${e.message}")
                throw e
            }
        }
    }

    /* ═══════════════════ Pedidos ═══════════════════ */
    suspend fun fetchPedidoDetalle(id: Int): PedidoProveedor? = withContext(Dispatchers.IO) {
        // Errors and unsuccessful responses both give null.
        try {
            val resp = getApiService().getPedido(id)
            if (resp.success) resp.data else null
        } catch (e: Exception) {
            Log.w(TAG, "fetchPedidoDetalle: " + e.message)
            null
        }
    }

    /**
     * The new state is sent as an "estado" field. Errors reach the caller.
     */
    suspend fun cambiarEstadoPedido(id: Int, nuevoEstado: String): GenericResponse =
        withContext(Dispatchers.IO) {
            getApiService().updatePedidoEstado(id, mapOf("estado" to nuevoEstado))
        }

    /**
     * Null when the number could not be generated or the call failed.
     */
    suspend fun generarNumeroCotizacion(): String? = withContext(Dispatchers.IO) {
        try {
            val resp = getApiService().generarNumeroCotizacion()
            if (resp.success) resp.numeroCotizacion else null
        } catch (e: Exception) {
            Log.w(TAG, "generarNumeroCotizacion: " + e.message)
            null
        }
    }

    /**
     * Errors reach the caller.
     */
    suspend fun crearCotizacion(request: CreateCotizacionRequest): GenericResponse =
        withContext(Dispatchers.IO) { getApiService().crearCotizacion(request) }

    /**
     * Absolute URL built from serverBaseUrl. cotizacionPdfApiPath gives the same path without the
     * base.
     */
    fun cotizacionPdfUrl(cotizacionId: Int): String =
        serverBaseUrl() + "/api/cotizaciones/" + cotizacionId + "/pdf"

    /** Ruta relativa del PDF, sin la URL base del servidor. */
    fun cotizacionPdfApiPath(cotizacionId: Int): String = "/api/cotizaciones/$cotizacionId/pdf"

    suspend fun generarPdfCotizacionProveedor(
        proveedorId: Int,
        productos: List<CotizacionProveedorProductoLine>,
    ): GenerarPdfCotizacionProveedorResponse? {
        // Returns null without calling when there is no host, no valid supplier or no lines.
        if (host.value.isBlank() || proveedorId <= 0 || productos.isEmpty()) return null
        return try {
            withContext(Dispatchers.IO) {
                getApiService().generarPdfCotizacionProveedor(
                    GenerarPdfCotizacionProveedorRequest(
                        listOf(proveedorId),
                        productos,
                    ),
                )
            }
        } catch (e: Exception) {
            Log.w(TAG, "generarPdfCotizacionProveedor: " + e.message)
            // A failed call becomes an unsuccessful response carrying the error text, so callers
            // can tell not attempted (null) from failed.
            GenerarPdfCotizacionProveedorResponse(
                false,
                e.message ?: "Error al generar PDF",
            )
        }
    }

    /**
     * Empty with no host, on an unsuccessful response or on error.
     */
    suspend fun fetchCotizacionesProveedorHistorial(): List<CotizacionProveedorHistorial> {
        if (host.value.isBlank()) return emptyList()
        return try {
            withContext(Dispatchers.IO) {
                val resp = getApiService().getCotizacionesProveedorHistorial()
                if (resp.success) resp.cotizaciones ?: emptyList() else emptyList()
            }
        } catch (e: Exception) {
            Log.w(TAG, "fetchCotizacionesProveedorHistorial: " + e.message)
            emptyList()
        }
    }

    suspend fun prepararWhatsappCotizacionProveedor(
        cotizacionId: Int,
        tipo: String?,
        telefono: String? = null,
        encolar: Boolean = false
    ): PrepararWhatsappDocResponse? {
        // A null tipo is sent as "cotizacion". Null means no host, an invalid id or an error.
        if (host.value.isBlank() || cotizacionId <= 0) return null
        return try {
            withContext(Dispatchers.IO) {
                getApiService().prepararWhatsappCotizacionProveedor(
                    cotizacionId,
                    PrepararWhatsappDocRequest(
                        tipo = tipo ?: "cotizacion",
                        telefono = telefono,
                        encolar = encolar
                    )
                )
            }
        } catch (e: Exception) {
            Log.w("AdminViewModel", "prepararWhatsappCotizacionProveedor: ${e.message}")
            null
        }
    }

    /**
     * Same request shape and rules as the supplier variant.
     */
    suspend fun prepararWhatsappCotizacionCliente(
        cotizacionId: Int,
        tipo: String?,
        telefono: String? = null,
        encolar: Boolean = false
    ): PrepararWhatsappDocResponse? {
        if (host.value.isBlank() || cotizacionId <= 0) return null
        return try {
            withContext(Dispatchers.IO) {
                getApiService().prepararWhatsappCotizacionCliente(
                    cotizacionId,
                    PrepararWhatsappDocRequest(
                        tipo = tipo ?: "cotizacion",
                        telefono = telefono,
                        encolar = encolar
                    )
                )
            }
        } catch (e: Exception) {
            Log.w("AdminViewModel", "prepararWhatsappCotizacionCliente: ${e.message}")
            null
        }
    }

    /**
     * A successful call marks the app online. Errors are logged and rethrown.
     */
    suspend fun fetchCotizaciones(): List<com.example.data.model.CotizacionCliente> =
        withContext(Dispatchers.IO) {
            try {
                val response = getApiService().getCotizaciones()
                if (response.success) {
                    isOnline.value = true
                    connectionError.value = null
                    response.data ?: emptyList()
                } else {
                    emptyList()
                }
            } catch (e: Exception) {
                Log.w("AdminViewModel", "fetchCotizaciones: ${e.message}")
                throw e
            }
        }

    /**
     * Starts both refreshes without waiting. They run concurrently, and each updates isOnline on
     * its own.
     */
    fun syncAllServerData() {
        if (host.value.isEmpty()) return
        refreshCatalog()
        refreshReports()
    }

    /** URL base del backend sin barra final. */
    fun serverBaseUrl(): String {
        val scheme = if (useHttps.value) "https" else "http"
        val h = host.value.trim()
            .removePrefix("http://")
            .removePrefix("https://")
            .trimEnd('/')
        return "$scheme://$h:${port.value}"
    }

    fun absoluteServerUrl(path: String): String {
        val base = serverBaseUrl().trimEnd('/')
        if (path.isBlank()) return base
        // "api/x" and "/api/x" both give the base followed by "/api/x". A blank path gives the
        // base alone.
        return if (path.startsWith("/")) "$base$path" else "$base/$path"
    }

    fun cotizacionProveedorIdFromReferencia(referencia: String?): Int {
        if (referencia.isNullOrBlank()) return 0
        // Finds the first "cotizacion_prov_" followed by digits anywhere in the text, ignoring
        // case. "doc_cotizacion_prov_42.pdf" gives 42. No match, or a number too large for Int,
        // gives 0.
        val m = Regex("cotizacion_prov_(\\d+)", RegexOption.IGNORE_CASE).find(referencia)
        return m?.groupValues?.getOrNull(1)?.toIntOrNull() ?: 0
    }

    /**
     * Same rule for "cotizacion_cli_".
     */
    fun cotizacionClienteIdFromReferencia(referencia: String?): Int {
        if (referencia.isNullOrBlank()) return 0
        val m = Regex("cotizacion_cli_(\\d+)", RegexOption.IGNORE_CASE).find(referencia)
        return m?.groupValues?.getOrNull(1)?.toIntOrNull() ?: 0
    }

    /** Solo formato de venta (no cotizaciones). */
    fun ventaIdFromReferencia(referencia: String?): Int {
        if (referencia.isNullOrBlank()) return 0
        // Matches "venta_" followed by digits anywhere, ignoring case, so "x_venta_12" gives 12.
        val m = Regex("venta_(\\d+)", RegexOption.IGNORE_CASE).find(referencia.trim())
        return m?.groupValues?.getOrNull(1)?.toIntOrNull() ?: 0
    }

    /**
     * A positive ventaId on the item wins over parsing its reference.
     */
    fun ventaIdFromColaItem(item: WhatsappColaItem): Int =
        item.ventaId?.takeIf { it > 0 } ?: ventaIdFromReferencia(item.referencia)

    /**
     * Null for no host, an id of zero or below, an unsuccessful response or an error.
     */
    suspend fun fetchMovilVentaTicket(ventaId: Int): MovilVentaTicketResponse? {
        if (host.value.isBlank() || ventaId <= 0) return null
        return try {
            withContext(Dispatchers.IO) {
                val resp = getApiService().getMovilVentaTicket(ventaId)
                if (resp.success) resp else null
            }
        } catch (e: Exception) {
            Log.w("AdminViewModel", "fetchMovilVentaTicket: ${e.message}")
            null
        }
    }

    /**
     * Null for no host, an invalid id or an error. An unsuccessful response is returned as it is.
     */
    suspend fun prepararWhatsappVenta(
        ventaId: Int,
        baseUrl: String,
        whatsapp: String? = null,
        encolar: Boolean = false,
        actualizarCola: Boolean = false,
        incluirHtml: Boolean = true,
    ): PrepararWhatsappVentaResponse? {
        if (host.value.isBlank() || ventaId <= 0) return null
        return try {
            withContext(Dispatchers.IO) {
                val resp = getApiService().prepararWhatsappVenta(
                    ventaId,
                    PrepararWhatsappVentaRequest(
                        baseUrl = baseUrl,
                        whatsapp = whatsapp,
                        encolar = encolar,
                        actualizarCola = actualizarCola,
                        incluirHtml = incluirHtml,
                    )
                )
                resp
            }
        } catch (e: Exception) {
            Log.w("AdminViewModel", "prepararWhatsappVenta: ${e.message}")
            null
        }
    }

    /**
     * Relative paths; reportFileUrl or absoluteServerUrl turn them into full URLs.
     */
    fun ticketPdfApiPath(ventaId: Int): String = "/api/ticket-digital/$ventaId.pdf"

    fun ticketHtmlApiPath(ventaId: Int): String = "/api/ticket-digital/$ventaId.html"

    fun nombreArchivoCompartir(
        ventaId: Int = 0,
        cotizacionProveedorId: Int = 0,
        cotizacionClienteId: Int = 0,
        extension: String
    ): String {
        val ext = extension.trim().removePrefix(".")
        // The first positive id wins in this order: sale, supplier quote, client quote. Extension
        // "pdf" or ".pdf" with ventaId 5 gives "Ticket_Venta_5.pdf".
        val base = when {
            ventaId > 0 -> "Ticket_Venta_$ventaId"
            cotizacionProveedorId > 0 -> "Cotizacion_Proveedor_$cotizacionProveedorId"
            cotizacionClienteId > 0 -> "Cotizacion_Cliente_$cotizacionClienteId"
            else -> "Documento"
        }
        return "$base.$ext"
    }

    fun reportFileUrl(path: String?): String? {
        if (path.isNullOrBlank()) return null
        // Any text starting with "http" counts as absolute, "https" included. An absolute URL gets
        // the token only when it points at the configured host and is otherwise returned
        // unchanged.
        if (path.startsWith("http")) {
            return if (isConfiguredHost(path)) appendTokenQuery(path) else path
        }
        // A relative path is joined to a base built the same way as serverBaseUrl, and always gets
        // the token.
        val scheme = if (useHttps.value) "https" else "http"
        val clean = host.value
            .trim()
            .removePrefix("http://")
            .removePrefix("https://")
            .trimEnd('/')
        val base = "$scheme://${clean}:${port.value}"
        val url = if (path.startsWith("/")) "$base$path" else "$base/$path"
        return appendTokenQuery(url)
    }

    private fun isConfiguredHost(url: String): Boolean {
        // Compares host names only, ignoring case, scheme and port. An unparsable URL, or an empty
        // configured host, means no match.
        val urlHost = try { URI(url).host } catch (e: Exception) { null } ?: return false
        val configured = host.value
            .trim()
            .removePrefix("http://")
            .removePrefix("https://")
            .substringBefore('/')
            .substringBefore(':')
        return configured.isNotEmpty() && urlHost.equals(configured, ignoreCase = true)
    }

    private fun appendTokenQuery(url: String): String {
        val t = token.value.trim()
        if (t.isEmpty()) return url
        // The token is skipped when none is saved or the URL already contains "token=" anywhere.
        if (url.contains("token=")) return url
        val sep = if (url.contains("?")) "&" else "?"
        // The token is URL-encoded: "/a?b=1" with token "x y" becomes "/a?b=1&token=x+y".
        val enc = URLEncoder.encode(t, "UTF-8")
        return "$url${sep}token=$enc"
    }

    /**
     * Returns the current session, or creates and publishes a new UUID. The change also switches
     * registroEntries to the new, empty session.
     */
    fun ensureRegistroSession(): String {
        val existing = registroSessionId.value
        if (!existing.isNullOrBlank()) return existing
        val id = UUID.randomUUID().toString()
        registroSessionId.value = id
        return id
    }

    fun nuevaSesionRegistro() {
        val oldId = registroSessionId.value ?: return
        // Does nothing when no session exists. The entries are taken from registroEntries before
        // launching, so the helper sees the list as it was at the call.
        val snapshot = registroEntries.value
        viewModelScope.launch {
            nuevaSesionRegistro(this@AdminViewModel, snapshot, oldId)
        }
    }

    fun undoRegistro() {
        viewModelScope.launch {
            val action = registroUndoStack.pop() ?: return@launch
            when (action) {
                is RegistroUndoAction.DeletedLine -> {
                    val sessionId = ensureRegistroSession()
                    // A restored entry gets id 0 and the current session id, which is created if
                    // none exists.
                    val restored = action.entry.copy(id = 0L, sessionId = sessionId)
                    withContext(Dispatchers.IO) { undoRegistroRestoreEntry(restored) }
                }
                is RegistroUndoAction.CantidadChange -> {
                    withContext(Dispatchers.IO) { undoRegistroCantidadChange(action) }
                }
                is RegistroUndoAction.ClearedSession -> {
                    val sessionId = ensureRegistroSession()
                    withContext(Dispatchers.IO) { undoRegistroClearedSession(action, sessionId) }
                }
            }
            // Recomputed after every pop. An empty stack at the start returns before this line and
            // leaves the flag as it was.
            _registroCanUndo.value = registroUndoStack.isNotEmpty()
        }
    }

    /**
     * Clamped to 2000..4000 ms before saving. 1500 is stored as 2000.
     */
    fun setRegistroCooldownMs(ms: Long) {
        val clamped = ms.coerceIn(2_000L, 4_000L)
        prefs.edit().putLong("registro_cooldown_ms", clamped).apply()
        registroScanCooldownMs.value = clamped
    }

    /**
     * Adds a quantity of 1 with the same duplicate rules.
     */
    suspend fun addToRegistro(product: Product, confirmedDuplicate: Boolean = false): Boolean {
        return addToRegistroConCantidad(product, 1, confirmedDuplicate)
    }

    /** Returns false when the product is already in the session and the duplicate was not confirmed. */
    suspend fun addToRegistroConCantidad(
        product: Product,
        cantidad: Int,
        confirmedDuplicate: Boolean
    ): Boolean {
        // The quantity is clamped to 1..999999, so 0 or a negative becomes 1.
        val cant = cantidad.coerceIn(1, 999999)
        // Enriching may call the server twice before anything is written.
        val enriched = enrichProduct(product)
        val sessionId = ensureRegistroSession()
        val dao = AdminApplication.database.registroDao
        val existing = withContext(Dispatchers.IO) {
            // Looks up the latest entry for the same product in this session.
            dao.latestEntryForProduct(sessionId, enriched)
        }
        // An unconfirmed duplicate returns false and writes nothing, so the caller can ask and
        // call again with confirmedDuplicate true.
        if (existing != null && !confirmedDuplicate) return false

        if (existing != null) {
            withContext(Dispatchers.IO) {
                // A confirmed duplicate passes the quantity to the existing entry instead of
                // adding a new line.
                dao.updateEntryQuantity(existing, cant)
            }
            return true
        }

        // The order is the value from nextScanOrder plus one, or 1 when it returns null.
        val order = withContext(Dispatchers.IO) { dao.nextScanOrder(sessionId) } ?: 0
        // The final sale price is preferred over the base price. The unit defaults to "pz", and
        // the short unit falls back to the unit.
        val entry = RegistroScanEntry(
            sessionId = sessionId,
            productId = enriched.id,
            nombre = enriched.nombre,
            codigoPropio = enriched.codigoPropio,
            codigoProveedor = enriched.codigoProveedor,
            stockAtScan = enriched.realStock,
            precioCompra = enriched.precioCompra,
            precioVenta = enriched.precioVentaFinal ?: enriched.precioVenta,
            ubicacion = enriched.ubicacion,
            categoria = enriched.categoria,
            scanOrder = order + 1,
            confirmedDuplicate = confirmedDuplicate,
            idProveedor = enriched.idProveedor,
            proveedorNombre = enriched.proveedorNombre,
            cantidad = cant,
            unidad = enriched.unidad ?: "pz",
            unidadCorta = enriched.unidadCorta ?: enriched.unidad,
            unidadDetalle = enriched.unidadDetalle,
            modoCompra = enriched.modoCompra
        )
        withContext(Dispatchers.IO) { dao.insertEntry(entry) }
        return true
    }

    /**
     * "+" adds to the quantity; "−" at a quantity of one removes the line with undo.
     */
    fun adjustRegistroCantidad(entryId: Long, delta: Int) {
        // Runs the top-level adjustRegistroCantidad with the delta first and the entry id second.
        viewModelScope.launch {
            adjustRegistroCantidad(delta, entryId)
        }
    }

    /**
     * Borra la línea [entryId] del registro. Si [recordUndo] es true, la apila para
     * poder deshacer el borrado y emite el aviso correspondiente.
     */
    fun removeRegistroEntry(entryId: Long, recordUndo: Boolean = true) {
        viewModelScope.launch {
            val dao = AdminApplication.database.registroDao
            // The entry is read before deleting so undo can restore all of its fields. A missing
            // id ends the call silently.
            val entry = withContext(Dispatchers.IO) { dao.getEntryById(entryId) } ?: return@launch
            // When undo is recorded, the undo entry is pushed before the delete, and the notice is
            // emitted after it.
            if (recordUndo) {
                registroUndoStack.push(RegistroUndoAction.DeletedLine(entry))
                _registroCanUndo.value = true
            }
            withContext(Dispatchers.IO) { dao.deleteEntry(entryId) }
            if (recordUndo) {
                _undoNotice.emit(
                    UndoNotice(
                        "«${entry.nombre.take(40)}» quitado del registro",
                        true,
                    )
                )
            }
        }
    }

    /** Proveedores donde puede comprarse el mismo producto. */
    suspend fun fetchProveedoresProducto(productId: Int): List<ProductoProveedor> {
        // Empty with no host, on an unsuccessful response or on error.
        if (host.value.isBlank()) return emptyList()
        return try {
            val response = withContext(Dispatchers.IO) {
                getApiService().getProductoProveedores(productId)
            }
            if (response.success) response.proveedores ?: emptyList() else emptyList()
        } catch (e: Exception) {
            Log.w("AdminViewModel", "proveedores producto: ${e.message}")
            emptyList()
        }
    }

    /** Cambia el proveedor de una fila y actualiza su costo. */
    fun updateRegistroProveedor(entryId: Long, proveedor: ProductoProveedor) {
        viewModelScope.launch {
            val dao = AdminApplication.database.registroDao
            // The entry is read only to check that it exists. The write gets its id and the chosen
            // supplier.
            val entry = withContext(Dispatchers.IO) { dao.getEntryById(entryId) } ?: return@launch
            withContext(Dispatchers.IO) {
                updateRegistroProveedorWrite(entry.id, proveedor)
            }
        }
    }

    /**
     * Reloads the metadata in a coroutine. The flow changes only when getMeta returns.
     */
    fun refreshCatalogSyncMeta() {
        viewModelScope.launch { catalogSyncMeta.value = AdminApplication.catalogSyncRepository.getMeta() }
    }

    /** Borra los datos locales de este teléfono. */
    fun factoryResetLocalData(onComplete: (Boolean, String) -> Unit) {
        // In-memory catalog state is reset only after the local data is deleted. A failure leaves
        // the flows unchanged.
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { factoryResetLocalData() }
                // Clearing the remote list empties the online product view too.
                _remoteProducts.value = emptyList()
                catalogSyncMeta.value = SyncMeta()
                catalogSyncProgress.value = null
                catalogSyncInProgress.value = false
                lastUpdateMessage.value = "Datos locales borrados"
                bumpImageStore()
                connectionError.value = null
                onComplete(
                    true,
                    "Listo: teléfono limpio. Vaya a Ajustes y pulse Sincronizar catálogo."
                )
            } catch (e: Exception) {
                onComplete(false, e.message ?: "No se pudo limpiar")
            }
        }
    }

    fun runCatalogSyncManual(onComplete: (ok: Boolean, message: String) -> Unit) {
        if (host.value.isBlank()) {
            onComplete(false, "Configure el servidor primero")
            return
        }
        viewModelScope.launch {
            catalogSyncInProgress.value = true
            // Starts at (0, 0) before the first page reports.
            catalogSyncProgress.value = 0 to 0
            try {
                // The callback updates progress with (page, total) for each page.
                val result = AdminApplication.catalogSyncRepository.runFullSync(apiService) { page, total ->
                    catalogSyncProgress.value = page to total
                }
                // Success marks the first sync as done and schedules hourly syncs. A count of 500
                // or less adds a hint to the message. Failure reloads the metadata and reports the
                // error text.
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
                catalogSyncInProgress.value = false
                catalogSyncProgress.value = null
            }
        }
    }

    private fun validarProveedorUnicoRegistro(
        entries: List<RegistroScanEntry>,
    ): String? {
        if (entries.isEmpty()) return "No hay productos seleccionados"
        // Distinct supplier ids. More than one is an error, and up to three supplier names are
        // listed.
        val ids = entries.mapNotNull { it.idProveedor }.distinct()
        if (ids.size > 1) {
            val nombres = entries.mapNotNull { it.proveedorNombre }.distinct().take(3)
            return "Proveedores mezclados (${nombres.joinToString(", ")}). Separe la sesi\u00f3n o env\u00ede por proveedor."
        }
        // Without supplier ids, fall back to comparing the supplier names
        if (ids.isEmpty()) {
            // With no supplier id at all, two or more distinct non-blank names are an error. When
            // some entries have ids, only the ids are compared: two entries with id 3 and one
            // without an id pass.
            val nombres = entries.mapNotNull { it.proveedorNombre?.trim() }.filter { it.isNotEmpty() }.distinct()
            if (nombres.size > 1) {
                return "Proveedores mezclados (${nombres.take(3).joinToString(", ")})."
            }
        }
        return null
    }

    /**
     * Envía el registro de escaneos en sesión al PC.
     *
     * @param entryIds null → todo el registro; si no → solo esas filas.
     * @param consolidarDuplicados Si true, agrupa por producto y suma cantidades.
     *                             Si false, envía una línea por cada escaneo.
     */
    fun exportRegistroToPc(
        entryIds: Set<Long>?,
        consolidarDuplicados: Boolean,
        onComplete: (Boolean, String) -> Unit
    ) {
        viewModelScope.launch {
            val all = registroEntries.value
            // null sends the whole session. Otherwise the ids filter the current registroEntries
            // value, and ids not in the session are ignored.
            val entries = entryIds?.let { ids -> all.filter { it.id in ids } } ?: all
            if (entries.isEmpty()) {
                onComplete(false, "No hay registros para enviar")
                return@launch
            }
            // Entries and supplier are checked before the host, so those errors show even offline.
            validarProveedorUnicoRegistro(entries)?.let { err ->
                onComplete(false, err)
                return@launch
            }
            if (host.value.isBlank()) {
                onComplete(false, "Configure la conexión al servidor en Ajustes")
                return@launch
            }
            // Local time without a zone, in US format.
            val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            // The supplier name comes from the first entry, or "proveedor" when it has none.
            val prov = entries.firstOrNull()?.proveedorNombre ?: "proveedor"
            // Cada escaneo cuenta como al menos una unidad.
            val items = if (consolidarDuplicados) {
                // Groups by product id, takes the first entry's fields and sums the quantities,
                // counting each at least 1. Cantidades 0 and 3 for one product send 4.
                entries.groupBy { it.productId }.map { (_, grupo) ->
                    val first = grupo.first()
                    RegistroItemPc(
                        idProducto = first.productId,
                        nombre = first.nombre,
                        codigoPropio = first.codigoPropio,
                        codigoProveedor = first.codigoProveedor,
                        cantidad = grupo.sumOf { it.cantidad.coerceAtLeast(1) }.toDouble(),
                        stockAlEscanear = first.stockAtScan,
                        precioCompra = first.precioCompra,
                        idProveedor = first.idProveedor,
                        escaneadoEn = fmt.format(Date(first.scanTimestamp)),
                        unidad = first.unidadCorta ?: first.unidad,
                        unidadCorta = first.unidadCorta ?: first.unidad,
                        unidadDetalle = first.unidadDetalle,
                        modoCompra = first.modoCompra
                    )
                }
            } else {
                // One line per entry, each with a quantity of at least 1.
                entries.map { e ->
                    RegistroItemPc(
                        idProducto = e.productId,
                        nombre = e.nombre,
                        codigoPropio = e.codigoPropio,
                        codigoProveedor = e.codigoProveedor,
                        cantidad = e.cantidad.coerceAtLeast(1).toDouble(),
                        stockAlEscanear = e.stockAtScan,
                        precioCompra = e.precioCompra,
                        idProveedor = e.idProveedor,
                        escaneadoEn = fmt.format(Date(e.scanTimestamp)),
                        unidad = e.unidadCorta ?: e.unidad,
                        unidadCorta = e.unidadCorta ?: e.unidad,
                        unidadDetalle = e.unidadDetalle,
                        modoCompra = e.modoCompra
                    )
                }
            }
            try {
                val res = withContext(Dispatchers.IO) {
                    enviarRegistroPc(proveedor = prov, entries = entries, items = items)
                }
                // A refused export leaves the local entries untouched, so the user can retry.
                if (!res.success) {
                    onComplete(false, res.message ?: "Error al enviar")
                    return@launch
                }
                // Sent entries are deleted only after the PC accepts them.
                withContext(Dispatchers.IO) {
                    deleteExportedRegistroEntries(entries)
                }
                val sufijo1 = " Lista del teléfono actualizada (líneas enviadas quitadas)."
                onComplete(true, (res.message ?: "Enviado a PC.") + sufijo1)
            } catch (e: Exception) {
                onComplete(false, e.localizedMessage ?: "Error de red")
            }
        }
    }

    /**
     * Sends the trimmed text. Null means no host or an error.
     */
    suspend fun analizarMensajeAtencion(texto: String): WhatsappAnalyzeResponse? {
        if (host.value.isBlank()) {
            return null
        }
        return try {
            withContext(Dispatchers.IO) {
                apiService.analizarMensajeWhatsapp(WhatsappAnalyzeRequest(mensaje = texto.trim()))
            }
        } catch (e: Exception) {
            Log.w("AdminViewModel", "analizarMensajeAtencion: ${e.message}")
            null
        }
    }

    /**
     * Empty with no host, on an unsuccessful response or on error.
     */
    suspend fun cargarMacrosWhatsapp(): List<WhatsappMacro> {
        if (host.value.isBlank()) {
            return emptyList()
        }
        return try {
            val r = withContext(Dispatchers.IO) { apiService.getWhatsappMacros() }
            if (r.success) {
                r.macros.orEmpty()
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            Log.w("AdminViewModel", "cargarMacrosWhatsapp: ${e.message}")
            emptyList()
        }
    }

    // ── Suspend: macros, cola WhatsApp, proveedores ────────────────

    suspend fun guardarMacrosWhatsapp(macros: List<WhatsappMacro>): GenericResponse = withContext(Dispatchers.IO) {
        // Errors reach the caller.
        getApiService().saveWhatsappMacros(WhatsappMacrosSaveRequest(macros = macros))
    }

    /**
     * A null estado is passed on as it is. Empty with no host or on error.
     */
    suspend fun fetchColaWhatsapp(estado: String? = null): List<WhatsappColaItem> {
        if (host.value.isBlank()) return emptyList()
        return try {
            val resp = withContext(Dispatchers.IO) { getApiService().getWhatsappCola(estado) }
            if (resp.success) resp.items ?: emptyList() else emptyList()
        } catch (e: Exception) {
            Log.w(TAG, "fetchColaWhatsapp: ${e.message}")
            emptyList()
        }
    }

    /**
     * Sets the state to "enviado". Any error gives false.
     */
    suspend fun marcarColaEnviada(id: String): Boolean {
        return try {
            val resp = withContext(Dispatchers.IO) {
                getApiService().patchWhatsappCola(id, mapOf("estado" to "enviado"))
            }
            resp.success
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Any error gives false.
     */
    suspend fun eliminarColaItem(id: String): Boolean {
        return try {
            val resp = withContext(Dispatchers.IO) { getApiService().deleteWhatsappCola(id) }
            resp.success
        } catch (e: Exception) {
            false
        }
    }

    suspend fun fetchProveedores(): List<ProveedorItem> {
        if (host.value.isBlank()) return emptyList()
        return try {
            // The server list is returned as it is. Errors give an empty list.
            withContext(Dispatchers.IO) { getApiService().getProveedores() }
        } catch (e: Exception) {
            Log.w(TAG, "fetchProveedores: ${e.message}")
            emptyList()
        }
    }

    suspend fun crearPedidoProveedor(request: CreatePedidoRequest): CreatePedidoResponse = withContext(Dispatchers.IO) {
        getApiService().crearPedido(request)
    }

    /**
     * Errors reach the caller.
     */
    suspend fun agregarProductoRapido(request: AgregarProductoRequest): GenericResponse =
        withContext(Dispatchers.IO) {
            getApiService().agregarProducto(request)
        }

    /**
     * Null means no host or an error.
     */
    suspend fun cotizacionDesdeTexto(
        texto: String,
        guardar: Boolean,
        cliente: String,
        numero: String
    ): CotizacionDesdeTextoResponse? {
        if (host.value.isBlank()) return null
        return try {
            withContext(Dispatchers.IO) {
                getApiService().cotizacionDesdeTexto(
                    CotizacionDesdeTextoRequest(
                        texto = texto,
                        guardar = guardar,
                        cliente = cliente,
                        numeroCotizacion = numero
                    )
                )
            }
        } catch (e: Exception) {
            Log.w(TAG, "cotizacionDesdeTexto: ${e.message}")
            null
        }
    }

    /**
     * Builds a plain-text summary with one line per entry and a total.
     */
    fun buildRegistroShareText(entries: List<RegistroScanEntry>): String {
        if (entries.isEmpty()) return ""
        val sb = StringBuilder()
        sb.appendLine("REGISTRO MÓVIL — ${entries.size} línea(s)")
        var total = 0.0
        entries.forEach { e ->
            val cant = e.cantidad.coerceAtLeast(1).toDouble()
            // Each line counts at least 1, printed as a double. Cantidades 2 and 0 print "x2.0"
            // and "x1.0" and a total of 3.0.
            total += cant
            // The own code is preferred, then the supplier code, then a dash.
            val cod = e.codigoPropio ?: e.codigoProveedor ?: "—"
            val u = e.unidadCorta ?: e.unidad ?: "pz"
            sb.appendLine("- ${e.nombre} | $cod x$cant $u")
        }
        sb.append("Total: $total und. (suma de líneas)")
        return sb.toString().trim()
    }

    /** Consulta actualización APK (LAN primero, nube si no hay servidor local o no responde con una versión). */
    suspend fun fetchApkUpdate(): ApkUpdateResponse {
        // The server's answer is used only when it reports an available APK with a positive
        // versionCode. Anything else, or an error, falls through to fetchR2Manifest.
        if (host.value.isBlank().not()) {
            try {
                val resp = withContext(Dispatchers.IO) {
                    getApiService().getApkUpdate()
                }
                if (resp.success && resp.disponible && (resp.versionCode ?: 0) > 0) {
                    return resp
                }
            } catch (e: Exception) {
                Log.w(TAG, "fetchApkUpdate LAN: ${e.message}")
            }
        }
        // A null manifest and an exception both become an unsuccessful response with a message.
        return try {
            ApkUpdateHelper.fetchR2Manifest()
                ?: ApkUpdateResponse(
                    success = false,
                    message = "No hay APK en el PC ni en la nube"
                )
        } catch (e: Exception) {
            Log.w(TAG, "fetchApkUpdate R2: ${e.message}")
            ApkUpdateResponse(
                success = false,
                message = e.message ?: "Sin conexión"
            )
        }
    }

    /** Datos de empresa configurados en el PC. Null si no hay servidor. */
    suspend fun fetchEmpresaConfig(): EmpresaConfig? {
        // Null means no host, an unsuccessful response or an error.
        if (host.value.isBlank()) return null
        return try {
            val resp = withContext(Dispatchers.IO) {
                getApiService().getEmpresaConfig()
            }
            if (resp.success) resp.empresa else null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Empty with no host, on an unsuccessful response or on error.
     */
    suspend fun fetchClientesVip(): List<ClienteFrecuente> {
        if (host.value.isBlank()) return emptyList()
        return try {
            val resp = withContext(Dispatchers.IO) { apiService.getClientesFrecuentes() }
            if (resp.success) resp.clientes ?: emptyList() else emptyList()
        } catch (_: Exception) {
            emptyList()
        }
    }

    fun loadInvestorEvidence() {
        val invId = investorId.value
        if (invId <= 0) return
        viewModelScope.launch {
            investorEvidenceLoading.value = true
            try {
                val resp = withContext(Dispatchers.IO) { InvestorEvidenceFetch(this@AdminViewModel, invId)() }
                // Only a successful response replaces the list. Failures keep the items already
                // shown.
                if (resp.success) investorEvidenceItems.value = resp.evidencias ?: emptyList()
            } catch (e: Exception) {
                android.util.Log.w("AdminViewModel", "loadInvestorEvidence: ${e.message}")
            } finally {
                investorEvidenceLoading.value = false
            }
        }
    }

    fun syncInvestorEvidenceOnConnect() {
        val invId = investorId.value
        if (invId <= 0) return
        viewModelScope.launch {
            try {
                val synced = withContext(Dispatchers.IO) { syncInvestorEvidence(invId) }
                // The notice and a list reload happen only when at least one photo arrived. Errors
                // are only logged.
                if (synced > 0) {
                    investorEvidenceNotice.value = "Llegaron $synced foto(s) de factura/nota"
                    loadInvestorEvidence()
                }
            } catch (e: Exception) {
                android.util.Log.w("AdminViewModel", "syncInvestorEvidenceOnConnect: ${e.message}")
            }
        }
    }

    // Downloads pending evidence photos not yet stored locally, then marks the stored ones as delivered.
    internal suspend fun downloadPendingInvestorEvidence(invId: Int): Int {
        // Returns 0 on an unsuccessful listing or when nothing is pending. Errors from this
        // request reach the caller.
        val listResp = apiService.listInvestorEvidence(invId, pendientes = 1)
        if (!listResp.success) return 0
        val pendientes = listResp.evidencias ?: emptyList()
        if (pendientes.isEmpty()) return 0
        // Each investor has a folder under the app's files, with one JPG per evidence id.
        val dir = java.io.File(getApplication<Application>().filesDir, "evidencias/inv_$invId")
        dir.mkdirs()
        val entregadas = mutableListOf<Int>()
        for (item in pendientes) {
            // Items without an id are skipped.
            val id = item.id ?: continue
            val archivo = java.io.File(dir, "ev_$id.jpg")
            // A file that exists with content is not downloaded again but still counts as
            // delivered.
            if (!archivo.exists() || archivo.length() == 0L) {
                val response = apiService.downloadInvestorEvidence(invId, id)
                // A failed response or an empty body skips that item, so the server still lists it
                // as pending.
                if (!response.isSuccessful) continue
                val body = response.body() ?: continue
                // A failed copy deletes the partial file and rethrows. The whole call then fails,
                // and nothing is marked delivered.
                try {
                    body.use { b -> archivo.outputStream().use { output -> b.byteStream().copyTo(output) } }
                } catch (e: Exception) {
                    archivo.delete()
                    throw e
                }
            }
            if (archivo.exists() && archivo.length() > 0L) entregadas.add(id)
        }
        // Every stored id is marked in one request, and the count returned is the number marked.
        if (entregadas.isNotEmpty()) {
            apiService.markInvestorEvidenceDelivered(invId, InvestorEvidenceMarkRequest(entregadas))
        }
        return entregadas.size
    }

    /**
     * Refuses without an investor session. Otherwise the top-level upload runs with the investor
     * id.
     */
    fun uploadInvestorEvidenceUris(uris: List<Uri>, notes: String, onDone: (Boolean, String) -> Unit) {
        val invId = investorId.value
        if (invId <= 0) {
            onDone(false, "Sin sesión de inversor")
            return
        }
        viewModelScope.launch {
            uploadInvestorEvidenceUris(uris, invId, notes, onDone)
        }
    }

    fun localInvestorEvidenceFile(evidenceId: Int): File? {
        val invId = investorId.value
        if (invId <= 0) return null
        val f = java.io.File(getApplication<Application>().filesDir, "evidencias/inv_$invId/ev_$evidenceId.jpg")
        // Same path as the download. Null when the file is missing or empty.
        return f.takeIf { it.isFile && it.length() > 0 }
    }

    /**
     * Null means no host or an error.
     */
    suspend fun generarCatalogo(req: CatalogoGenerarRequest): CatalogoGenerarResponse? {
        if (host.value.isBlank()) return null
        return try {
            withContext(Dispatchers.IO) {
                getApiService().generarCatalogo(req)
            }
        } catch (e: Exception) {
            null
        }
    }

    /** Envía una cotización de proveedor en PDF al servidor; devuelve null si no hay host o si falla. */
    suspend fun importarCotizacionPdf(bytes: ByteArray, filename: String): CotizacionImportPdfResponse? {
        // Calls the top-level importarCotizacionPdf with the bytes, file name and this ViewModel.
        if (host.value.isBlank()) return null
        return try {
            withContext(Dispatchers.IO) {
                importarCotizacionPdf(bytes, filename, this@AdminViewModel)
            }
        } catch (e: Exception) {
            Log.w("AdminViewModel", "importarCotizacionPdf: ${e.message}")
            null
        }
    }

    /**
     * Null means no host or an error. A non-positive productId defaults to 0.
     */
    suspend fun subirImagenProducto(codigo: String, bytes: ByteArray, filename: String, productId: Int = 0): GenericResponse? {
        if (host.value.isBlank()) return null
        return try {
            withContext(Dispatchers.IO) {
                subirImagenProductoRes(bytes, codigo, productId, filename)
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Sube la foto del producto a la caja como JPG y, si se publica, refresca las imágenes
     * y el catálogo (o los productos con imágenes del inversor).
     */
    fun publicarFotoProducto(
        productId: Int,
        codigo: String,
        bytes: ByteArray,
        onDone: (Boolean, String) -> Unit
    ) {
        viewModelScope.launch {
            if (host.value.isBlank()) {
                onDone(false, "Foto en el teléfono. Conecta la PC para publicarla en el catálogo.")
                return@launch
            }
            // A photo needs a code or a positive id to be published.
            if (codigo.isBlank() && productId <= 0) {
                onDone(false, "Foto en el teléfono. Falta código para publicarla en la caja.")
                return@launch
            }
            try {
                // A blank code is sent as "id" plus the product id, so id 15 gives "id15".
                val codigoFinal = codigo.ifBlank { "id$productId" }
                val ext = "jpg"
                // The file name uses the positive id, or else the code. Id 15 gives "foto_15.jpg",
                // and id 0 with code "ABC" gives "foto_ABC.jpg".
                val filename = "foto_${productId.takeIf { it > 0 } ?: codigo}.$ext"
                // subirImagenProducto checks the host again and turns errors into null, which is
                // reported as a failure.
                val rsp = subirImagenProducto(codigoFinal, bytes, filename, productId)
                val ok = rsp?.success == true
                val msg = when {
                    ok -> "Foto publicada en el catálogo de la caja"
                    else -> rsp?.message ?: "No se pudo publicar en la caja"
                }
                // The result is reported before the refresh, which runs only on success.
                onDone(ok, msg)
                if (!ok) return@launch
                bumpImageStore()
                // Investors refresh their panel products with images, and every other role
                // refreshes the catalog.
                if (userRole.value == "inversor") refreshInvestorProductsWithImages { _, _ -> } else refreshCatalog()
            } catch (e: Exception) {
                onDone(false, humanError(e, "No se pudo publicar en la caja"))
            }
        }
    }

    /** Encola en segundo plano una actualización de stock. */
    fun enqueueOfflineStockUpdate(productId: Int, stock: Double, stockMinimo: Double, ubicacion: String) {
        // Runs the top-level runEnqueueOfflineStockUpdate in a coroutine and returns at once.
        viewModelScope.launch {
            runEnqueueOfflineStockUpdate(productId, stock, stockMinimo, ubicacion)
        }
    }

    /**
     * One snapshot of the query, filters and online flag built by filtersFlow.
     */
    internal data class ProductFilters(
        val query: String = "",
        val category: String? = null,
        val location: String? = null,
        val stock: String? = null,
        val online: Boolean = false
    )

    /**
     * Returned by findProductByBarcodes with the normalized code that matched.
     */
    data class BarcodeLookupResult(
        val product: Product,
        val scannedCode: String,
        val exactCodeMatch: Boolean
    )

    /** Undo notice signal: message + whether it applies to a registro. */
    data class UndoNotice(val message: String, val forRegistro: Boolean)

    companion object {
        private const val TAG = "AdminViewModel"
        /**
         * 400 days × 24 h × 60 min × 60 s × 1000 ms = 34,560,000,000 ms. Starting with 400L keeps
         * the product in Long, since it is beyond Int range.
         */
        private const val LOGIN_PERSISTENTE_MS: Long = 400L * 24 * 60 * 60 * 1000
    }
}
