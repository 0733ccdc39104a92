/*
 * Picks which screen fills the area inside the given padding, from a set of overlay flags, an
 * investor tool destination and the active tab. All of that state is owned by the caller. Every
 * branch writes back to the same states through its callbacks, which either raise another flag or
 * call a helper to clear its own. The order of the when decides which screen covers which. A
 * screen opened from another screen shows only if its flag ranks above the opener's, or if the
 * opener's flag is cleared first. The role flags and modulosMovil decide which entries the hub and
 * Más screens receive as non-null callbacks.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.example.data.model.MovilModulos
import com.example.data.model.Product
import com.example.ui.viewmodel.AdminViewModel

/**
 * The body under the bottom bar: one open overlay at a time (the first raised flag in this order,
 * the same order the back handler closes them), else the current tab. A flag whose screen is not
 * in the app yet draws the tab underneath.
 */
@Composable
internal fun NavigationRootContent(
    viewModel: AdminViewModel,
    isInvestor: Boolean,
    isAdmin: Boolean,
    selectedProductForDetail: MutableState<Product?>,
    insideAtencion: MutableState<Boolean>,
    insideMacros: MutableState<Boolean>,
    insideCola: MutableState<Boolean>,
    insideAlta: MutableState<Boolean>,
    altaDraft: MutableState<AltaDraft>,
    insideOcr: MutableState<Boolean>,
    insideCarrito: MutableState<Boolean>,
    insideHoja: MutableState<Boolean>,
    insideClientesVip: MutableState<Boolean>,
    insideProveedores: MutableState<Boolean>,
    insideCatalogo: MutableState<Boolean>,
    insideFacturas: MutableState<Boolean>,
    insideOfflineCola: MutableState<Boolean>,
    insideCorteCaja: MutableState<Boolean>,
    corteCajaHtmlPath: MutableState<String?>,
    corteCajaAutoShare: MutableState<Boolean>,
    insideVentaNueva: MutableState<Boolean>,
    ventaNuevaId: MutableState<Int>,
    ventaOpenWhatsapp: MutableState<Boolean>,
    insideRhopo: MutableState<Boolean>,
    insideRegistro: MutableState<Boolean>,
    insidePedidos: MutableState<Boolean>,
    insideCotizaciones: MutableState<Boolean>,
    insideInversores: MutableState<Boolean>,
    insideRecepcion: MutableState<Boolean>,
    insideRuta: MutableState<Boolean>,
    insideWhatsapp: MutableState<Boolean>,
    insidePairing: MutableState<Boolean>,
    insideConfig: MutableState<Boolean>,
    modulosMovil: State<MovilModulos>,
    insideScanner: MutableState<Boolean>,
    investorTool: MutableState<InvestorToolDest?>,
    activeTab: MutableState<ScreenTab>,
    tabResetKey: MutableState<Int>,
    customStockPresetFilter: MutableState<String?>,
    padding: PaddingValues,
) {
    // The modules are read on each recomposition, so a change to modulosMovil updates the gated
    // callbacks below.
    val mods = modulosMovil.value
    Box(Modifier.fillMaxSize().padding(padding)) {
        // Branch order is priority. The product detail comes first, so the detail opened from OCR,
        // Ruta, Scanner or the product list covers them. Those callbacks are handed only the
        // detail state, so the opener's flag stays raised underneath it.
        when {
            selectedProductForDetail.value != null -> ProductDetailScreen(
                viewModel, selectedProductForDetail.value!!, onBack = { closeProductDetail(selectedProductForDetail) },
            )
            // Alta ranks above OCR, so the draft handed over by OCR's onOpenAlta shows even while
            // the OCR flag is still raised. The initial values are read from altaDraft each time
            // this branch composes.
            insideAlta.value -> AltaProductoScreen(
                viewModel,
                onBack = { closeAlta(insideAlta, altaDraft) },
                onCreated = { refreshCatalogAfterAlta(viewModel) },
                nombreInicial = altaDraft.value.nombre,
                codigoPropioInicial = altaDraft.value.codigo,
                precioVentaInicial = altaDraft.value.precioVenta,
                precioCompraInicial = altaDraft.value.precioCompra,
            )
            insideOfflineCola.value -> OfflineColaScreen(viewModel, onBack = { closeOfflineCola(insideOfflineCola) })
            insideAtencion.value -> AtencionScreen(viewModel, onBack = { closeAtencion(insideAtencion) })
            insideMacros.value -> MacrosScreen(viewModel, onBack = { closeMacros(insideMacros) })
            insideCola.value -> ColaEnviosScreen(viewModel, onBack = { closeColaEnvios(insideCola) })
            insideClientesVip.value -> ClientesVipScreen(viewModel, onBack = { closeClientesVip(insideClientesVip) })
            // The HTML path and the auto-share flag are passed in as they stand. On close, the
            // helper also receives both states along with the flag.
            insideCorteCaja.value -> CorteCajaScreen(
                viewModel, corteCajaHtmlPath.value, corteCajaAutoShare.value,
                onBack = { closeCorteCaja(insideCorteCaja, corteCajaHtmlPath, corteCajaAutoShare) },
            )
            insideVentaNueva.value -> VentaNuevaScreen(
                viewModel, ventaNuevaId.value, openWhatsappOnStart = ventaOpenWhatsapp.value,
                onBack = { closeVentaNueva(insideVentaNueva, ventaOpenWhatsapp) },
            )
            insideRhopo.value -> RonScreen(viewModel, onBack = { closeRhopo(insideRhopo) })
            // The Cotizaciones flag is cleared before OCR is opened, because Cotizaciones ranks
            // above OCR and would otherwise keep covering it.
            insideCotizaciones.value -> CotizacionesScreen(
                viewModel, onBack = { closeCotizaciones(insideCotizaciones) },
                onOpenOcr = { insideCotizaciones.value = false; openOcrFromCotizaciones(insideOcr) },
            )
            // The cola ranks above WhatsApp, so raising its flag is enough to show it. The helper
            // is still handed both flags.
            insideWhatsapp.value -> WhatsappPlantillasScreen(
                viewModel, onBack = { closeWhatsapp(insideWhatsapp) },
                onOpenCola = { openColaFromWhatsapp(insideWhatsapp, insideCola) },
            )
            // Here too the catalog flag is dropped before the cart flag is raised, because the
            // catalog ranks above the cart.
            insideCatalogo.value -> CatalogoGenerarScreen(viewModel, onBack = { insideCatalogo.value = false }, onOpenCart = { insideCatalogo.value = false; insideCarrito.value = true })
            insideFacturas.value -> InvestorEvidenciasScreen(viewModel, onBack = { insideFacturas.value = false })
            insideInversores.value -> InversoresScreen(viewModel, onBack = { insideInversores.value = false })
            insidePairing.value -> PairingQrScreen(viewModel, onBack = { closePairing(insidePairing) })
            // Each screen Config can open (Pairing, Atención, Macros, Cola and Corte) ranks above
            // it, so Config stays raised underneath and reappears when that screen closes. Corte
            // is offered only to admins or when the corte module is on.
            insideConfig.value -> ConfigScreen(
                viewModel,
                onOpenPairing = { openPairing(insidePairing) },
                onOpenAtencion = { openAtencion(insideAtencion) },
                onOpenMacros = { openMacros(insideMacros) },
                onOpenColaEnvios = { openColaEnvios(insideCola) },
                onOpenTabletHelp = null,
                onOpenCorteCaja = if (isAdmin || mods.corte) { { openCorteCaja(insideCorteCaja) } } else null,
                onBack = { closeConfig(insideConfig) },
            )
            // The cart ranks below OCR, so the helper behind onOpenRhoex is handed the OCR flag
            // too. Products and Alta rank above OCR, so their callbacks get only their own states.
            insideOcr.value -> OcrEtiquetaScreen(
                viewModel,
                onBack = { closeOcr(insideOcr) },
                onOpenProduct = { openProductFromOcr(selectedProductForDetail, it) },
                onOpenAlta = { openAltaWithDraft(altaDraft, insideAlta, it) },
                onOpenRhoex = { openCarritoFromOcr(insideOcr, insideCarrito) },
            )
            // OCR ranks above Hoja, so opening it needs only the OCR flag, and Hoja stays raised
            // underneath.
            insideHoja.value -> HojaPedidoProveedorScreen(
                viewModel,
                onBack = { closeHoja(insideHoja) },
                onCreated = { closeHojaOnCreated(insideHoja) },
                onOpenOcr = { openOcrFromHoja(insideOcr) },
            )
            // Hoja ranks above the cart, so the same pattern lets the cart remain underneath while
            // Hoja is open.
            insideCarrito.value -> PedidoCarritoScreen(
                viewModel,
                onBack = { closeCarrito(insideCarrito) },
                onOpenHoja = { openHojaFromCarrito(insideHoja) },
            )
            insideProveedores.value -> ProveedoresScreen(viewModel, onBack = { closeProveedores(insideProveedores) })
            insideRegistro.value -> RegistroScreen(viewModel, onBack = { closeRegistro(insideRegistro) })
            insidePedidos.value -> PedidosScreen(viewModel, onBack = { closePedidos(insidePedidos) })
            insideRecepcion.value -> RecepcionPedidosScreen(viewModel, onBack = { closeRecepcion(insideRecepcion) })
            insideRuta.value -> RutaReposicionScreen(
                viewModel,
                onBack = { closeRuta(insideRuta) },
                onOpenProduct = { openProductFromRuta(selectedProductForDetail, it) },
            )
            insideScanner.value -> ScanScreen(
                viewModel,
                onProductFound = { openScannedProduct(selectedProductForDetail, it) },
                onBack = { closeScanner(insideScanner) },
            )
            // The RHOEX tool reuses the supplier order sheet, but both closing and creating clear
            // investorTool instead of a flag. Every inside flag outranks it, so OCR opened from
            // here covers it.
            investorTool.value == InvestorToolDest.RHOEX -> HojaPedidoProveedorScreen(
                viewModel,
                onBack = { closeInvestorTool(investorTool) },
                onCreated = { closeInvestorTool(investorTool) },
                onOpenOcr = { openOcrFromInvestorHoja(insideOcr) },
            )
            // RHOEX is matched on its own first branch at 523, so this when handles only the
            // remaining tools. Each back action clears investorTool to return to the tab.
            investorTool.value != null -> when (investorTool.value) {
                InvestorToolDest.PRECIOS -> InvestorPricesScreen(viewModel, onBack = { investorTool.value = null })
                InvestorToolDest.MARKETING -> InvestorMarketingScreen(viewModel, onBack = { investorTool.value = null })
                // The cart flag outranks investorTool, so the cart covers the catalog, and closing
                // it shows the catalog again.
                InvestorToolDest.CATALOGO -> InvestorLocalCatalogScreen(viewModel, onBack = { investorTool.value = null }, onCartClick = { insideCarrito.value = true })
                InvestorToolDest.GANANCIAS -> InvestorGananciasScreen(viewModel, onBack = { investorTool.value = null })
                InvestorToolDest.CALCULAR -> InvestorCalcularScreen(viewModel, onBack = { investorTool.value = null })
                else -> Unit
            }
            else -> when (activeTab.value) {
                // tabResetKey is passed to every tab screen that accepts it. The investor flag
                // picks between two different screens for the same tab.
                ScreenTab.Dashboard -> if (isInvestor) {
                    InvestorHomeScreen(viewModel, tabResetKey.value)
                } else {
                    // The preset is stored before the tab changes. This way ProductListScreen at
                    // 549 receives it on the recomposition that first shows it.
                    DashboardScreen(viewModel, tabResetKey.value, onOpenInventory = { preset ->
                        customStockPresetFilter.value = preset
                        activeTab.value = ScreenTab.Inventory
                    })
                }
                ScreenTab.Inventory -> if (isInvestor) {
                    InvestorStockScreen(viewModel, tabResetKey.value)
                } else {
                    // The selection fills the detail state, which outranks everything else, so the
                    // detail replaces the list until it is closed.
                    ProductListScreen(viewModel, customStockPresetFilter.value, tabResetKey.value, onProductSelected = { selectedProductForDetail.value = it })
                }
                ScreenTab.Operacion -> if (isInvestor) {
                    // Investors get the tools hub, which opens tools only through investorTool.
                    InvestorToolsHubScreen(viewModel, onOpen = { investorTool.value = it })
                } else {
                    // The staff hub raises the overlay flags directly, and the module set is
                    // passed to it as it stands.
                    OperacionHubScreen(
                        mods = mods,
                        onOpenRegistro = { insideRegistro.value = true },
                        onOpenPedidos = { insidePedidos.value = true },
                        onOpenCotizaciones = { insideCotizaciones.value = true },
                        onOpenScanner = { insideScanner.value = true },
                        onOpenCorte = { insideCorteCaja.value = true },
                        onOpenInversores = { insideInversores.value = true },
                        onRecibir = { insideRecepcion.value = true },
                        onReposicion = { insideRuta.value = true },
                        onWhatsapp = { insideWhatsapp.value = true },
                    )
                }
                ScreenTab.Insights -> if (isInvestor) InvestorAnalysisScreen(viewModel) else ReportsScreen(viewModel)
                // Entries that are passed null are those the role or modules rule out. For
                // example, a non-admin staff user with mods.corte off gets no Caja entry, and
                // investors never get Caja, WhatsApp, Reposición or Pedidos. Stock and Reportes
                // switch tabs instead of opening overlays. Hoja de pedido opens the RHOEX tool for
                // investors and the Hoja overlay for everyone else.
                ScreenTab.Mas -> MasScreen(
                    viewModel = viewModel,
                    onOpenAjustes = { insideConfig.value = true },
                    onOpenClientesVip = { insideClientesVip.value = true },
                    onOpenProveedores = { insideProveedores.value = true },
                    onOpenCatalogo = { insideCatalogo.value = true },
                    onOpenLeerEtiqueta = { insideOcr.value = true },
                    onOpenFacturas = { insideFacturas.value = true },
                    onOpenOfflineCola = { insideOfflineCola.value = true },
                    onOpenRhopo = if (isAdmin) { { insideRhopo.value = true } } else null,
                    onOpenCaja = if (!isInvestor && (isAdmin || mods.corte)) { { insideCorteCaja.value = true } } else null,
                    onOpenWhatsApp = if (!isInvestor && (isAdmin || mods.whatsapp)) { { insideWhatsapp.value = true } } else null,
                    onOpenReposicion = if (!isInvestor && (isAdmin || mods.reposicion)) { { insideRuta.value = true } } else null,
                    onOpenTodasHerramientas = if (isInvestor) { { activeTab.value = ScreenTab.Operacion } } else null,
                    onOpenPrecios = if (isInvestor) { { investorTool.value = InvestorToolDest.PRECIOS } } else null,
                    onOpenMarketing = if (isInvestor) { { investorTool.value = InvestorToolDest.MARKETING } } else null,
                    onOpenGanancias = if (isInvestor) { { investorTool.value = InvestorToolDest.GANANCIAS } } else null,
                    onOpenCalcular = if (isInvestor) { { investorTool.value = InvestorToolDest.CALCULAR } } else null,
                    onOpenStock = if (isInvestor || isAdmin || mods.stock) { { activeTab.value = ScreenTab.Inventory } } else null,
                    onOpenHojaPedido = if (isInvestor) { { investorTool.value = InvestorToolDest.RHOEX } } else { { insideHoja.value = true } },
                    onOpenReportes = if (isInvestor || isAdmin || mods.insights) { { activeTab.value = ScreenTab.Insights } } else null,
                    onOpenQR = { insidePairing.value = true },
                    onOpenPedidos = if (!isInvestor && (isAdmin || mods.pedidos)) { { insidePedidos.value = true } } else null,
                )
            }
        }
        // This sits outside the when, so for investors it is composed alongside whichever overlay,
        // tool or tab is showing.
        if (isInvestor) InvestorCumpleDialog(viewModel)
    }
}
