/*
 * Builds the app's root screen: a NavigationSuiteScaffold whose tab items and tab content depend
 * on the user's role, plus a set of remembered flags that decide which sheets, dialogs and full
 * screens are drawn over the tab content. Child screens get callbacks that only flip these flags
 * or change the selected tab. The overlays then call AdminViewModel (addCartItem,
 * pushNotification, sendAutomatedReposicionDeposit) and hand off to the next overlay, for example
 * a corte selection that ends in the cart list. Module-gated actions are passed as null unless the
 * role is Admin or the matching flag in viewModel.movilModulos is on.
 */
package com.example.ui.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.AutoGraph
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.ListAlt
import androidx.compose.material.icons.filled.PlaylistAdd
import androidx.compose.material.icons.filled.PlaylistPlay
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteScaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.Product
import com.example.ui.viewmodel.AdminViewModel

/**
 * Role checks compare userRole without regard to case against "Investor" and "Admin". Any other
 * value gets the non-investor tab set, with every module-gated action depending on the modulos
 * flags.
 */
@Composable
fun NavigationRoot(
    viewModel: AdminViewModel,
    userRole: String,
    userModules: String
) {
    // Read here because LocalContext is only available in composable scope; the investor card's
    // click lambda later hands it to sendAutomatedReposicionDeposit.
    val context = LocalContext.current
    // Uses plain remember, not rememberSaveable, so the tab goes back to Dashboard whenever this
    // composable leaves composition or the activity is recreated.
    var selectedTab by remember { mutableStateOf(ScreenTab.Dashboard) }

    // ESTRICTO: Solo 'Admin' tiene acceso ilimitado. Todos los demás (Mensajero, Investor) son limitados por defecto.
    val isInvestor = userRole.equals("Investor", ignoreCase = true)
    // isInvestor and showAll can't both be true. A role such as "Mensajero" is false on both, so
    // it sees the admin tab set but gets a callback only where its module flag is on. For example,
    // "admin" gives showAll true, so onNavigateCorte is non-null even when modulos.corte is false.
    val showAll = userRole.equals("Admin", ignoreCase = true)

    // Enabled modules for the current user
    val modulos by viewModel.movilModulos.collectAsState()

    // Key handed to the home screens
    var refreshKey by remember { mutableStateOf(0) }

    // Search text handed to the inventory list
    var inventoryQuery by remember { mutableStateOf<String?>(null) }

    // Navigation states for hierarchical flows
    var selectedProductToView by remember { mutableStateOf<Product?>(null) }
    // A non-null value opens the "Acciones" dialog below, and its icon and color tint that
    // dialog's title.
    var showChoiceSheet by remember { mutableStateOf<ActionOption?>(null) }
    // Set by the sale callbacks, and also set by AddItemSelectionSheet's confirm when the cart
    // isn't already open.
    var showCartSheet by remember { mutableStateOf(false) }
    
    // New dynamic action options
    var showCorteSelectorSheet by remember { mutableStateOf(false) }
    // Opens RecepcionSelectorSheet, whose confirm adds items with type "RECIBIR".
    var showRecibirSheet by remember { mutableStateOf(false) }
    
    // Intake Wizard Flow
    var wizardStep by remember { mutableStateOf(0) } // 0: Not started, 1: Module Selector, 2: Scanning, 3: Adjustments
    // Holds the option picked in the intake wizard's step 1, stored when that sheet's onContinuar
    // moves the wizard to step 2.
    var wizardChoiceSheet by remember { mutableStateOf<ActionOption?>(null) }
    // Opens AltaProductoScreen, which is given scannedBarcodePayload as its starting code.
    var showAdds by remember { mutableStateOf(false) }
    
    // Inventory Global Transiting Modals
    var showListScreen by remember { mutableStateOf<String?>(null) }
    // Opens ReposicionGroupSelectorSheet, which is reachable from Dashboard, Operacion and Más
    // when the reposicion module is allowed.
    var showRestockSheet by remember { mutableStateOf(false) }
    // Opens AddItemSelectionSheet, either from Operacion's onInversores, from the "Añadir de
    // Inventario" card or from the cart's onAddItem.
    var showAddItemSheet by remember { mutableStateOf(false) }
    
    // Reports & Disbursements
    var showReportsSheet by remember { mutableStateOf(false) }
    // Opens RecoveriesSheet, from Operacion's onContabilidad or from the reports options sheet.
    var showRecoveriesSheet by remember { mutableStateOf(false) }
    // Opens SettlementsSheet; every onExportar callback and the reports sheet's onSettlements set
    // it.
    var showSettlementsSheet by remember { mutableStateOf(false) }
    
    // Scan result from camera usable by other sheets if needed
    var scannedBarcodePayload by remember { mutableStateOf<String?>(null) }
    
    // Investor tool navigation state
    var investorToolDest by remember { mutableStateOf<InvestorToolDest?>(null) }

    // "Más" menu entries
    var showBuscarSheet by remember { mutableStateOf(false) }
    // These flags are set by the Más tab's callbacks.
    var showHistorialCortes by remember { mutableStateOf(false) }
    var showProgramador by remember { mutableStateOf(false) }
    var showImpresion by remember { mutableStateOf(false) }
    var showBancos by remember { mutableStateOf(false) }
    var showClientes by remember { mutableStateOf(false) }
    var showAjustes by remember { mutableStateOf(false) }
    var showAcercaDe by remember { mutableStateOf(false) }

    // In detail mode, show Product Detail
    if (selectedProductToView != null) {
        // Only the product id is passed on. onBack clears the selection, and the next
        // recomposition draws the scaffold again on the same tab.
        ProductDetailScreen(
            viewModel = viewModel,
            productId = selectedProductToView!!.id,
            onBack = { selectedProductToView = null }
        )
        // Every remember call above runs before this early return, so the tab, search query and
        // overlay flags keep their values while the detail screen is shown.
        return
    }

    // imePadding pads the whole scaffold by the soft keyboard's inset, so the text fields in the
    // dialogs below aren't hidden by the keyboard.
    NavigationSuiteScaffold(
        modifier = Modifier.imePadding(),
        navigationSuiteItems = {
            // Dashboard always first
            item(
                icon = { Icon(Icons.Filled.Dashboard, contentDescription = "Dashboard") },
                label = { Text("Dashboard") },
                selected = selectedTab == ScreenTab.Dashboard,
                onClick = { selectedTab = ScreenTab.Dashboard }
            )
            if (isInvestor) {
                // Investor specific menu
                item(
                    icon = { Icon(Icons.Filled.ListAlt, contentDescription = "Stock") },
                    label = { Text("Análisis Inv") },
                    selected = selectedTab == ScreenTab.Inventory,
                    onClick = { selectedTab = ScreenTab.Inventory }
                )
                // The investor's Insights tab shows InvestorAnalysisScreen under the label
                // "Análisis".
                item(
                    icon = { Icon(Icons.Filled.AutoGraph, contentDescription = "Métricas") },
                    label = { Text("Análisis") },
                    selected = selectedTab == ScreenTab.Insights,
                    onClick = { selectedTab = ScreenTab.Insights }
                )
                // For investors this item maps to the Operacion tab, which shows
                // InvestorToolsHubScreen.
                item(
                    icon = { Icon(Icons.Filled.Build, contentDescription = "Herramientas") },
                    label = { Text("Herramientas") },
                    selected = selectedTab == ScreenTab.Operacion,
                    onClick = { selectedTab = ScreenTab.Operacion }
                )
                // Both roles end their bar with the same Más tab, which shows MasScreen.
                item(
                    icon = { Icon(Icons.Filled.Apps, contentDescription = "Menú") },
                    label = { Text("Menú") },
                    selected = selectedTab == ScreenTab.Mas,
                    onClick = { selectedTab = ScreenTab.Mas }
                )
            } else {
                // Admin/Mensajero specific menu
                item(
                    icon = { Icon(Icons.Filled.ListAlt, contentDescription = "Inventario") },
                    label = { Text("Inventario") },
                    selected = selectedTab == ScreenTab.Inventory,
                    onClick = { selectedTab = ScreenTab.Inventory }
                )
                // Same Insights tab as for investors, but it shows ReportsScreen under the label
                // "Reportes".
                item(
                    icon = { Icon(Icons.Filled.AutoGraph, contentDescription = "Reportes") },
                    label = { Text("Reportes") },
                    selected = selectedTab == ScreenTab.Insights,
                    onClick = { selectedTab = ScreenTab.Insights }
                )
                // Non-investors get four items in all: Dashboard, Inventario, Reportes and Menú.
                item(
                    icon = { Icon(Icons.Filled.Apps, contentDescription = "Menú") },
                    label = { Text("Menú") },
                    selected = selectedTab == ScreenTab.Mas,
                    onClick = { selectedTab = ScreenTab.Mas }
                )
            }
        }
    ) {
        // Group all hero overlay buttons or give them transparent space row/box
        Box(modifier = Modifier.fillMaxSize()) {

            // Switch screens based on active tab
            AnimatedContent(
                targetState = selectedTab,
                transitionSpec = {
                    fadeIn(animationSpec = tween(200)) togetherWith fadeOut(animationSpec = tween(200))
                },
                label = "tab_transition"
            ) { tab ->
                when (tab) {
                    // The Dashboard branch is picked by role: investors see their home screen and
                    // all others see the operational dashboard.
                    ScreenTab.Dashboard -> {
                        if (isInvestor) {
                            // The investor home receives only the view model and refreshKey, with
                            // no navigation callbacks.
                            InvestorHomeScreen(
                                viewModel = viewModel, 
                                refreshKey = refreshKey
                            )
                        } else {
                            // onSearch stores the query and switches to Inventory, where
                            // ProductListScreen gets it as initialQuery. The three gated callbacks
                            // are null when they aren't allowed; for example, "Mensajero" with
                            // modulos.recibir false gets a null onNavigateRecibir. onDeliveryAdd
                            // sets wizardStep to 1, which opens IntakeModuleSelectorSheet below.
                            DashboardScreen(
                                viewModel = viewModel, 
                                refreshKey = refreshKey,
                                onSearch = { query ->
                                    inventoryQuery = query
                                    selectedTab = ScreenTab.Inventory
                                },
                                onExportar = { showSettlementsSheet = true },
                                onVender = { showCartSheet = true },
                                onVerInventario = { selectedTab = ScreenTab.Inventory },
                                onNavigateCorte = if (showAll || modulos.corte) { { showCorteSelectorSheet = true } } else null,
                                onNavigateRecibir = if (showAll || modulos.recibir) { { showRecibirSheet = true } } else null,
                                onNavigateReposicion = if (showAll || modulos.reposicion) { { showRestockSheet = true } } else null,
                                onDeliveryAdd = {
                                    selectedTab = ScreenTab.Dashboard
                                    wizardStep = 1
                                }
                            )
                        }
                    }
                    ScreenTab.Inventory -> {
                        // The non-investor list gets inventoryQuery as its initial query. Its
                        // onAddProduct clears scannedBarcodePayload first, so AltaProductoScreen
                        // opens with an empty code instead of an earlier scan.
                        if (isInvestor) {
                            // Investors get a stock view that receives no callbacks, so it opens
                            // no overlays from here.
                            InvestorStockScreen(viewModel = viewModel)
                        } else {
                            // Regular inventory screen passing contextual actions
                            ProductListScreen(
                                viewModel = viewModel,
                                onSelectProduct = { selectedProductToView = it },
                                onExportar = { showSettlementsSheet = true },
                                onAddProduct = {
                                    scannedBarcodePayload = null
                                    showAdds = true
                                },
                                initialQuery = inventoryQuery
                            )
                        }
                    }
                    // The Operacion branch splits by role into the investor tools hub and the
                    // operations hub.
                    ScreenTab.Operacion -> {
                        // Picking a destination only stores it in investorToolDest; this file's
                        // own overlays don't read that value.
                        if (isInvestor) {
                            // ----- INVESTOR TOOLS HUB -----
                            InvestorToolsHubScreen(
                                viewModel = viewModel,
                                onNavigate = { destination -> investorToolDest = destination }
                            )
                        } else {
                            // ----- ADMIN / OPERADOR OPERATIONS HUB -----
                            OperacionHubScreen(
                                modulos = modulos,
                                onVender = { showCartSheet = true },
                                onInventario = { showReportsSheet = true },
                                onContabilidad = { showRecoveriesSheet = true },
                                onExportar = { showSettlementsSheet = true },
                                onCorte = if (showAll || modulos.corte) { { showCorteSelectorSheet = true } } else null,
                                onInversores = if (showAll || modulos.inversores) { { showAddItemSheet = true } } else null,
                                onRecibir = if (showAll || modulos.recibir) { { showRecibirSheet = true } } else null,
                                onReposicion = if (showAll || modulos.reposicion) { { showRestockSheet = true } } else null,
                                onWhatsapp = if (showAll || modulos.whatsapp) { { showListScreen = "ALL_GLOBAL" } } else null
                            )
                        }
                    }
                    // Both roles share the Insights tab; the role chooses which screen fills it.
                    ScreenTab.Insights -> {
                        // Investors see the analysis screen, and every other role sees
                        // ReportsScreen.
                        if (isInvestor) {
                            InvestorAnalysisScreen(viewModel = viewModel)
                        } else {
                            ReportsScreen(viewModel = viewModel)
                        }
                    }
                    // The Más menu is the same composable for every role; the role changes only
                    // which of its callbacks are non-null.
                    ScreenTab.Mas -> {
                        // onBack is null because this is a top-level tab. onInventario and
                        // onProductos both clear inventoryQuery before switching, so the list
                        // doesn't reopen with an earlier Dashboard search. onHerramientas is
                        // non-null only for investors. onReportesOpciones opens the options sheet,
                        // while onReportes switches to the Insights tab.
                        MasScreen(
                            viewModel = viewModel,
                            onBack = null,
                            onEntrada = { wizardStep = 1 },
                            onBuscar = { showBuscarSheet = true },
                            onHistorialCortes = { showHistorialCortes = true },
                            onProgramador = { showProgramador = true },
                            onImpresion = { showImpresion = true },
                            onBancos = { showBancos = true },
                            onClientes = { showClientes = true },
                            onAjustes = { showAjustes = true },
                            onCorte = if (showAll || modulos.corte) { { showCorteSelectorSheet = true } } else null,
                            onWhatsApp = if (showAll || modulos.whatsapp) { { showListScreen = "ALL_GLOBAL" } } else null,
                            onReposicion = if (showAll || modulos.reposicion) { { showRestockSheet = true } } else null,
                            onHerramientas = if (isInvestor) {
                                {
                                    // Clearing the destination before the tab switch makes the
                                    // tools hub open on its main view rather than a tool picked
                                    // earlier.
                                    investorToolDest = null
                                    selectedTab = ScreenTab.Operacion
                                }
                            } else null,
                            onInventario = {
                                inventoryQuery = null
                                selectedTab = ScreenTab.Inventory
                            },
                            onLiquidaciones = { investorToolDest = InvestorToolDest.LIQUIDACIONES },
                            onCompras = { investorToolDest = InvestorToolDest.COMPRAS },
                            onImportaciones = { investorToolDest = InvestorToolDest.IMPORTACIONES },
                            onCalendario = { investorToolDest = InvestorToolDest.CALENDARIO },
                            onProductos = {
                                inventoryQuery = null
                                selectedTab = ScreenTab.Inventory
                            },
                            onAcercaDe = { showAcercaDe = true },
                            onReportes = { selectedTab = ScreenTab.Insights },
                            onExportar = { showSettlementsSheet = true },
                            onReportesOpciones = { showReportsSheet = true }
                        )
                    }
                }
            }

            // MODALS: Card Actions Sheets
            if (showChoiceSheet != null) {
                // finName and finReason are remembered inside this if block, so they are dropped
                // when the dialog leaves composition, and reopening it starts with empty fields.
                var finName by remember { mutableStateOf("") }
                var finReason by remember { mutableStateOf("") }

                // Same hub choice modal for Module cards (Bodega / Ventas)
                AlertDialog(
                    onDismissRequest = { showChoiceSheet = null },
                    confirmButton = {
                        TextButton(onClick = { showChoiceSheet = null }) {
                            // Cerrar only dismisses the dialog, and nothing typed is sent.
                            Text("Cerrar")
                        }
                    },
                    title = {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The title takes both the icon and its tint from the option stored in
                            // showChoiceSheet.
                            Icon(showChoiceSheet!!.icon, contentDescription = null, tint = showChoiceSheet!!.color)
                            Spacer(Modifier.width(8.dp))
                            Text("Acciones", fontWeight = FontWeight.Bold)
                        }
                    },
                    text = {
                        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                            // 1. Añadir de Inventario -> puts into cart of this Module
                            Card(
                                modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp).clickable {
                                    // The choice dialog is cleared before the add-item sheet
                                    // opens, so the two aren't shown at once.
                                    showChoiceSheet = null
                                    // That sheet's confirm adds the item through addCartItem and
                                    // then opens the cart if it isn't already open.
                                    showAddItemSheet = true // Opens choose product dialog
                                },
                                shape = RoundedCornerShape(10.dp),
                                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.3f))
                            ) {
                                // The icon and the two text lines sit in one row, inside the
                                // card's 16dp padding.
                                Row(
                                    modifier = Modifier.padding(16.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Tinted with the primary color to match this card's
                                    // primaryContainer background.
                                    Icon(Icons.Filled.PlaylistAdd, contentDescription = null, modifier = Modifier.size(24.dp), tint = MaterialTheme.colorScheme.primary)
                                    Spacer(modifier = Modifier.width(12.dp))
                                    Column {
                                        Text("Añadir de Inventario", fontWeight = FontWeight.SemiBold)
                                        Text("Adicionar existencias al Corte actual", style = MaterialTheme.typography.labelSmall, color = SlateMuted)
                                    }
                                }
                            }

                            // 2. Agregar a Grupo (Mensajero) -> Goes directly to Global
                            Card(
                                modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp).clickable {
                                    // A blank or all-space name makes the click do nothing. For
                                    // example, a name of " X1 " sends "Inversor: X1". A reason of
                                    // "  " trims to empty, and ifBlank then sends "Motivo:
                                    // Reposición".
                                    if (finName.isNotBlank()) {
                                        // The notification goes out before the automated message,
                                        // and both use the same trimmed name.
                                        viewModel.pushNotification("import", "Inversor: ${finName.trim()}", "Motivo: ${finReason.trim().ifBlank { "Reposición" }}")
                                        // Automatic WhatsApp blast to group
                                        viewModel.sendAutomatedReposicionDeposit(context, finName.trim())
                                        // Only the add-item flag and the two fields are reset, and
                                        // showChoiceSheet is left as it is. The dialog stays open
                                        // with empty fields ready for another entry.
                                        showAddItemSheet = false
                                        finName = ""
                                        finReason = ""
                                    }
                                },
                                shape = RoundedCornerShape(10.dp),
                                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.3f))
                            ) {
                                Row(
                                    modifier = Modifier.padding(16.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Tinted with the secondary color to match this card's
                                    // secondaryContainer background.
                                    Icon(Icons.Filled.PlaylistPlay, contentDescription = null, modifier = Modifier.size(24.dp), tint = MaterialTheme.colorScheme.secondary)
                                    Spacer(modifier = Modifier.width(12.dp))
                                    Column {
                                        // Unlike the first card, this one holds input fields, and
                                        // its click acts on what was typed rather than opening
                                        // another sheet.
                                        Text("Añadir Inversor", fontWeight = FontWeight.SemiBold)
                                        // The name field stays shown and editable while the name
                                        // is typed; it is trimmed when it is sent.
                                        OutlinedTextField(
                                            value = finName,
                                            onValueChange = { finName = it },
                                            placeholder = { Text("Nombre del Inversor", style = MaterialTheme.typography.bodySmall) },
                                            modifier = Modifier.fillMaxWidth().height(64.dp),
                                            singleLine = true,
                                            shape = RoundedCornerShape(8.dp)
                                        )
                                        // The reason is trimmed when it is sent, so leading and
                                        // trailing spaces never reach the stored reason, e.g.
                                        // " Stock " is kept as "Stock".
                                        OutlinedTextField(
                                            value = finReason,
                                            onValueChange = { finReason = it },
                                            placeholder = { Text("Motivo (Reposición, Stock...)", style = MaterialTheme.typography.bodySmall) },
                                            modifier = Modifier.fillMaxWidth().height(64.dp),
                                            singleLine = true,
                                            shape = RoundedCornerShape(8.dp)
                                        )
                                    }
                                }
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth(0.95f)
                )
            }






            // Each option closes this sheet before opening the next overlay, so only one of them
            // is shown at a time.
            if (showReportsSheet) {
                // onReportes opens CorteListScreen with the "ALL_GLOBAL" scope, the same scope the
                // WhatsApp actions use.
                ReportsOptionsSheet(
                    modulos = modulos,
                    onDismiss = { showReportsSheet = false },
                    onRecoveries = {
                        showReportsSheet = false
                        showRecoveriesSheet = true
                    },
                    onSettlements = {
                        showReportsSheet = false
                        showSettlementsSheet = true
                    },
                    onReportes = {
                        showReportsSheet = false
                        showListScreen = "ALL_GLOBAL"
                    }
                )
            }

            // This and the two selector sheets below confirm the same way: they add every payload
            // entry to the cart, then open CorteListScreen scoped to the first liquidation group's
            // name.
            if (showCorteSelectorSheet) {
                // Each payload entry is taken apart into item id, needed and sold counts, and
                // added with type "CORTE". first() throws NoSuchElementException if allGroups is
                // empty.
                CorteSelectorSheet(
                    onDismiss = { showCorteSelectorSheet = false },
                    onConfirm = { selected, payload ->
                        payload.forEach { (itemCounterId, needed, sold) ->
                            viewModel.addCartItem(itemCounterId, "CORTE", needed, sold)
                        }
                        showCorteSelectorSheet = false
                        showListScreen = LiquidationModules.allGroups.first().name
                    }
                )
            }

            // cartScope is either "ALL_GLOBAL" from the WhatsApp and report actions, or the first
            // group's name after a selector sheet confirms.
            if (showListScreen != null) {
                CorteListScreen(
                    viewModel = viewModel,
                    cartScope = showListScreen!!,
                    onDismiss = { showListScreen = null }
                )
            }

            // Receiving entries are pairs, so addCartItem is called with a sold count of 0 and
            // type "RECIBIR".
            if (showRecibirSheet) {
                // Choose source to receive / add to cart
                RecepcionSelectorSheet(
                    onDismiss = { showRecibirSheet = false },
                    onConfirm = { selected, payload ->
                        payload.forEach { (itemId, needed) ->
                            viewModel.addCartItem(itemId, "RECIBIR", needed, 0)
                        }
                        showRecibirSheet = false
                        showListScreen = LiquidationModules.allGroups.first().name
                    }
                )
            }


            // Opened by every onExportar callback and by the reports options sheet.
            if (showSettlementsSheet) {
                SettlementsSheet(
                    viewModel = viewModel,
                    onDismiss = { showSettlementsSheet = false }
                )
            }

            // Restock entries are also pairs, added with type "REPOSICION" and a sold count of 0
            // before the scoped list opens.
            if (showRestockSheet) {
                // Unlike the corte and receiving selectors, this one is given the view model.
                ReposicionGroupSelectorSheet(

                    viewModel = viewModel,
                    onDismiss = { showRestockSheet = false },
                    onConfirm = { selected, payload ->
                        payload.forEach { (itemId, needed) ->
                            viewModel.addCartItem(itemId, "REPOSICION", needed, 0)
                        }
                        showRestockSheet = false
                        showListScreen = LiquidationModules.allGroups.first().name
                    }
                )
            }

            // The sheet chooses the cart item's type itself, and the sold count is always 0 here.
            if (showAddItemSheet) {
                // Confirming closes the sheet. If the cart was already showing, it stays as is;
                // otherwise the cart is opened so the new item shows up right away.
                AddItemSelectionSheet(
                    viewModel = viewModel,
                    onDismiss = { showAddItemSheet = false },
                    onConfirm = { itemId, type, needed ->
                        viewModel.addCartItem(itemId, type, needed, 0)
                        showAddItemSheet = false
                        if (showCartSheet) {
                            // Stay in cart
                        } else {
                            // This completes the round trip begun by the cart's onAddItem, which
                            // closes the cart before opening this sheet.
                            showCartSheet = true
                        }
                    }
                )
            }

            // The cart and the add-item sheet hand off to each other, so at most one of the two is
            // shown when it is opened this way.
            if (showCartSheet) {
                // onAddItem closes the cart first, and AddItemSelectionSheet reopens it once an
                // item is confirmed.
                CorteCartScreen(
                    viewModel = viewModel,
                    onDismiss = { showCartSheet = false },
                    onAddItem = {
                        showCartSheet = false
                        showAddItemSheet = true
                    }
                )
            }

            // Add product from the inventory list, with the scanned code, if any, as its own code.
            if (showAdds) {
                // orEmpty turns a null payload into an empty string, which is what the inventory
                // list's add action always leaves by clearing the payload.
                AltaProductoScreen(viewModel = viewModel, onBack = { showAdds = false }, codigoPropioInicial = scannedBarcodePayload.orEmpty())
            }

            // Opened from Operacion's onContabilidad or from the reports options sheet's
            // onRecoveries.
            if (showRecoveriesSheet) {
                RecoveriesSheet(
                    viewModel = viewModel,
                    onDismiss = { showRecoveriesSheet = false }
                )
            }

            // INTAKE OPERATION WIZARD: Step 1 -> Step 2 -> Step 3
            if (wizardStep == 1) {
                // Step 1 of the intake wizard. Dismissing resets wizardStep to 0, and continuing
                // stores the picked option in wizardChoiceSheet and moves to step 2. Both
                // Dashboard's onDeliveryAdd and Más's onEntrada start it by setting wizardStep to
                // 1.
                IntakeModuleSelectorSheet(
                    onDismiss = { wizardStep = 0 },
                    onContinuar = { option ->
                        wizardChoiceSheet = option
                        wizardStep = 2
                    }
                )
            }


        }
    }
}
