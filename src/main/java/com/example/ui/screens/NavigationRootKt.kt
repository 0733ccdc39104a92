/*
 * Builds the app's root screen and keeps all of its navigation state as remembered MutableState
 * values inside NavigationRoot, not in a navigation library. ViewModel flows are collected into
 * State, and several effects react to them: they refresh the catalog sync data, restart sale
 * listening and send the user back to Dashboard when a module is turned off. Launch and new
 * intents pass through handleIntent, which only raises flags that open screens. The system back
 * press goes through showNavigationToasts, a fixed-priority when that closes one screen per press
 * or explains why it cannot. NavTabs switches tabs, and CatalogGate can cover everything with a
 * blocking overlay. The many small read/write and open/close helpers are the only code that
 * touches these states from outside the composable.
 */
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
import android.content.Context
import android.widget.Toast
import com.example.data.model.MovilModulos
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import com.example.ui.components.PhoneNavItem
import com.example.ui.theme.retailGray
import com.example.ui.theme.retailLine
import com.example.ui.theme.retailOrange

/**
 * Root composable that owns the navigation state. It passes the same MutableState objects, in
 * matching positions, to handleIntent, showNavigationToasts, NavTabs and NavigationRootContent, so
 * a flag written by any of them is seen by all the others on the next recomposition. Adding a
 * screen means adding a state here and threading it through each of these calls in the right slot.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun NavigationRoot(
    viewModel: AdminViewModel,
    modifier: Modifier = Modifier
) {
    // Role strings are compared exactly: only "admin" makes isAdmin true and only "inversor" makes
    // isInvestor true. Any other value, null included, counts as an ordinary user whose tabs
    // follow modulosMovil.
    val userRole by viewModel.userRole.collectAsState()

    // Held with remember, not rememberSaveable, so every value below returns to its initial value
    // if the activity is recreated, for example the tab goes back to Dashboard.
    val activeTab = remember { mutableStateOf(ScreenTab.Dashboard) }
    // Goes to NavTabs as its badgeState and to NavigationRootContent. NavTabs adds one to it each
    // time Dashboard is tapped while Dashboard is already selected.
    val tabResetKey = remember { mutableStateOf(0) }
    // A non-null product means the product detail is open. Back clears this before any other
    // screen, and handleIntent can fill it from the open_product_id extra.
    val selectedProductForDetail = remember { mutableStateOf<Product?>(null) }
    // Three readers use this flag: CatalogGate's last input, anyDetailOpen, and the effect that
    // refreshes sync meta once it becomes false.
    val insideScanner = remember { mutableStateOf(false) }
    val insideDetail5 = remember { mutableStateOf(false) }
    val insideDetail6 = remember { mutableStateOf(false) }
    val insideCola = remember { mutableStateOf(false) }
    val insideDetail8 = remember { mutableStateOf(false) }

    // Reset to a fresh AltaDraft whenever the alta screen is closed by back or by closeAlta.
    // openAltaWithDraft writes a draft into it before opening the screen.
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
    // The cash-cut screen uses three states: this flag, the HTML path and the auto-share flag.
    // Every close path clears all three together, so the next opening does not reuse an old path
    // or share request.
    val insideCorteCaja = remember { mutableStateOf(false) }
    val corteCajaHtmlPath = remember { mutableStateOf<String?>(null) }
    val corteCajaAutoShare = remember { mutableStateOf(false) }
    // Opened from an intent only when venta_id is positive. That id goes into ventaNuevaId and
    // open_whatsapp_prep goes into ventaOpenWhatsapp.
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
    // A null destination means the investor tool screen is closed; any non-null value counts as
    // open in anyDetailOpen and in the back handler.
    val insideDetail34 = remember { mutableStateOf<InvestorToolDest?>(null) }
    // NavTabs receives this as its searchState and sets it to null on each accepted tab tap; the
    // Dashboard effect also clears it.
    val customStockPresetFilter = remember { mutableStateOf<String?>(null) }
    // Only the last branch of the back handler sets this to true, when nothing else is open, the
    // tab is Dashboard and the catalog is not pending.
    val showExitDialog = remember { mutableStateOf(false) }
    // The overlay's second action sets this to true, and it goes back to false once
    // initialSyncDone turns true. The back handler receives it as catalogSyncDone and keeps
    // Ajustes open while it and catalogPendiente are both true.
    val catalogManualConfig = remember { mutableStateOf(false) }
    // Handed to runApkUpdateSnackbar, which runs on every return to STARTED, so this flag outlives
    // those runs.
    val apkSnackbarShown = remember { mutableStateOf(false) }

    val context = LocalContext.current

    // Remembered so queued snackbars survive recomposition. The flashNotice collector and the APK
    // update snackbar post through this one host.
    val snackbarHostState = remember { SnackbarHostState() }

    val host = viewModel.host.collectAsState()
    // The sync data is nullable, and catalogPendiente below treats null as pending. Example: meta
    // null gives null != true, so catalogPendiente is true; only initialSyncDone == true makes it
    // false.
    val catalogSyncMeta by viewModel.catalogSyncMeta.collectAsState()
    val catalogSyncInProgress = viewModel.catalogSyncInProgress.collectAsState()
    val catalogPendiente = catalogSyncMeta?.initialSyncDone != true

    val lifecycleOwner = LocalLifecycleOwner.current

    val isAdmin = userRole == "admin"
    val isInvestor = userRole == "inversor"
    // Read by NavTabs' module filter and by the guard effect that moves the user off tabs whose
    // module is off.
    val modulosMovil = viewModel.modulosMovil.collectAsState()
    // sesionVigente compares against the clock only when this recomposes. A session that expires
    // while nothing recomposes still counts as valid until the next recomposition. A sesionHasta
    // of 0 always gives false.
    val sesionHasta by viewModel.sesionHasta.collectAsState()
    val sesionVigente = sesionHasta > System.currentTimeMillis()

    // Recomputed on every composition. Opening the scanner or detail 30 changes the last input,
    // and the overlay's first action opens detail 30; its second opens Ajustes for the manual
    // configuration, which also lets the user through while it is open.
    val requiereSincCompleta = CatalogGate.mustBlock(
        host.value.isBlank(),
        sesionVigente,
        isInvestor,
        catalogPendiente,
        insideScanner.value || insideDetail30.value || (catalogManualConfig.value && insideConfig.value)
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
        // Keyed on Unit, so one collector lives for as long as NavigationRoot is composed.
        // showSnackbar suspends until the current snackbar is dismissed, so notices appear one at
        // a time, in the order they arrive.
        viewModel.flashNotice.collect { message ->
            snackbarHostState.showSnackbar(message)
        }
    }

    // Keyed on initialSyncDone, so this runs at first composition and on each change. Once the
    // first sync finishes, the manual-configuration mode ends, and back and the overlay stop
    // holding Ajustes open.
    LaunchedEffect(catalogSyncMeta?.initialSyncDone) {
        if (catalogSyncMeta?.initialSyncDone == true) {
            catalogManualConfig.value = false
        }
    }

    // Runs at first composition, when the flag is false, and again each time the scanner closes.
    // Whatever the scanner changed is then reflected in catalogPendiente and in the overlay.
    LaunchedEffect(insideScanner.value) {
        if (!insideScanner.value) viewModel.refreshCatalogSyncMeta()
    }

    // Restarts on every host change, including the first composition, and calls syncListening even
    // when host is blank. The STARTED-bound effect below only calls it for a non-blank host.
    LaunchedEffect(host.value) {
        VentaListenController.syncListening(context)
    }

    // repeatOnLifecycle runs the block each time the lifecycle reaches STARTED and cancels it on
    // STOP. The sync meta is therefore reread on every return to the foreground, not only once.
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.repeatOnLifecycle(androidx.lifecycle.Lifecycle.State.STARTED) {
            viewModel.refreshCatalogSyncMeta()
        }
    }

    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.repeatOnLifecycle(androidx.lifecycle.Lifecycle.State.STARTED) {
            // Restarted on each STARTED, so the update check repeats after the app comes back.
            // apkSnackbarShown, insideConfig and activeTab are passed so the snackbar can read and
            // change navigation.
            runApkUpdateSnackbar(snackbarHostState, context, apkSnackbarShown, insideConfig, activeTab)
        }
    }

    // Keyed on both the owner and host. A host change cancels and restarts the lifecycle loop, so
    // listening is resynced at once for the new non-blank host and again on every later STARTED.
    LaunchedEffect(lifecycleOwner, host.value) {
        lifecycleOwner.repeatOnLifecycle(androidx.lifecycle.Lifecycle.State.STARTED) {
            if (host.value.isNotBlank()) {
                VentaListenController.syncListening(context)
            }
        }
    }

    // Atiende el intent con el que se abrió la actividad.
    LaunchedEffect(Unit) {
        // Runs once when NavigationRoot enters composition. Without a ComponentActivity there is
        // no launch intent, so nothing is opened. activity.intent is the intent the activity
        // currently holds.
        val activity = context as? ComponentActivity ?: return@LaunchedEffect
        handleIntent(
            ventaNuevaId, ventaOpenWhatsapp, insideVentaNueva, insideCola,
            corteCajaHtmlPath, corteCajaAutoShare, insideCorteCaja, insideRuta,
            insideRecepcion, selectedProductForDetail, insideConfig, activeTab,
            activity.intent
        )
    }

    // Atiende los intents que llegan mientras la actividad sigue abierta.
    DisposableEffect(Unit) {
        // Intents delivered while the activity is alive arrive here, not through activity.intent.
        // If the context is not a ComponentActivity, the listener is built but never registered.
        val activity = context as? ComponentActivity
        val listener = Consumer<Intent> { intent ->
            handleIntent(
                ventaNuevaId, ventaOpenWhatsapp, insideVentaNueva, insideCola,
                corteCajaHtmlPath, corteCajaAutoShare, insideCorteCaja, insideRuta,
                insideRecepcion, selectedProductForDetail, insideConfig, activeTab,
                intent
            )
        }
        // The same listener instance must be passed to remove, which is why it is kept in a val.
        // onDispose unregisters it so that a disposed NavigationRoot no longer writes into its
        // states.
        activity?.addOnNewIntentListener(listener)
        onDispose { activity?.removeOnNewIntentListener(listener) }
    }

    // Si una pestaña protegida queda activa sin su módulo, vuelve a Dashboard.
    LaunchedEffect(userRole, modulosMovil.value) {
        // Admins and investors are exempt. For anyone else, an active Operacion tab with no
        // operation module, or an Insights tab with insights off, is sent back to Dashboard. This
        // mirrors the filter in NavTabs.
        if (!isAdmin && !isInvestor && !modulosMovil.value.anyOperacion() && activeTab.value == ScreenTab.Operacion) {
            activeTab.value = ScreenTab.Dashboard
        }
        if (!isAdmin && !isInvestor && !modulosMovil.value.insights && activeTab.value == ScreenTab.Insights) {
            activeTab.value = ScreenTab.Dashboard
        }
        // Reads investorId without using it as a key, so a later id change alone does not reload.
        // Only a role or module change does. An id of 0 or less skips the load.
        if (isInvestor && viewModel.investorId.value > 0) {
            viewModel.loadInvestorPanel()
        }
    }

    // Al volver al Dashboard se limpian los filtros y se refresca su resumen.
    LaunchedEffect(activeTab.value, userRole) {
        // Also re-runs on a role change while on Dashboard. For an investor, this effect and the
        // guard above can then both call loadInvestorPanel.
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
        // The BackHandler has no enabled flag, so it takes every back press and the system never
        // finishes the activity by itself. The arguments line up by position with differently
        // named parameters. For example insideDetail8 arrives as alta, catalogManualConfig as
        // catalogSyncDone, insideDetail30 as flag89, insideScanner as flag11 and showExitDialog as
        // flag107.
        showNavigationToasts(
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

    // Confirm finishes the activity through ExitButton; dismissing, or pressing the other button,
    // only sets showExitDialog back to false.
    if (showExitDialog.value) {
        AlertDialog(
            onDismissRequest = { showExitDialog.value = false },
            confirmButton = { ExitButton(context, showExitDialog) },
            dismissButton = { ResetButton(showExitDialog) },
            title = { NavigationRootDialogTitle() },
            text = { NavigationRootDialogText() }
        )
    }

    // Read during composition so the bottom bar recomposes when the keyboard opens or closes.
    // NavTabs draws nothing while it is visible.
    val imeVisible = WindowInsets.isImeVisible
    // The Box lets the blocking overlay be drawn as a later sibling of the Scaffold, on top of
    // both the content and the bottom bar.
    Box(modifier = modifier.fillMaxSize()) {
        Scaffold(
            modifier = modifier.fillMaxSize(),
            bottomBar = {
                NavTabs(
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
            // bar. The second action opens Ajustes on the Mas tab for the manual configuration.
            CatalogInitialSyncBlockingOverlay(
                viewModel,
                { insideDetail30.value = true },
                {
                    // All three writes go together. With both catalogManualConfig and insideConfig
                    // true, CatalogGate's last input becomes true, so the overlay goes away.
                    // Selecting Mas puts the user on the tab that back also forces while the
                    // catalog is pending.
                    catalogManualConfig.value = true
                    insideConfig.value = true
                    activeTab.value = ScreenTab.Mas
                },
                { navigationRootOverlayAction(context, host) }
            )
        }
    }
}


@Composable
private fun NavigationRootDialogTitle() {
    Text("¿Salir de la app?")
}

@Composable
private fun NavigationRootDialogText() {
    Text("Los avisos de venta siguen llegando si la escucha en segundo plano está activa.")
}

// Third action of the blocking overlay: the PC is not answering, so open Android's Wi-Fi settings
// to join the PC's network.
private fun navigationRootOverlayAction(context: Context, host: State<String>) {
    // The toast names the host only when one is known; with a blank host, only the settings screen
    // is opened.
    if (host.value.isNotBlank()) {
        Toast.makeText(context, "Conecte el teléfono a la Wi‑Fi de la PC (${host.value})", Toast.LENGTH_LONG).show()
    }
    // startActivity throws if no activity handles the Wi-Fi settings action. The catch takes any
    // exception and shows a text hint in its place, so the overlay button never crashes the app.
    try {
        context.startActivity(Intent(android.provider.Settings.ACTION_WIFI_SETTINGS))
    } catch (_: Exception) {
        Toast.makeText(context, "Abra los ajustes de Wi‑Fi del teléfono", Toast.LENGTH_LONG).show()
    }
}

/**
 * Each of these helpers only reads or writes the value of the state it is given.
 * showNavigationToasts pairs readers and writers by state, for example readFlag14 with writeFlag15
 * and readFlag86 with writeFlag87.
 */
