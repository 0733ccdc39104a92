package com.example.ui.screens

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.util.Consumer
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.example.data.model.Product
import com.example.sync.VentaListenController
import com.example.ui.components.CatalogInitialSyncBlockingOverlay
import com.example.ui.util.CatalogGate
import com.example.ui.viewmodel.AdminViewModel

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun NavigationRoot(
    viewModel: AdminViewModel,
    modifier: Modifier = Modifier
) {
    val userRole by viewModel.userRole.collectAsState()

    // All navigation state uses remember, not rememberSaveable, so it resets to Dashboard with
    // nothing open when the activity is recreated.
    val activeTab = remember { mutableStateOf(ScreenTab.Dashboard) }
    val tabResetKey = remember { mutableStateOf(0) }
    val selectedProductForDetail = remember { mutableStateOf<Product?>(null) }
    val insideScanner = remember { mutableStateOf(false) }
    val insideDetail5 = remember { mutableStateOf(false) }
    val insideDetail6 = remember { mutableStateOf(false) }
    val insideCola = remember { mutableStateOf(false) }
    val insideDetail8 = remember { mutableStateOf(false) }

    val ventaDraft = remember { mutableStateOf(AltaDraft()) }

    val insideDetail10 = remember { mutableStateOf(false) }
    val insideDetail11 = remember { mutableStateOf(false) }
    val insideDetail12 = remember { mutableStateOf(false) }
    val insideDetail13 = remember { mutableStateOf(false) }
    val insideDetail14 = remember { mutableStateOf(false) }
    val insideDetail15 = remember { mutableStateOf(false) }
    val insideDetail16 = remember { mutableStateOf(false) }
    val insideDetail17 = remember { mutableStateOf(false) }
    val insideDetail18 = remember { mutableStateOf(false) }
    val insideCorteCaja = remember { mutableStateOf(false) }
    val corteCajaHtmlPath = remember { mutableStateOf<String?>(null) }
    val corteCajaAutoShare = remember { mutableStateOf(false) }
    val insideVentaNueva = remember { mutableStateOf(false) }
    val ventaNuevaId = remember { mutableStateOf(0) }
    val ventaOpenWhatsapp = remember { mutableStateOf(false) }
    val insideDetail25 = remember { mutableStateOf(false) }
    val insideDetail26 = remember { mutableStateOf(false) }
    val insideDetail27 = remember { mutableStateOf(false) }
    val insideDetail28 = remember { mutableStateOf(false) }
    val insideConfig = remember { mutableStateOf(false) }
    val insideDetail30 = remember { mutableStateOf(false) }
    val insideRecepcion = remember { mutableStateOf(false) }
    val insideRuta = remember { mutableStateOf(false) }
    val insideDetail33 = remember { mutableStateOf(false) }
    val insideDetail34 = remember { mutableStateOf<String?>(null) }
    val customStockPresetFilter = remember { mutableStateOf<String?>(null) }
    val showExitDialog = remember { mutableStateOf(false) }
    val catalogManualConfig = remember { mutableStateOf(false) }
    val apkSnackbarShown = remember { mutableStateOf(false) }

    val context = LocalContext.current

    val snackbarHostState = remember { SnackbarHostState() }

    val host = viewModel.host.collectAsState()
    val catalogSyncMeta by viewModel.catalogSyncMeta.collectAsState()
    val catalogSyncInProgress = viewModel.catalogSyncInProgress.collectAsState()
    // A null meta counts as pending, so the catalog is treated as unsynced until metadata has
    // loaded.
    val catalogPendiente = catalogSyncMeta?.initialSyncDone != true

    val lifecycleOwner = LocalLifecycleOwner.current

    // The role is matched exactly; any other value, null included, is treated as neither admin nor
    // investor.
    val isAdmin = userRole == "admin"
    val isInvestor = userRole == "inversor"
    val modulosMovil = viewModel.modulosMovil.collectAsState()
    val sesionHasta by viewModel.sesionHasta.collectAsState()
    // Read from the clock at composition time, so expiry is only noticed on the next
    // recomposition, for example when sesionHasta changes; it never flips on its own while the
    // screen sits idle.
    val sesionVigente = sesionHasta > System.currentTimeMillis()

    // Recomputed on every composition. Opening the scanner or detail 30 changes the last input,
    // and the overlay's first action opens detail 30.
    val requiereSincCompleta = CatalogGate.mustBlock(
        host.value.isBlank(),
        sesionVigente,
        isInvestor,
        catalogPendiente,
        insideScanner.value || insideDetail30.value
    )

    // Hay alguna pantalla de detalle abierta encima de las pestañas.
    val anyDetailOpen = selectedProductForDetail.value != null || insideScanner.value
            || insideDetail5.value || insideDetail6.value
            || insideCola.value || insideDetail8.value
            || insideDetail10.value || insideDetail11.value
            || insideDetail12.value || insideDetail13.value
            || insideDetail14.value || insideDetail15.value
            || insideDetail16.value || insideDetail17.value
            || insideDetail18.value || insideCorteCaja.value
            || insideVentaNueva.value || insideDetail25.value
            || insideDetail26.value || insideDetail27.value
            || insideDetail28.value || insideConfig.value
            || insideDetail30.value || insideRecepcion.value
            || insideRuta.value || insideDetail33.value
            || insideDetail34.value != null

    // Muestra en el Snackbar los avisos del ViewModel, sin importar la pestaña activa.
    LaunchedEffect(Unit) {
        // showSnackbar suspends until the current message is dismissed, so later notices wait
        // their turn.
        viewModel.flashNotice.collect { message ->
            snackbarHostState.showSnackbar(message)
        }
    }

    LaunchedEffect(catalogSyncMeta?.initialSyncDone) {
        if (catalogSyncMeta?.initialSyncDone == true) {
            catalogManualConfig.value = false
        }
    }

    // Also runs on first composition, because the scanner starts closed, and again each time it
    // closes.
    LaunchedEffect(insideScanner.value) {
        if (!insideScanner.value) viewModel.refreshCatalogSyncMeta()
    }

    // Runs on first composition and on every host change, even when the host is blank, so clearing
    // the host still reaches syncListening.
    LaunchedEffect(host.value) {
        VentaListenController.syncListening(context)
    }

    // repeatOnLifecycle reruns the block each time the screen comes back to STARTED, so the
    // metadata is refreshed on every return to the foreground.
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.repeatOnLifecycle(androidx.lifecycle.Lifecycle.State.STARTED) {
            viewModel.refreshCatalogSyncMeta()
        }
    }

    // apkSnackbarShown is remembered outside the block, so it survives each STARTED restart.
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.repeatOnLifecycle(androidx.lifecycle.Lifecycle.State.STARTED) {
            navigationRootApkNotice(snackbarHostState, context, apkSnackbarShown, insideConfig, activeTab)
        }
    }

    // Restarts on each return to STARTED and whenever the host changes. A blank host is skipped
    // here; the effect above handles that case.
    LaunchedEffect(lifecycleOwner, host.value) {
        lifecycleOwner.repeatOnLifecycle(androidx.lifecycle.Lifecycle.State.STARTED) {
            if (host.value.isNotBlank()) {
                VentaListenController.syncListening(context)
            }
        }
    }

    // Atiende el intent con el que se abrió la actividad.
    LaunchedEffect(Unit) {
        // Outside a ComponentActivity the launch intent is ignored. Because this state is only
        // remembered, recreating the activity runs this again and reads activity.intent again.
        val activity = context as? ComponentActivity ?: return@LaunchedEffect
        navigationRootHandleIntent(
            ventaNuevaId, ventaOpenWhatsapp, insideVentaNueva, insideCola,
            corteCajaHtmlPath, corteCajaAutoShare, insideCorteCaja, insideRuta,
            insideRecepcion, selectedProductForDetail, insideConfig, activeTab,
            activity.intent
        )
    }

    // Atiende los intents que llegan mientras la actividad sigue abierta.
    DisposableEffect(Unit) {
        val activity = context as? ComponentActivity
        // The listener captures remembered state holders, which stay the same across
        // recompositions, so registering once is enough. onDispose removes it so the composition
        // does not leak.
        val listener = Consumer<Intent> { intent ->
            navigationRootHandleIntent(
                ventaNuevaId, ventaOpenWhatsapp, insideVentaNueva, insideCola,
                corteCajaHtmlPath, corteCajaAutoShare, insideCorteCaja, insideRuta,
                insideRecepcion, selectedProductForDetail, insideConfig, activeTab,
                intent
            )
        }
        activity?.addOnNewIntentListener(listener)
        onDispose { activity?.removeOnNewIntentListener(listener) }
    }

    // Si una pestaña protegida queda activa sin su módulo, vuelve a Dashboard.
    LaunchedEffect(userRole, modulosMovil.value) {
        // Admins and investors skip the module checks. Only the Operacion and Insights tabs are
        // guarded.
        if (!isAdmin && !isInvestor && !modulosMovil.value.anyOperacion() && activeTab.value == ScreenTab.Operacion) {
            activeTab.value = ScreenTab.Dashboard
        }
        if (!isAdmin && !isInvestor && !modulosMovil.value.insights && activeTab.value == ScreenTab.Insights) {
            activeTab.value = ScreenTab.Dashboard
        }
        // investorId is read directly and is not an effect key, so a change to it alone does not
        // retrigger this.
        if (isInvestor && viewModel.investorId.value > 0) {
            viewModel.loadInvestorPanel()
        }
    }

    // Al volver al Dashboard se limpian los filtros y se refresca su resumen.
    LaunchedEffect(activeTab.value, userRole) {
        // Also runs when the role changes while on Dashboard. Filters are cleared before the
        // summary reload.
        if (activeTab.value == ScreenTab.Dashboard) {
            customStockPresetFilter.value = null
            viewModel.stockFilter.value = null
            viewModel.searchQuery.value = ""
            if (isInvestor) {
                viewModel.loadInvestorPanel()
            } else {
                viewModel.refreshDashboardResumen()
            }
        }
    }

    // Intercepta el botón físico "Atrás" del sistema.
    BackHandler {
        // The handler is always enabled, so system back never reaches the activity directly.
        // Argument order here differs from NavigationRootContent, so match it to the parameter
        // list.
        navigationRootBackHandler(
            catalogPendiente, context, requiereSincCompleta, catalogSyncInProgress,
            catalogManualConfig, insideConfig, activeTab, selectedProductForDetail,
            insideDetail5, insideDetail6, insideCola, insideDetail8, ventaDraft,
            insideDetail10, insideDetail11, insideDetail12, insideDetail18,
            insideCorteCaja, corteCajaHtmlPath, corteCajaAutoShare, insideDetail16,
            insideDetail17, insideDetail15, insideDetail14, insideDetail13,
            insideDetail25, insideDetail26, insideDetail27, insideDetail28,
            insideRecepcion, insideRuta, insideDetail33, insideDetail34,
            insideDetail30, insideVentaNueva, insideScanner, showExitDialog
        )
    }

    // Placed outside the Box, so the dialog window appears above the blocking overlay.
    if (showExitDialog.value) {
        AlertDialog(
            onDismissRequest = { showExitDialog.value = false },
            confirmButton = { NavigationRootDialogConfirmButton(context, showExitDialog) },
            dismissButton = { NavigationRootDialogDismissButton(showExitDialog) },
            title = { NavigationRootDialogTitle() },
            text = { NavigationRootDialogText() }
        )
    }

    val imeVisible = WindowInsets.isImeVisible
    Box(modifier = modifier.fillMaxSize()) {
        Scaffold(
            modifier = modifier.fillMaxSize(),
            bottomBar = {
                NavigationRootBottomBar(
                    anyDetailOpen, imeVisible, isAdmin, isInvestor, modulosMovil,
                    catalogPendiente, context, activeTab, tabResetKey, customStockPresetFilter
                )
            },
            snackbarHost = { SnackbarHost(snackbarHostState) },
            contentWindowInsets = WindowInsets.safeDrawing
        ) { padding ->
            NavigationRootContent(
                viewModel, isInvestor, isAdmin, selectedProductForDetail,
                insideDetail5, insideDetail6, insideCola, insideDetail8, ventaDraft,
                insideDetail10, insideDetail12, insideDetail11, insideDetail14,
                insideDetail15, insideDetail16, insideDetail17, insideDetail18,
                insideCorteCaja, corteCajaHtmlPath, corteCajaAutoShare, insideVentaNueva,
                ventaNuevaId, ventaOpenWhatsapp, insideDetail13, insideDetail25,
                insideDetail26, insideDetail27, insideDetail28, insideRecepcion,
                insideRuta, insideDetail33, insideDetail30, insideConfig, modulosMovil,
                insideScanner, insideDetail34, activeTab, tabResetKey,
                customStockPresetFilter, padding
            )
        }
        // Bloquea la app hasta que termine la sincronización inicial del catálogo.
        if (requiereSincCompleta) {
            // Drawn after the Scaffold inside the same Box, so it covers the content and bottom
            // bar. The second action does nothing.
            CatalogInitialSyncBlockingOverlay(
                viewModel,
                { insideDetail30.value = true },
                {},
                { navigationRootOverlayAction(context, host) }
            )
        }
    }
}
