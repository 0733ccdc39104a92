/*
 * Switches between five tab branches based on a saved tab value, and turns each child screen's
 * callbacks into changes of local state: the current tab, a set of boolean open flags, an add
 * draft, an inventory search string and an investor tool destination. The same AdminViewModel is
 * passed to every tab screen. Five of its flows are collected as state, so a change in any of them
 * recomposes this function. The Operacion tab branches again on investorToolDest, and a sync bar
 * that checks the PC address before syncing is composed after whichever tab is shown.
 */
package com.example.ui.screens

import android.widget.Toast
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.example.data.model.Product
import com.example.ui.viewmodel.AdminViewModel

// Root of the app's navigation: holds the current tab, the open dialogs and the
// callbacks that the tab screens use to switch between them.
@Composable
fun NavigationRoot(
        viewModel: AdminViewModel,
        modifier: Modifier = Modifier
) {
    // Read on each composition and used only by the toast in canSync below.
    val context = LocalContext.current

    // rememberSaveable keeps the tab across configuration changes and saved-state restoration. The
    // flags below use plain remember, so they go back to their defaults when the composition is
    // recreated. The app starts on Dashboard, which renders PosScreen.
    var currentTab by rememberSaveable { mutableStateOf(ScreenTab.Dashboard) }
    // Set by the inventory list's product click; null means no product has been tapped.
    var tappedProduct by remember { mutableStateOf<Product?>(null) }
    var showSettings by remember { mutableStateOf(false) }
    var showAlta by remember { mutableStateOf(false) }
    // Replaced by a fresh AltaDraft on each add click in the inventory tab, so a new entry starts
    // from the default-constructed draft rather than an earlier one.
    var draftAlta by remember { mutableStateOf<AltaDraft?>(null) }
    var showImportarFoto by remember { mutableStateOf(false) }
    var showKardexPicker by remember { mutableStateOf(false) }
    var showAdminPin by remember { mutableStateOf(false) }
    var showGastos by remember { mutableStateOf(false) }
    var showCierreCaja by remember { mutableStateOf(false) }
    var showResetCaja by remember { mutableStateOf(false) }
    var showNotas by remember { mutableStateOf(false) }
    var showOrdenesVenta by remember { mutableStateOf(false) }
    var showHistorialVentas by remember { mutableStateOf(false) }

    var showScanner by remember { mutableStateOf(false) }
    var showInventarioRapido by remember { mutableStateOf(false) }
    var showTerminalPedidos by remember { mutableStateOf(false) }
    var showCalculadora by remember { mutableStateOf(false) }
    var showAjustes by remember { mutableStateOf(false) }
    var showPcConnection by remember { mutableStateOf(false) }
    var showInsightsDash by remember { mutableStateOf(false) }
    var showModoInvestor by remember { mutableStateOf(false) }
    var showVentasEfectivo by remember { mutableStateOf(false) }

    // When non-null, the Operacion tab shows InvestorToolScreen for this destination instead of
    // OperacionScreen. Leaving the tool for Inventory does not clear it.
    var investorToolDest by remember { mutableStateOf<InvestorToolDest?>(null) }
    // Search handed to the inventory list. The point-of-sale search sets it to the query, while
    // the Insights and investor-tool routes into Inventory reset it to null.
    var inventorySearch by remember { mutableStateOf<String?>(null) }

    // collectAsState reads each flow's latest value and recomposes on change. canSync reads pcUrl
    // through this state when it is invoked.
    val pcUrl by viewModel.pcUrl.collectAsState()
    val syncMeta by viewModel.syncMeta.collectAsState()
    val isSyncing by viewModel.isSyncing.collectAsState()
    val modulos by viewModel.movilModulos.collectAsState()
    val lastSyncAt by viewModel.lastSyncAt.collectAsState()

    Scaffold { innerPadding ->
        when (currentTab) {
            // The Dashboard tab renders the point-of-sale screen; the screen named DashboardScreen
            // is shown under Insights instead.
            ScreenTab.Dashboard -> {
                // Its Ajustes callback first moves to the Mas tab and then raises showAjustes, so
                // that flag is set together with the tab whose screen also offers Ajustes.
                PosScreen(
                        viewModel = viewModel,
                        onSearchInInventory = { q ->
                            inventorySearch = q
                            currentTab = ScreenTab.Inventory
                        },
                        onOpenSettings = { showSettings = true },
                        onScanningRequested = { showScanner = true },
                        onOpenInsights = { currentTab = ScreenTab.Insights },
                        onOpenHistorial = { showHistorialVentas = true },
                        onOpenInsightsDash = { showInsightsDash = true },
                        onOpenModoInvestor = { showModoInvestor = true },
                        onOpenAjustes = {
                            currentTab = ScreenTab.Mas
                            showAjustes = true
                        },
                        modifier = modifier.padding(innerPadding)
                )
            }

            ScreenTab.Mas -> {
                // modulos comes from the view model's movilModulos flow, so this screen is
                // recomposed with the new value whenever that flow emits.
                MasSuiteScreen(
                        viewModel = viewModel,
                        modulos = modulos,
                        onOpenAjustes = { showAjustes = true },
                        onOpenGastos = { showGastos = true },
                        onOpenCierreCaja = { showCierreCaja = true },
                        onOpenResetCaja = { showResetCaja = true },
                        onOpenImportarCatalogo = { showImportarFoto = true },
                        onOpenNotas = { showNotas = true },
                        onOpenOrdenesVenta = { showOrdenesVenta = true },
                        onOpenAdminHerramientas = { showAdminPin = true },
                        onOpenHistorialVentas = { showHistorialVentas = true },
                        onOpenEfectivoSuBolsillo = { showVentasEfectivo = true },
                        onOpenModoInvestor = { showModoInvestor = true },
                        modifier = modifier.padding(innerPadding)
                )
            }

            ScreenTab.Inventory -> {
                // initialSearch is whatever inventorySearch holds when this tab is composed. For
                // example, it is the query after a point-of-sale search, and null after the
                // Insights or investor-tool shortcuts.
                ProductListScreen(
                        viewModel = viewModel,
                        initialSearch = inventorySearch,
                        onProductClick = { pro -> tappedProduct = pro },
                        onOpenSettings = { showSettings = true },
                        onAddClick = {
                            draftAlta = AltaDraft()
                            showAlta = true
                        },
                        modifier = modifier.padding(innerPadding)
                )
            }

            ScreenTab.Operacion -> {
                // Copied into a local val because a delegated var cannot be smart-cast, and the
                // null check must hand a non-null dest to InvestorToolScreen.
                val dest = investorToolDest
                if (dest == null) {
                    OperacionScreen(
                            viewModel = viewModel,
                            onOpenTool = { investorToolDest = it },
                            onOpenScanner = { showScanner = true },
                            onOpenInventarioRapido = { showInventarioRapido = true },
                            onOpenTerminalPedidos = { showTerminalPedidos = true },
                            onOpenSettings = { showSettings = true },
                            onOpenHistorialVentas = { showHistorialVentas = true },
                            onOpenCalculadora = { showCalculadora = true },
                            onOpenInsightsDash = { showInsightsDash = true },
                            onOpenModoInvestor = { showModoInvestor = true },
                            onOpenEfectivoSuBolsillo = { showVentasEfectivo = true },
                            modifier = modifier.padding(innerPadding)
                    )
                } else {
                    // onBack clears investorToolDest so this branch falls back to OperacionScreen.
                    // The four onOpen callbacks that change destination swap the tool in place
                    // without leaving the tab.
                    InvestorToolScreen(
                            viewModel = viewModel,
                            dest = dest,
                            onBack = {
                                currentTab = ScreenTab.Operacion
                                investorToolDest = null
                            },
                            onOpenInventory = {
                                inventorySearch = null
                                currentTab = ScreenTab.Inventory
                            },
                            onOpenPrecios = { investorToolDest = InvestorToolDest.PRECIOS },
                            onOpenMarketing = { investorToolDest = InvestorToolDest.MARKETING },
                            onOpenGanancias = { investorToolDest = InvestorToolDest.GANANCIAS },
                            onOpenCalcular = { investorToolDest = InvestorToolDest.CALCULAR },
                            modifier = modifier.padding(innerPadding)
                    )
                }
            }

            ScreenTab.Insights -> {
                // Opening Inventory from here clears inventorySearch, so an earlier point-of-sale
                // query is not applied again.
                DashboardScreen(
                        viewModel = viewModel,
                        onOpenInventory = {
                            inventorySearch = null
                            currentTab = ScreenTab.Inventory
                        },
                        onOpenKardexPicker = { showKardexPicker = true },
                        onOpenInsights = { currentTab = ScreenTab.Insights },
                        onOpenSettings = { showSettings = true },
                        onOpenInventarioRapido = { showInventarioRapido = true },
                        modifier = modifier.padding(innerPadding)
                )
            }
        }

        // Composed after the tab content inside the same content lambda. It is padded by
        // innerPadding but does not get the caller's modifier, which only the tab screens receive.
        PcSyncBar(
                syncMeta = syncMeta,
                isSyncing = isSyncing,
                lastSyncAt = lastSyncAt,
                onOpenConnection = { showPcConnection = true },
                onDismiss = {},
                canSync = {
                    // Syncing needs the PC address to be configured first
                    if (pcUrl.isBlank()) {
                        // For example, a pcUrl of "" or "   " is blank, so the toast shows and
                        // canSync returns false. Any address containing a non-whitespace character
                        // returns true.
                        Toast.makeText(context, "Configure la conexión con el PC primero", Toast.LENGTH_SHORT).show()
                        false
                    } else {
                        true
                    }
                },
                modifier = Modifier.padding(innerPadding)
        )
    }

}
