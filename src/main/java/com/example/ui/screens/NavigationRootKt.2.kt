/*
 * Shows one screen at a time, chosen from remembered local state: many boolean flags, two nullable
 * selections (a product and an investor tool) and a main tab. The Scaffold body checks that state
 * in a fixed if/else chain, so the first flag that is set wins. Only when none is set does the
 * investor tool or the animated main tab appear. The back handler clears the same state in its own
 * priority list, one item per press. Top-bar buttons and screen callbacks only flip these values,
 * so a new screen needs a flag, a branch in the body and a branch in the back handler.
 */
package com.example.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CenterFocusWeak
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.NoteAdd
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import com.example.data.model.Product
import com.example.ui.viewmodel.AdminViewModel
import com.example.ui.viewmodel.ConfigViewModel

// Root navigation: the padded body of the scaffold picks the screen to display
// from the current navigation state.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NavigationRoot(
    model: AdminViewModel,
    role: String = "ADMINISTRADOR"
) {
    // Fallback view when no overlay flag or investor tool is set. Callbacks inside the other tabs
    // reset it to PUNTO_VENTA before raising an overlay, so closing that overlay lands on the
    // sales tab.
    var mainTab by remember { androidx.compose.runtime.mutableStateOf(ScreenTab.PUNTO_VENTA) }
    // Set by the VOLVER icon, by a back press at the root, and by tab callbacks; the shown body
    // does not branch on it.
    var tabSelectionVisible by remember { androidx.compose.runtime.mutableStateOf(false) }
    // A non-null product has the highest priority in both the body and the back handler. OCR,
    // scan, route and sales screens set it, and it can appear on top of whatever flag is still set
    // beneath it.
    var selectedMacroProduct by remember { androidx.compose.runtime.mutableStateOf<Product?>(null) }
    var atencionVisible by remember { androidx.compose.runtime.mutableStateOf(false) }
    var macrosVisible by remember { androidx.compose.runtime.mutableStateOf(false) }
    var colaEnviosVisible by remember { androidx.compose.runtime.mutableStateOf(false) }
    var offlineColaVisible by remember { androidx.compose.runtime.mutableStateOf(false) }
    var corteCajaVisible by remember { androidx.compose.runtime.mutableStateOf(false) }
    // Passed to CorteCajaScreen as its range; both are reset to null when that screen closes.
    var corteDesde by remember { androidx.compose.runtime.mutableStateOf<String?>(null) }
    var corteHasta by remember { androidx.compose.runtime.mutableStateOf<String?>(null) }
    var inversoresVisible by remember { androidx.compose.runtime.mutableStateOf(false) }
    var recepcionVisible by remember { androidx.compose.runtime.mutableStateOf(false) }
    var registroVisible by remember { androidx.compose.runtime.mutableStateOf(false) }
    var configVisible by remember { androidx.compose.runtime.mutableStateOf(false) }
    var pedidosVisible by remember { androidx.compose.runtime.mutableStateOf(false) }
    var cotizacionesVisible by remember { androidx.compose.runtime.mutableStateOf(false) }
    var ronVisible by remember { androidx.compose.runtime.mutableStateOf(false) }
    var scanVisible by remember { androidx.compose.runtime.mutableStateOf(false) }
    // Checked only after every boolean flag, so an investor tool is visible only while no overlay
    // flag is set.
    var investorTool by remember { androidx.compose.runtime.mutableStateOf<InvestorToolDest?>(null) }
    var rutaReposicionVisible by remember { androidx.compose.runtime.mutableStateOf(false) }
    var whatsappVisible by remember { androidx.compose.runtime.mutableStateOf(false) }
    var pairingVisible by remember { androidx.compose.runtime.mutableStateOf(false) }
    var altaProductoVisible by remember { androidx.compose.runtime.mutableStateOf(false) }
    // Prefill values for AltaProductoScreen. OCR replaces it with a scanned draft, the catalog
    // resets it to an empty AltaDraft() before opening, and closing alta resets it again so the
    // next open starts blank.
    var altaDraft by remember { androidx.compose.runtime.mutableStateOf(AltaDraft()) }
    var ocrEtiquetaVisible by remember { androidx.compose.runtime.mutableStateOf(false) }
    var pedidoCarritoVisible by remember { androidx.compose.runtime.mutableStateOf(false) }
    var hojaPedidoVisible by remember { androidx.compose.runtime.mutableStateOf(false) }
    var clientesVipVisible by remember { androidx.compose.runtime.mutableStateOf(false) }
    var proveedoresVisible by remember { androidx.compose.runtime.mutableStateOf(false) }
    var catalogoGenerarVisible by remember { androidx.compose.runtime.mutableStateOf(false) }
    var investorFacturasVisible by remember { androidx.compose.runtime.mutableStateOf(false) }
    var ventaNuevaVisible by remember { androidx.compose.runtime.mutableStateOf(false) }
    // Counts the sales started: each onVenderAhora or onVenderLista adds one before showing the
    // sale. The body shows VentaNuevaScreen only while this is above zero. For example, the first
    // sale gets ticket 1 and the next gets 2, so each sale receives a new value.
    var ventaNuevaTicket by remember { androidx.compose.runtime.mutableStateOf(0) }
    // Sesión de venta por lista.
    var ventaNuevaSesionListaDemo by remember { androidx.compose.runtime.mutableStateOf(false) }

    // Obtained through Hilt. Its collected state supplies the corte flag that lets non-admin users
    // open the cash-cut screen from config.
    val configViewModel: ConfigViewModel = hiltViewModel()
    val configState by configViewModel.state.collectAsState()
    // Exact, case-sensitive match; the default role value makes this true.
    val isAdmin = role == "ADMINISTRADOR"
    // El back se enruta por visibilidad.
    BackHandler(enabled = true) {
        // The first true branch wins, so each press closes exactly one layer. For example, with
        // OCR opened from the catalog, both ocrEtiquetaVisible and catalogoGenerarVisible are
        // true; the first press clears OCR (listed earlier) and the catalog shows again. When
        // every layer is closed and the tab is PUNTO_VENTA, the press opens tab selection instead
        // of leaving.
        when {
                selectedMacroProduct != null -> selectedMacroProduct = null
                atencionVisible -> atencionVisible = false
                macrosVisible -> macrosVisible = false
                colaEnviosVisible -> colaEnviosVisible = false
                altaProductoVisible -> altaProductoVisible = false
                ocrEtiquetaVisible -> ocrEtiquetaVisible = false
                hojaPedidoVisible -> hojaPedidoVisible = false
                pedidoCarritoVisible -> pedidoCarritoVisible = false
                clientesVipVisible -> clientesVipVisible = false
                proveedoresVisible -> proveedoresVisible = false
                catalogoGenerarVisible -> catalogoGenerarVisible = false
                investorFacturasVisible -> investorFacturasVisible = false
                ventaNuevaVisible -> ventaNuevaVisible = false
                offlineColaVisible -> offlineColaVisible = false
                corteCajaVisible -> corteCajaVisible = false
                ronVisible -> ronVisible = false
                registroVisible -> registroVisible = false
                pedidosVisible -> pedidosVisible = false
                cotizacionesVisible -> cotizacionesVisible = false
                inversoresVisible -> inversoresVisible = false
                recepcionVisible -> recepcionVisible = false
                rutaReposicionVisible -> rutaReposicionVisible = false
                whatsappVisible -> whatsappVisible = false
                pairingVisible -> pairingVisible = false
                configVisible -> configVisible = false
                scanVisible -> scanVisible = false
                // Investor tools close after every flag, matching their low rank in the body.
                investorTool != null -> investorTool = null
                // A non-sales tab steps back to PUNTO_VENTA first; only a second press reaches tab
                // selection.
                mainTab != ScreenTab.PUNTO_VENTA -> mainTab = ScreenTab.PUNTO_VENTA
                else -> tabSelectionVisible = true
            }
    }
    // The top bar stays visible above every screen the body chooses.
    Scaffold(
        // Sin barra inferior: iconos arriba y selección al tocar VOLVER.
        topBar = {
                TopAppBar(
                    title = { },
                    navigationIcon = {
                        IconButton(onClick = { tabSelectionVisible = true }) {
                            // This icon opens tab selection directly and does not go through the
                            // back-handler order.
                            androidx.compose.material3.Icon(
                                imageVector = Icons.Default.ArrowBack,
                                contentDescription = "VOLVER",
                                tint = MaterialTheme.colorScheme.onSurface
                            )
                        }
                    },
                    actions = {
                        IconButton(onClick = {
                            investorTool = null
                    rutaReposicionVisible = false
                            ocrEtiquetaVisible = false
                    recepcionVisible = false
                            catalogoGenerarVisible = false
                            hojaPedidoVisible = false
                            ventaNuevaVisible = false
                    pedidosVisible = false
                            configVisible = false
                            whatsappVisible = false
                            offlineColaVisible = false
                            scanVisible = false
                            selectedMacroProduct = null
                            mainTab = ScreenTab.PUNTO_VENTA
                        }) {
                            // The click handler above clears only the flags it names, resets the
                            // product and returns to PUNTO_VENTA. Flags it leaves set, such as
                            // atencionVisible or corteCajaVisible, rank above the tabs in the body
                            // and keep showing.
                            androidx.compose.material3.Icon(
                                imageVector = Icons.Default.ReceiptLong,
                                contentDescription = "Venta",
                                tint = MaterialTheme.colorScheme.primary
                            )
                        }
                        IconButton(onClick = {
                            investorTool = null
                            rutaReposicionVisible = false
                            ocrEtiquetaVisible = false
                    recepcionVisible = false
                            catalogoGenerarVisible = false
                            hojaPedidoVisible = false
                            ventaNuevaVisible = false
                    pedidosVisible = false
                            configVisible = false
                            offlineColaVisible = true
                        }) {
                            // Its handler clears the same shared subset before setting
                            // offlineColaVisible. It leaves scanVisible and selectedMacroProduct
                            // untouched; the product still outranks the offline queue, while scan
                            // ranks below it.
                            androidx.compose.material3.Icon(
                                imageVector = Icons.Default.CloudOff,
                                contentDescription = "Cola offline",
                                tint = MaterialTheme.colorScheme.secondary
                            )
                        }
                        IconButton(onClick = {
                            investorTool = null
                    rutaReposicionVisible = false
                            ocrEtiquetaVisible = false
                    recepcionVisible = false
                            catalogoGenerarVisible = false
                            hojaPedidoVisible = false
                            ventaNuevaVisible = false
                    pedidosVisible = false
                            configVisible = false
                            ocrEtiquetaVisible = true
                        }) {
                            // The handler clears ocrEtiquetaVisible with the shared subset and
                            // then sets it again; the last assignment wins, so OCR opens.
                            androidx.compose.material3.Icon(
                                imageVector = Icons.Default.NoteAdd,
                                contentDescription = "Nota rápida",
                                tint = MaterialTheme.colorScheme.secondary
                            )
                        }
                        IconButton(onClick = {
                            investorTool = null
                    rutaReposicionVisible = false
                            ocrEtiquetaVisible = false
                    recepcionVisible = false
                            catalogoGenerarVisible = false
                            hojaPedidoVisible = false
                            ventaNuevaVisible = false
                    pedidosVisible = false
                            configVisible = false
                            offlineColaVisible = false
                            selectedMacroProduct = null
                            scanVisible = true
                        }) {
                            // Besides the shared subset, this handler also closes the offline
                            // queue and the product. Scan ranks low in the body, so flags it does
                            // not clear, such as ronVisible, still show instead of the reader.
                            androidx.compose.material3.Icon(
                                imageVector = Icons.Default.CenterFocusWeak,
                                contentDescription = "Lector",
                                tint = MaterialTheme.colorScheme.secondary
                            )
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surface)
                )
        }
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // Copied to a local val because the delegated var cannot be smart-cast to non-null.
            val prod = selectedMacroProduct
            // The order of this chain is the display priority; a screen opened from another shows
            // only if its branch comes earlier.
            if (prod != null) {
                ProductDetailScreen(
                    viewModel = model,
                    product = prod,
                    onVolver = { selectedMacroProduct = null }
                )
            } else if (atencionVisible) {
                AtencionScreen(viewModel = model, onVolver = { atencionVisible = false })
            } else if (macrosVisible) {
                MacrosScreen(viewModel = model, onVolver = { macrosVisible = false })
            } else if (colaEnviosVisible) {
                ColaEnviosScreen(viewModel = model, onVolver = { colaEnviosVisible = false })
            } else if (altaProductoVisible) {
                // Saving triggers model.runSync(). Closing resets the draft so a later plain open
                // is not prefilled.
                AltaProductoScreen(
                    viewModel = model,
                    onVolver = { altaProductoVisible = false; altaDraft = AltaDraft() },
                    onGuardado = { model.runSync() },
                    initialNombre = altaDraft.nombre,
                    initialCodigo = altaDraft.codigo,
                    initialPrecioVenta = altaDraft.precioVenta,
                    initialPrecioCompra = altaDraft.precioCompra
                )
            } else if (ocrEtiquetaVisible) {
                // Saving as a product sets selectedMacroProduct, which outranks OCR, so detail
                // shows and going back returns to OCR. Alta with data opens above OCR the same
                // way. The pedidos path closes OCR before raising the cart, which ranks lower.
                OcrEtiquetaScreen(
                    viewModel = model,
                    onVolver = { ocrEtiquetaVisible = false },
                    onGuardadoComoProducto = { prod -> selectedMacroProduct = prod },
                    onAltaCompletaConDatos = { draft ->
                        altaDraft = draft
                        altaProductoVisible = true
                    },
                    onVerEnPedidosProveedor = {
                        ocrEtiquetaVisible = false
                        pedidoCarritoVisible = true
                    }
                )
            } else if (hojaPedidoVisible) {
                // Its cart callback only closes this sheet, and the next flagged screen in the
                // chain appears. Scanning raises OCR, which ranks above this sheet.
                HojaPedidoProveedorScreen(
                    viewModel = model,
                    onVolver = { hojaPedidoVisible = false },
                    onIrAPedidoCarrito = { hojaPedidoVisible = false },
                    esAdmin = isAdmin,
                    onEscanearProductosOcr = { ocrEtiquetaVisible = true }
                )
            } else if (pedidoCarritoVisible) {
                // Going to recepción sets hojaPedidoVisible, which ranks above the cart, so the
                // sheet covers it and closing the sheet returns here.
                PedidoCarritoScreen(
                    viewModel = model,
                    onVolver = { pedidoCarritoVisible = false },
                    onIrARecepcion = { hojaPedidoVisible = true }
                )
            } else if (clientesVipVisible) {
                ClientesVipScreen(viewModel = model, onVolver = { clientesVipVisible = false })
            } else if (proveedoresVisible) {
                ProveedoresScreen(viewModel = model, onVolver = { proveedoresVisible = false })
            } else if (catalogoGenerarVisible) {
                // Each callback raises a screen ranked earlier in the chain while the catalog flag
                // stays set, so closing that screen returns to the catalog.
                CatalogoGenerarScreen(
                    viewModel = model,
                    onVolver = { catalogoGenerarVisible = false },
                    onIrAltaProducto = { altaDraft = AltaDraft(); altaProductoVisible = true },
                    onIrAOcrEtiqueta = { ocrEtiquetaVisible = true },
                    onIrAPedidoCarrito = { pedidoCarritoVisible = true }
                )
            } else if (investorFacturasVisible) {
                InvestorInvoicesScreen(viewModel = model, onVolver = { investorFacturasVisible = false })
            } else if (offlineColaVisible) {
                OfflineColaScreen(onVolver = { offlineColaVisible = false })
            } else if (corteCajaVisible) {
                // Closing also clears the range so the next open starts without one.
                CorteCajaScreen(
                    viewModel = model,
                    onVolver = { corteCajaVisible = false; corteDesde = null; corteHasta = null },
                    desde = corteDesde,
                    hasta = corteHasta
                )
            } else if (ventaNuevaVisible && ventaNuevaTicket > 0) {
                // Closing resets the list-session flag but keeps the ticket counter, so the next
                // sale still gets a higher number.
                VentaNuevaScreen(
                    viewModel = model,
                    ticket = ventaNuevaTicket,
                    sessionPerLine = ventaNuevaSesionListaDemo,
                    onVolver = { ventaNuevaVisible = false; ventaNuevaSesionListaDemo = false }
                )
            } else if (ronVisible) {
                // Simple overlays from here to recepción follow one pattern: the shared model plus
                // a callback that clears their own flag.
                RonScreen(viewModel = model, onVolver = { ronVisible = false })
            } else if (registroVisible) {
                RegistroScreen(viewModel = model, onVolver = { registroVisible = false })
            } else if (pedidosVisible) {
                PedidosScreen(
                    viewModel = model,
                    onVolver = { pedidosVisible = false }
                )
            } else if (cotizacionesVisible) {
                CotizacionesScreen(
                    viewModel = model,
                    onVolver = { cotizacionesVisible = false },
                    onIrAOcrEtiqueta = { ocrEtiquetaVisible = true }
                )
            } else if (inversoresVisible) {
                InversoresScreen(viewModel = model, onVolver = { inversoresVisible = false })
            } else if (recepcionVisible) {
                RecepcionPedidosScreen(viewModel = model, onVolver = { recepcionVisible = false })
            } else if (rutaReposicionVisible) {
                // Picking a product to restock sets the product, which outranks this route, so
                // back returns to the route.
                RutaReposicionScreen(viewModel = model, onVolver = { rutaReposicionVisible = false },
                    onSurtirProducto = { selectedMacroProduct = it })
            } else if (whatsappVisible) {
                // Switches from this screen to the send queue in one step by clearing this flag
                // and raising the queue.
                WhatsappPlantillasScreen(viewModel = model, onVolver = { whatsappVisible = false },
                    onIrAColaEnvios = {
                        whatsappVisible = false
                        colaEnviosVisible = true
                    })
            } else if (pairingVisible) {
                PairingQrScreen(viewModel = model, onVolver = { pairingVisible = false })
            } else if (configVisible) {
                // The arguments are positional, so their order must match ConfigScreen's parameter
                // order. The corte entry is a lambda only for admins or when config state enables
                // corte, otherwise null; the if branch's braced block yields the inner lambda.
                ConfigScreen(
                    model,
                    { pairingVisible = true },
                    { atencionVisible = true },
                    { macrosVisible = true },
                    { colaEnviosVisible = true },
                    null,
                    if (isAdmin || configState.corte) { { corteCajaVisible = true } } else null,
                    { configVisible = false }
                )
            } else if (scanVisible) {
                // A found product raises detail above the scanner, and back from detail returns to
                // scanning.
                ScanScreen(
                    viewModel = model,
                    onProductEncontrado = { prod -> selectedMacroProduct = prod },
                    onVolver = { scanVisible = false }
                )
            } else if (investorTool != null) {
                // val local: el delegado por-propiedad sobre un var no compila por referencia.
                val dest = investorTool
                // The null branch is needed because dest keeps the nullable type, and the when is
                // exhaustive over the enum.
                when (dest) {
                    InvestorToolDest.PRECIOS -> InvestorPricesScreen(
                        viewModel = model, onVolver = { investorTool = null }
                    )
                    InvestorToolDest.MARKETING -> InvestorMarketingScreen(
                        viewModel = model, onVolver = { investorTool = null }
                    )
                    InvestorToolDest.CATALOGO_LOCAL -> InvestorLocalCatalogScreen(
                        viewModel = model, onVolver = { investorTool = null },
                        onIrAPedidoCarrito = { pedidoCarritoVisible = true }
                    )
                    InvestorToolDest.GANANCIAS -> InvestorLocalGananciasScreen(
                        viewModel = model, onVolver = { investorTool = null }
                    )
                    InvestorToolDest.CALCULAR -> InvestorCalcularScreen(
                        viewModel = model, onVolver = { investorTool = null }
                    )
                    // Reuses the supplier order sheet. Both its exit callbacks clear investorTool,
                    // and its OCR request raises a flag that outranks every investor tool.
                    InvestorToolDest.PEDIDO -> HojaPedidoProveedorScreen(
                        viewModel = model, onVolver = { investorTool = null },
                        onIrAPedidoCarrito = { investorTool = null },
                        esAdmin = isAdmin,
                        onEscanearProductosOcr = { ocrEtiquetaVisible = true }
                    )
                    // No screen is drawn when dest is null.
                    null -> Unit
                }
            } else {
                // Animates only tab switches. The content lambda reads the tab parameter, not
                // mainTab, so the outgoing tab keeps drawing its own screen during the transition.
                AnimatedContent(
                    targetState = mainTab,
                    label = "main_tabs"
                ) { tab ->
                        when (tab) {
                            // Both sale callbacks set the list-session mode, add one to the ticket
                            // and then show the sale. For example, with the ticket at 0, Vender
                            // ahora shows a normal sale with ticket 1, and a later list sale with
                            // demo=true gets ticket 2.
                            ScreenTab.PUNTO_VENTA -> PuntoVentaScreen(
                                viewModel = model,
                                userRole = role,
                                onOpenTabSelection = { tabSelectionVisible = true },
                                onOpenDetalles = { selectedMacroProduct = it },
                                onVenderAhora = {
                                    ventaNuevaSesionListaDemo = false
                                    ventaNuevaTicket += 1
                                    ventaNuevaVisible = true
                                },
                                onVenderLista = { demo ->
                                    ventaNuevaSesionListaDemo = demo
                                    ventaNuevaTicket += 1
                                    ventaNuevaVisible = true
                                },
                                onConfig = { configVisible = true },
                                onSync = { model.runSync() }
                            )
                            // Resets the tab before raising the queue, so closing the queue lands
                            // on the sales tab rather than here.
                            ScreenTab.CERCANOS -> CercanosScreen(
                                viewModel = model,
                                onVolver = { mainTab = ScreenTab.PUNTO_VENTA },
                                onIrAColaEnvios = { mainTab = ScreenTab.PUNTO_VENTA; colaEnviosVisible = true }
                            )
                            // Runs embedded inside this root; its scan request returns to the
                            // sales tab and raises the scanner.
                            ScreenTab.WHATSAPP -> LocalWhatsappScreen(
                                viewModel = model, embedded = true,
                                onOpenScanOfflineLocal = { mainTab = ScreenTab.PUNTO_VENTA; scanVisible = true }
                            )
                            // Every jump first resets the tab to PUNTO_VENTA and then raises an
                            // overlay, so going back from that overlay shows the sales tab, not
                            // accounting.
                            ScreenTab.CONTA -> ContabilidadRapidaScreen(
                                viewModel = model,
                                onVolver = { mainTab = ScreenTab.PUNTO_VENTA },
                                onIrAClientesVip = { mainTab = ScreenTab.PUNTO_VENTA; clientesVipVisible = true },
                                onIrARonCentral = { mainTab = ScreenTab.PUNTO_VENTA; ronVisible = true },
                                onIrARegistroVentas = { mainTab = ScreenTab.PUNTO_VENTA; registroVisible = true },
                                onIrACompras = { mainTab = ScreenTab.PUNTO_VENTA; pedidoCarritoVisible = true },
                                onIrAGastos = { mainTab = ScreenTab.PUNTO_VENTA; macrosVisible = true },
                                onIrAIa = { mainTab = ScreenTab.PUNTO_VENTA; ocrEtiquetaVisible = true },
                                onIrAMenu = { tabSelectionVisible = true },
                                esAdmin = isAdmin
                            )
                        }
                }
            }
        }
    }
}
