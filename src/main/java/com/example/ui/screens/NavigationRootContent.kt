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
    val mods = modulosMovil.value
    Box(Modifier.fillMaxSize().padding(padding)) {
        when {
            selectedProductForDetail.value != null -> ProductDetailScreen(
                viewModel, selectedProductForDetail.value!!, onBack = { navigationRootLambda156(selectedProductForDetail) },
            )
            insideAlta.value -> AltaProductoScreen(
                viewModel,
                onBack = { navigationRootLambda164(insideAlta, altaDraft) },
                onCreated = { navigationRootLambda166(viewModel) },
                nombreInicial = altaDraft.value.nombre,
                codigoPropioInicial = altaDraft.value.codigo,
                precioVentaInicial = altaDraft.value.precioVenta,
                precioCompraInicial = altaDraft.value.precioCompra,
            )
            insideOfflineCola.value -> OfflineColaScreen(viewModel, onBack = { navigationRootLambda200(insideOfflineCola) })
            insideAtencion.value -> AtencionScreen(viewModel, onBack = { navigationRootLambda158(insideAtencion) })
            insideMacros.value -> MacrosScreen(viewModel, onBack = { navigationRootLambda160(insideMacros) })
            insideCola.value -> ColaEnviosScreen(viewModel, onBack = { navigationRootLambda162(insideCola) })
            insideClientesVip.value -> ClientesVipScreen(viewModel, onBack = { navigationRootLambda186(insideClientesVip) })
            insideCorteCaja.value -> CorteCajaScreen(
                viewModel, corteCajaHtmlPath.value, corteCajaAutoShare.value,
                onBack = { navigationRootLambda202(insideCorteCaja, corteCajaHtmlPath, corteCajaAutoShare) },
            )
            insideVentaNueva.value -> VentaNuevaScreen(
                viewModel, ventaNuevaId.value, openWhatsappOnStart = ventaOpenWhatsapp.value,
                onBack = { navigationRootLambda204(insideVentaNueva, ventaOpenWhatsapp) },
            )
            insideRhopo.value -> RonScreen(viewModel, onBack = { navigationRootLambda206(insideRhopo) })
            insideCotizaciones.value -> CotizacionesScreen(
                viewModel, onBack = { navigationRootLambda212(insideCotizaciones) },
                onOpenOcr = { insideCotizaciones.value = false; navigationRootLambda214(insideOcr) },
            )
            insideWhatsapp.value -> WhatsappPlantillasScreen(
                viewModel, onBack = { navigationRootLambda224(insideWhatsapp) },
                onOpenCola = { navigationRootLambda226(insideWhatsapp, insideCola) },
            )
            insideCatalogo.value -> CatalogoGenerarScreen(viewModel, onBack = { insideCatalogo.value = false }, onOpenCart = { insideCatalogo.value = false; insideCarrito.value = true })
            insideFacturas.value -> InvestorEvidenciasScreen(viewModel, onBack = { insideFacturas.value = false })
            insideInversores.value -> InversoresScreen(viewModel, onBack = { insideInversores.value = false })
            insidePairing.value -> PairingQrScreen(viewModel, onBack = { navigationRootLambda228(insidePairing) })
            insideConfig.value -> ConfigScreen(
                viewModel,
                onOpenPairing = { navigationRootLambda230(insidePairing) },
                onOpenAtencion = { navigationRootLambda232(insideAtencion) },
                onOpenMacros = { navigationRootLambda234(insideMacros) },
                onOpenColaEnvios = { navigationRootLambda236(insideCola) },
                onOpenTabletHelp = null,
                onOpenCorteCaja = if (isAdmin || mods.corte) { { navigationRootLambda238(insideCorteCaja) } } else null,
                onBack = { navigationRootLambda240(insideConfig) },
            )
            insideOcr.value -> OcrEtiquetaScreen(
                viewModel,
                onBack = { navigationRootLambda168(insideOcr) },
                onOpenProduct = { navigationRootLambda170(selectedProductForDetail, it) },
                onOpenAlta = { navigationRootLambda172(altaDraft, insideAlta, it) },
                onOpenRhoex = { navigationRootLambda174(insideOcr, insideCarrito) },
            )
            insideHoja.value -> HojaPedidoProveedorScreen(
                viewModel,
                onBack = { navigationRootLambda176(insideHoja) },
                onCreated = { navigationRootLambda178(insideHoja) },
                onOpenOcr = { navigationRootLambda180(insideOcr) },
            )
            insideCarrito.value -> PedidoCarritoScreen(
                viewModel,
                onBack = { navigationRootLambda182(insideCarrito) },
                onOpenHoja = { navigationRootLambda184(insideHoja) },
            )
            insideProveedores.value -> ProveedoresScreen(viewModel, onBack = { navigationRootLambda188(insideProveedores) })
            insideRegistro.value -> RegistroScreen(viewModel, onBack = { navigationRootLambda208(insideRegistro) })
            insidePedidos.value -> PedidosScreen(viewModel, onBack = { navigationRootLambda210(insidePedidos) })
            insideRecepcion.value -> RecepcionPedidosScreen(viewModel, onBack = { navigationRootLambda218(insideRecepcion) })
            insideRuta.value -> RutaReposicionScreen(
                viewModel,
                onBack = { navigationRootLambda220(insideRuta) },
                onOpenProduct = { navigationRootLambda222(selectedProductForDetail, it) },
            )
            insideScanner.value -> ScanScreen(
                viewModel,
                onProductFound = { navigationRootLambda242(selectedProductForDetail, it) },
                onBack = { navigationRootLambda244(insideScanner) },
            )
            investorTool.value == InvestorToolDest.RHOEX -> HojaPedidoProveedorScreen(
                viewModel,
                onBack = { navigationRootLambda260(investorTool) },
                onCreated = { navigationRootLambda260(investorTool) },
                onOpenOcr = { navigationRootLambda262(insideOcr) },
            )
            investorTool.value != null -> when (investorTool.value) {
                InvestorToolDest.PRECIOS -> InvestorPricesScreen(viewModel, onBack = { investorTool.value = null })
                InvestorToolDest.MARKETING -> InvestorMarketingScreen(viewModel, onBack = { investorTool.value = null })
                InvestorToolDest.CATALOGO -> InvestorLocalCatalogScreen(viewModel, onBack = { investorTool.value = null }, onCartClick = { insideCarrito.value = true })
                InvestorToolDest.GANANCIAS -> InvestorGananciasScreen(viewModel, onBack = { investorTool.value = null })
                InvestorToolDest.CALCULAR -> InvestorCalcularScreen(viewModel, onBack = { investorTool.value = null })
                else -> Unit
            }
            else -> when (activeTab.value) {
                ScreenTab.Dashboard -> if (isInvestor) {
                    InvestorHomeScreen(viewModel, tabResetKey.value)
                } else {
                    DashboardScreen(viewModel, tabResetKey.value, onOpenInventory = { preset ->
                        customStockPresetFilter.value = preset
                        activeTab.value = ScreenTab.Inventory
                    })
                }
                ScreenTab.Inventory -> if (isInvestor) {
                    InvestorStockScreen(viewModel, tabResetKey.value)
                } else {
                    ProductListScreen(viewModel, customStockPresetFilter.value, tabResetKey.value, onProductSelected = { selectedProductForDetail.value = it })
                }
                ScreenTab.Operacion -> if (isInvestor) {
                    InvestorToolsHubScreen(viewModel, onOpen = { investorTool.value = it })
                } else {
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
        if (isInvestor) InvestorCumpleDialog(viewModel)
    }
}