private fun readTab2(
    state: MutableState<ScreenTab>,
): ScreenTab = state.value

private fun readInt5(
    state: MutableState<Int>,
): Int = state.value

private fun writeInt6(
    state: MutableState<Int>,
    value: Int,
) {
    state.value = value
}

private fun readProduct8(
    state: MutableState<Product?>,
): Product? = state.value

private fun readFlag11(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag12(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag14(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag15(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag17(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag18(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag20(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag21(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag23(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag24(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

/**
 * Returns the current draft without copying it.
 */
private fun readDraft26(
    state: MutableState<AltaDraft>,
): AltaDraft = state.value

private fun readFlag29(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag30(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag32(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag33(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag35(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag36(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag38(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag39(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag41(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag42(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag44(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag45(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag47(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag48(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag50(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag51(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag53(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag54(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag56(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag57(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readText59(
    state: MutableState<String?>,
): String? = state.value

private fun readFlag62(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag63(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag65(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag66(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readInt68(
    state: MutableState<Int>,
): Int = state.value

private fun writeInt69(
    state: MutableState<Int>,
    value: Int,
) {
    state.value = value
}

private fun readFlag71(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag72(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag74(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag75(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag77(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag78(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag80(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag81(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag83(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag84(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag86(
    state: MutableState<Boolean>,
): Boolean = state.value

/**
 * Writer for the Ajustes flag. The back handler, handleIntent and closeConfig call it, so every
 * way of opening or closing Ajustes comes through here.
 */
internal fun writeFlag87(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag89(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag90(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag92(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag93(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag95(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag96(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag98(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag99(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readToolDest101(
    state: MutableState<InvestorToolDest?>,
): InvestorToolDest? = state.value

private fun readText104(
    state: MutableState<String?>,
): String? = state.value

private fun readFlag107(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag108(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag110(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag111(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

/**
 * Internal, unlike most readers here, so code elsewhere in the module can reach this pair.
 */
internal fun readFlag113(
    state: MutableState<Boolean>,
): Boolean = state.value

internal fun writeFlag114(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

/**
 * Used to force Mas when Ajustes opens and to force Dashboard on back. The Dashboard write sets
 * off the filter-clearing effect in NavigationRoot.
 */
private fun writeTab3(
    state: MutableState<ScreenTab>,
    value: ScreenTab,
) {
    state.value = value
}

/**
 * Writing null closes the product detail; a non-null product opens it on top of whatever else is
 * open.
 */
private fun writeProduct9(
    state: MutableState<Product?>,
    value: Product?,
) {
    state.value = value
}

/**
 * Closing paths pass a new AltaDraft() here so that no earlier input carries into the next alta.
 */
private fun writeDraft27(
    state: MutableState<AltaDraft>,
    value: AltaDraft,
) {
    state.value = value
}

private fun writeText60(
    state: MutableState<String?>,
    value: String?,
) {
    state.value = value
}

/**
 * Null closes the investor tool screen; any destination opens it.
 */
private fun writeToolDest102(
    state: MutableState<InvestorToolDest?>,
    value: InvestorToolDest?,
) {
    state.value = value
}

/**
 * Takes a read-only State because catalogSyncInProgress comes from collectAsState, not from a
 * MutableState.
 */
private fun readFlag118(
    state: State<Boolean>,
): Boolean = state.value

// State helpers of the bottom bar.
private fun setMenuOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/**
 * Read on each filter pass in NavTabs, so every tab sees the same module set within one
 * composition.
 */
private fun movilModules(state: State<MovilModulos>): MovilModulos = state.value

private fun selectedTab(state: MutableState<ScreenTab>): ScreenTab = state.value

private fun badgeCount(state: MutableState<Int>): Int = state.value

/**
 * NavTabs adds one to the count, read through badgeCount, when Dashboard is tapped again.
 */
private fun setBadgeCount(state: MutableState<Int>, value: Int) { state.value = value }

private fun setSearchQuery(state: MutableState<String?>, value: String?) { state.value = value }

private fun selectTab(state: MutableState<ScreenTab>, tab: ScreenTab) { state.value = tab }

// Opens the screens requested by the extras of the given intent.
private fun handleIntent(
    ventaId: MutableState<Int>,
    whatsappPrep: MutableState<Boolean>,
    ventaNueva: MutableState<Boolean>,
    colaWhatsapp: MutableState<Boolean>,
    cierreHtml: MutableState<String?>,
    cierreShare: MutableState<Boolean>,
    cierreToast: MutableState<Boolean>,
    rutaRepo: MutableState<Boolean>,
    recepcion: MutableState<Boolean>,
    producto: MutableState<Product?>,
    ajustes: MutableState<Boolean>,
    tab: MutableState<ScreenTab>,
    intent: Intent?,
) {
    // Each extra is checked on its own, so one intent can open several screens at once. Every
    // branch only sets flags to true or writes values, and nothing here closes a screen.
    if (intent?.getBooleanExtra("open_venta_nueva", false) == true ||
        intent?.getBooleanExtra("open_venta_nueva", false) == true
    ) {
        // The sale opens only when venta_id is positive. Example: venta_id=42 with
        // open_whatsapp_prep=true writes 42, true, then opens the screen. If venta_id is missing,
        // it reads as 0 and nothing is written, so open_whatsapp_prep alone has no effect.
        val id = intent?.getIntExtra("venta_id", 0) ?: 0
        val ventaId2 =
            id.takeIf { it > 0 }
                ?: (intent?.getIntExtra("venta_id", 0) ?: 0)
        if (ventaId2 > 0) {
            writeInt69(ventaId, ventaId2)
            writeFlag72(
                whatsappPrep,
                intent?.getBooleanExtra(
                    "open_whatsapp_prep",
                    false,
                ) ?: false,
            )
            writeFlag66(ventaNueva, true)
        }
    }
    // The sending queue opens whatever the other extras say.
    if (intent?.getBooleanExtra("open_cola_whatsapp", false) == true) {
        writeFlag21(colaWhatsapp, true)
    }
    // A blank or missing cierre_html_path is stored as null, not as an empty string.
    // cierre_compartir is true only when the extra is true. Both are written before the cash-cut
    // flag is raised.
    if (intent?.getBooleanExtra("open_cierre_caja", false) == true) {
        writeText60(
            cierreHtml,
            intent?.getStringExtra("cierre_html_path")
                ?.takeIf { it.isNotBlank() },
        )
        writeFlag63(
            cierreShare,
            intent?.getBooleanExtra(
                "cierre_compartir",
                false,
            ) == true,
        )
        writeFlag57(cierreToast, true)
    }
    if (intent?.getBooleanExtra("open_ruta_reposicion", false) == true) {
        writeFlag96(rutaRepo, true)
    }
    if (intent?.getBooleanExtra("open_recepcion", false) == true) {
        writeFlag93(recepcion, true)
    }
    // The detail is opened with a Product holding only the id and the literal name "Producto";
    // whatever loads full product data is outside this function. An id of 0 or less opens nothing.
    val openProductId = intent?.getIntExtra("open_product_id", 0) ?: 0
    if (openProductId > 0) {
        writeProduct9(producto, Product(openProductId, "Producto"))
    }
    // Opening Ajustes also selects Mas so that the bottom bar shows the tab Ajustes belongs to.
    if (intent?.getBooleanExtra("open_ajustes_apk", false) == true) {
        writeFlag87(ajustes, true)
        writeTab3(tab, ScreenTab.Mas)
    }
}

// Closes the topmost open screen or dialog, or shows why navigation is blocked.
internal fun showNavigationToasts(
    catalogPendiente: Boolean,
    context: Context,
    needsFirstCatalogSync: Boolean,
    catalogDownloading: State<Boolean>,
    catalogSyncDone: MutableState<Boolean>,
    ajustes: MutableState<Boolean>,
    selectedTab: MutableState<ScreenTab>,
    viewingProduct: MutableState<Product?>,
    flag14: MutableState<Boolean>,
    flag17: MutableState<Boolean>,
    colaWhatsapp: MutableState<Boolean>,
    alta: MutableState<Boolean>,
    altaDraft: MutableState<AltaDraft>,
    flag29: MutableState<Boolean>,
    flag32: MutableState<Boolean>,
    flag35: MutableState<Boolean>,
    flag53: MutableState<Boolean>,
    cierreCaja: MutableState<Boolean>,
    cierreHtml: MutableState<String?>,
    cierreShare: MutableState<Boolean>,
    flag47: MutableState<Boolean>,
    flag50: MutableState<Boolean>,
    flag44: MutableState<Boolean>,
    flag41: MutableState<Boolean>,
    flag38: MutableState<Boolean>,
    flag74: MutableState<Boolean>,
    flag77: MutableState<Boolean>,
    flag80: MutableState<Boolean>,
    flag83: MutableState<Boolean>,
    recepcion: MutableState<Boolean>,
    rutaRepo: MutableState<Boolean>,
    flag98: MutableState<Boolean>,
    invToolDest: MutableState<InvestorToolDest?>,
    flag89: MutableState<Boolean>,
    ventaNueva: MutableState<Boolean>,
    flag11: MutableState<Boolean>,
    flag107: MutableState<Boolean>,
) {
    // The first branch that matches wins, so the order of the branches is the priority. Each press
    // closes at most one screen. Example: with the catalog synced, nothing open and Inventory
    // selected, the first back returns to Dashboard, and the second sets flag107, which opens the
    // exit dialog.
    when {
        // While the catalog is downloading and still pending, back only shows a message and
        // closes nothing.
        readFlag118(catalogDownloading) && catalogPendiente -> {
            Toast.makeText(
                context,
                "Espere a que termine la descarga del catálogo",
                Toast.LENGTH_SHORT,
            ).show()
        }
        // This applies whether or not the catalog is pending. It also comes before every close branch, so no
        // screen can be left until the first sync is done.
        needsFirstCatalogSync -> {
            Toast.makeText(
                context,
                "Complete la primera sincronización del catálogo",
                Toast.LENGTH_SHORT,
            ).show()
        }
        // While the catalog is pending and the user went to configure it by hand (catalogSyncDone),
        // back keeps Ajustes open. This branch
        // opens it on the Mas tab, and the ajustes branch below refuses to close it. This branch
        // runs before the close branches, so other open screens stay open underneath.
        catalogPendiente && readFlag110(catalogSyncDone) && !readFlag86(ajustes) -> {
            writeFlag87(ajustes, true)
            writeTab3(selectedTab, ScreenTab.Mas)
        }
        // The product detail is checked before the scanner (flag11) and every other screen. A
        // product opened from the scanner is therefore closed first, and the scanner stays
        // underneath.
        readProduct8(viewingProduct) != null -> writeProduct9(viewingProduct, null)
        readFlag14(flag14) -> writeFlag15(flag14, false)
        readFlag17(flag17) -> writeFlag18(flag17, false)
        readFlag20(colaWhatsapp) -> writeFlag21(colaWhatsapp, false)
        // Closing alta also resets the draft, as closeAlta does.
        readFlag23(alta) -> {
            writeFlag24(alta, false)
            writeDraft27(altaDraft, AltaDraft())
        }
        readFlag29(flag29) -> writeFlag30(flag29, false)
        readFlag32(flag32) -> writeFlag33(flag32, false)
        readFlag35(flag35) -> writeFlag36(flag35, false)
        readFlag53(flag53) -> writeFlag54(flag53, false)
        // All three cash-cut states are cleared together, matching closeCorteCaja.
        readFlag56(cierreCaja) -> {
            writeFlag57(cierreCaja, false)
            writeText60(cierreHtml, null)
            writeFlag63(cierreShare, false)
        }
        readFlag47(flag47) -> writeFlag48(flag47, false)
        readFlag50(flag50) -> writeFlag51(flag50, false)
        readFlag44(flag44) -> writeFlag45(flag44, false)
        readFlag41(flag41) -> writeFlag42(flag41, false)
        readFlag38(flag38) -> writeFlag39(flag38, false)
        readFlag74(flag74) -> writeFlag75(flag74, false)
        readFlag77(flag77) -> writeFlag78(flag77, false)
        readFlag80(flag80) -> writeFlag81(flag80, false)
        readFlag83(flag83) -> writeFlag84(flag83, false)
        readFlag92(recepcion) -> writeFlag93(recepcion, false)
        readFlag95(rutaRepo) -> writeFlag96(rutaRepo, false)
        readFlag98(flag98) -> writeFlag99(flag98, false)
        readToolDest101(invToolDest) != null -> writeToolDest102(invToolDest, null)
        readFlag89(flag89) -> writeFlag90(flag89, false)
        // With the catalog pending and catalogSyncDone true, Ajustes stays open and a long message is
        // shown instead. Otherwise back closes it.
        readFlag86(ajustes) -> {
            if (catalogPendiente && readFlag110(catalogSyncDone)) {
                Toast.makeText(
                    context,
                    "Descargue el catálogo en Ajustes antes de continuar",
                    Toast.LENGTH_LONG,
                ).show()
            } else {
                writeFlag87(ajustes, false)
            }
        }
        // The sale screen is checked after Ajustes, so if both are open, back closes Ajustes
        // first. This branch leaves the WhatsApp flag as it is.
        readFlag65(ventaNueva) -> writeFlag66(ventaNueva, false)
        // The scanner is the last screen flag checked. Any other open screen closes before it.
        readFlag11(flag11) -> writeFlag12(flag11, false)
        // Any tab other than Dashboard goes back to Dashboard before the pending-catalog message
        // or the exit dialog can be reached.
        readTab2(selectedTab) != ScreenTab.Dashboard -> {
            writeTab3(selectedTab, ScreenTab.Dashboard)
        }
        // On the Dashboard, with nothing open and the catalog still pending, back only shows a message.
        catalogPendiente -> {
            Toast.makeText(
                context,
                "Complete la primera sincronización del catálogo",
                Toast.LENGTH_SHORT,
            ).show()
        }
        else -> writeFlag108(flag107, true)
    }
}


// Exit dialog buttons, the snackbar host wrapper, and the bottom navigation bar with its tabs.
private fun closeMenu(menuState: MutableState<Boolean>) { setMenuOpen(menuState, false) }

/**
 * Closes the dialog and then finishes the activity when the context is an Activity. With any other
 * context it only closes the dialog.
 */
@Composable
fun ExitButton(context: android.content.Context, menuState: MutableState<Boolean>) {
TextButton(onClick = {
 closeMenu(menuState)
 (context as? Activity)?.finish()
}) { Text("Salir", color = retailOrange, style = MaterialTheme.typography.bodyMedium) }
}
/**
 * Closes the dialog through closeMenu and changes no other state.
 */
@Composable
fun ResetButton(menuState: MutableState<Boolean>) {
TextButton(onClick = {
 closeMenu(menuState)
}) { Text("Reiniciar sesión", color = retailGray, style = MaterialTheme.typography.bodyMedium) }
}

/**
 * A thin wrapper; NavigationRoot calls SnackbarHost directly.
 */
@Composable
fun SnackbarHostContent(hostState: SnackbarHostState) {
    SnackbarHost(hostState)
}

/**
 * Called by position from NavigationRoot: showSplash gets anyDetailOpen, tvSimple gets imeVisible,
 * navSoyLimitado gets isAdmin, esTieScreen gets isInvestor, soyLocal gets catalogPendiente,
 * badgeState gets tabResetKey and searchState gets customStockPresetFilter.
 */
@Composable
fun NavTabs(
    showSplash: Boolean,
    tvSimple: Boolean,
    navSoyLimitado: Boolean,
    esTieScreen: Boolean,
    modsState: State<MovilModulos>,
    soyLocal: Boolean,
    context: android.content.Context,
    selTabState: MutableState<ScreenTab>,
    badgeState: MutableState<Int>,
    searchState: MutableState<String?>,
) {
    // Nothing is drawn while a detail screen or the keyboard is showing, so the tabs cannot switch
    // underneath an open screen.
    if (showSplash || tvSimple) return
    // Limited and tie screens show every tab; otherwise tabs follow the enabled modules
    val visibleTabs = ScreenTab.entries.filter { tab ->
        if (navSoyLimitado || esTieScreen) {
            true
        } else {
            // As a when expression over the enum, this must cover every ScreenTab entry, so adding
            // a tab will not compile until it gets a visibility rule here.
            when (tab) {
                ScreenTab.Dashboard, ScreenTab.Mas -> true
                ScreenTab.Inventory -> movilModules(modsState).stock
                ScreenTab.Operacion -> movilModules(modsState).anyOperacion()
                ScreenTab.Insights -> movilModules(modsState).insights
            }
        }
    }
    Column(
        Modifier
            .fillMaxWidth()
            .background(Color.White)
            .navigationBarsPadding()
            .testTag("app_bottom_bar"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        HorizontalDivider(color = retailLine)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            visibleTabs.forEach { tab ->
                val selected = selectedTab(selTabState) == tab
                // For investors, only the Operacion tab changes its label and emoji; every other
                // tab uses its own title and emoji.
                val (titulo, emojiCmp) = when {
                    esTieScreen && tab == ScreenTab.Operacion -> "Herram." to "🎨"
                    else -> tab.title to tab.emoji
                }
                PhoneNavItem(
                    emoji = emojiCmp,
                    titulo = titulo,
                    selected = selected,
                    onClick = {
                        if (soyLocal && !esTieScreen && tab != ScreenTab.Mas) {
                            // While the catalog is pending, a non-investor tapping any tab except
                            // Mas only sees this toast, and the selection stays where it is.
                            // Example: tapping Inventory with initialSyncDone false leaves the
                            // current tab selected.
                            Toast.makeText(context, "Primero sincronice el catálogo (Más → Ajustes)", Toast.LENGTH_LONG).show()
                        } else {
                            // Tapping Dashboard again while it is selected increases the count by
                            // one, for example from 0 to 1. NavigationRootContent receives this
                            // count as tabResetKey.
                            if (tab == ScreenTab.Dashboard && selectedTab(selTabState) == ScreenTab.Dashboard) {
                                setBadgeCount(badgeState, badgeCount(badgeState) + 1)
                            }
                            // Every accepted tap clears the preset filter before switching, even
                            // when the same tab is tapped again.
                            setSearchQuery(searchState, null)
                            selectTab(selTabState, tab)
                        }
                    },
                    modifier = Modifier.testTag("nav_tab_${tab.route}"),
                )
            }
        }
    }
}


/**
 * Same write the back handler does for the product detail.
 */
internal fun closeProductDetail(state: MutableState<Product?>) {
    writeProduct9(state, null)
}

internal fun closeAtencion(state: MutableState<Boolean>) {
    writeFlag15(state, false)
}

internal fun closeMacros(state: MutableState<Boolean>) {
    writeFlag18(state, false)
}

internal fun closeColaEnvios(state: MutableState<Boolean>) {
    writeFlag21(state, false)
}

/**
 * Mirrors the back branch: closes alta and resets its draft, so reopening starts empty.
 */
internal fun closeAlta(state: MutableState<Boolean>, state1: MutableState<AltaDraft>) {
    writeFlag24(state, false)
    writeDraft27(state1, AltaDraft())
}

/**
 * Only asks the ViewModel to refresh the catalog; it leaves every screen flag unchanged.
 */
internal fun refreshCatalogAfterAlta(model: AdminViewModel) {
    model.refreshCatalog()
}

internal fun closeOcr(state: MutableState<Boolean>) {
    writeFlag30(state, false)
}

/**
 * Opens the product detail on top of the OCR screen without closing OCR, so back returns to OCR.
 */
internal fun openProductFromOcr(state: MutableState<Product?>, it: Product) {
    writeProduct9(state, it)
}

/**
 * The draft is written before the flag is raised, so the screen has its draft when it opens.
 */
internal fun openAltaWithDraft(
    state: MutableState<AltaDraft>,
    state1: MutableState<Boolean>,
    draft: AltaDraft
) {
    writeDraft27(state, draft)
    writeFlag24(state1, true)
}

/**
 * Closes OCR and opens carrito, one screen replacing the other in the back order.
 */
internal fun openCarritoFromOcr(state: MutableState<Boolean>, state1: MutableState<Boolean>) {
    writeFlag30(state, false)
    writeFlag36(state1, true)
}

internal fun closeHoja(state: MutableState<Boolean>) {
    writeFlag33(state, false)
}

/**
 * Same write as closeHoja.
 */
internal fun closeHojaOnCreated(state: MutableState<Boolean>) {
    writeFlag33(state, false)
}

internal fun openOcrFromHoja(state: MutableState<Boolean>) {
    writeFlag30(state, true)
}

internal fun closeCarrito(state: MutableState<Boolean>) {
    writeFlag36(state, false)
}

internal fun openHojaFromCarrito(state: MutableState<Boolean>) {
    writeFlag33(state, true)
}

internal fun closeClientesVip(state: MutableState<Boolean>) {
    writeFlag42(state, false)
}

internal fun closeProveedores(state: MutableState<Boolean>) {
    writeFlag45(state, false)
}

internal fun navigationRootLambda190(state: MutableState<Boolean>) {
    writeFlag48(state, false)
}

/**
 * Opens alta with a fresh, empty draft, unlike openAltaWithDraft, which takes the caller's draft.
 */
internal fun navigationRootLambda192(state: MutableState<AltaDraft>, state1: MutableState<Boolean>) {
    writeDraft27(state, AltaDraft())
    writeFlag24(state1, true)
}

internal fun navigationRootLambda194(state: MutableState<Boolean>) {
    writeFlag30(state, true)
}

internal fun navigationRootLambda196(state: MutableState<Boolean>) {
    writeFlag36(state, true)
}

internal fun navigationRootLambda198(state: MutableState<Boolean>) {
    writeFlag51(state, false)
}

internal fun closeOfflineCola(state: MutableState<Boolean>) {
    writeFlag54(state, false)
}

/**
 * Clears all three cash-cut states, like the back branch.
 */
internal fun closeCorteCaja(
    state: MutableState<Boolean>,
    state1: MutableState<String?>,
    state2: MutableState<Boolean>
) {
    writeFlag57(state, false)
    writeText60(state1, null)
    writeFlag63(state2, false)
}

/**
 * Also clears the WhatsApp preparation flag, which the back branch for this screen does not touch.
 */
internal fun closeVentaNueva(state: MutableState<Boolean>, state1: MutableState<Boolean>) {
    writeFlag66(state, false)
    writeFlag72(state1, false)
}

internal fun closeRhopo(state: MutableState<Boolean>) {
    writeFlag39(state, false)
}

internal fun closeRegistro(state: MutableState<Boolean>) {
    writeFlag75(state, false)
}

internal fun closePedidos(state: MutableState<Boolean>) {
    writeFlag78(state, false)
}

internal fun closeCotizaciones(state: MutableState<Boolean>) {
    writeFlag81(state, false)
}

internal fun openOcrFromCotizaciones(state: MutableState<Boolean>) {
    writeFlag30(state, true)
}

internal fun navigationRootLambda216(state: MutableState<Boolean>) {
    writeFlag84(state, false)
}

internal fun closeRecepcion(state: MutableState<Boolean>) {
    writeFlag93(state, false)
}

internal fun closeRuta(state: MutableState<Boolean>) {
    writeFlag96(state, false)
}

internal fun openProductFromRuta(state: MutableState<Product?>, it: Product) {
    writeProduct9(state, it)
}

internal fun closeWhatsapp(state: MutableState<Boolean>) {
    writeFlag99(state, false)
}

/**
 * This handler passes false to writeFlag99 first, then true to writeFlag21 for a second state.
 */
internal fun openColaFromWhatsapp(state: MutableState<Boolean>, state1: MutableState<Boolean>) {
    writeFlag99(state, false)
    writeFlag21(state1, true)
}

internal fun closePairing(state: MutableState<Boolean>) {
    writeFlag90(state, false)
}

internal fun openPairing(state: MutableState<Boolean>) {
    writeFlag90(state, true)
}

internal fun openAtencion(state: MutableState<Boolean>) {
    writeFlag15(state, true)
}

internal fun openMacros(state: MutableState<Boolean>) {
    writeFlag18(state, true)
}

internal fun openColaEnvios(state: MutableState<Boolean>) {
    writeFlag21(state, true)
}

internal fun openCorteCaja(state: MutableState<Boolean>) {
    writeFlag57(state, true)
}

/**
 * Closes Ajustes without looking at catalogManualConfig; only the back handler refuses while the
 * catalog is pending.
 */
internal fun closeConfig(state: MutableState<Boolean>) {
    writeFlag87(state, false)
}

/**
 * Opens the matched product above the scanner; the scanner flag is left on, so back goes to the
 * product first.
 */
internal fun openScannedProduct(state: MutableState<Product?>, matchingProduct: Product) {
    writeProduct9(state, matchingProduct)
}

/**
 * When called with insideScanner, the false value sets off NavigationRoot's effect that rereads
 * the catalog sync meta.
 */
internal fun closeScanner(state: MutableState<Boolean>) {
    writeFlag12(state, false)
}

/**
 * Every one of these functions has the same body, passing null to writeToolDest102. Each is
 * a separate function, and none takes a value of its own.
 */
internal fun navigationRootLambda246(state: MutableState<InvestorToolDest?>) {
    writeToolDest102(state, null)
}

internal fun navigationRootLambda248(state: MutableState<InvestorToolDest?>) {
    writeToolDest102(state, null)
}

internal fun navigationRootLambda250(state: MutableState<InvestorToolDest?>) {
    writeToolDest102(state, null)
}

internal fun navigationRootLambda252(state: MutableState<Boolean>) {
    writeFlag36(state, true)
}

internal fun navigationRootLambda254(state: MutableState<InvestorToolDest?>) {
    writeToolDest102(state, null)
}

internal fun navigationRootLambda256(state: MutableState<InvestorToolDest?>) {
    writeToolDest102(state, null)
}

internal fun navigationRootLambda258(state: MutableState<InvestorToolDest?>) {
    writeToolDest102(state, null)
}

/**
 * Same body as the numbered handlers above.
 */
internal fun closeInvestorTool(state: MutableState<InvestorToolDest?>) {
    writeToolDest102(state, null)
}

/**
 * Raises the same flag as the other OCR openers, so all of them open the one OCR screen.
 */
internal fun openOcrFromInvestorHoja(state: MutableState<Boolean>) {
    writeFlag30(state, true)
}
