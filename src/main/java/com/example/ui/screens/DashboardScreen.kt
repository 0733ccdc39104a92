/*
 * Draws the home tab in two forms: the staff's summary of the day and an investor's own figures.
 * DashboardScreen reads view-model flows and asks for a fresh summary whenever resetKey changes.
 * It keeps a sale poll loop running while shown and routes the search box and stock cards to the
 * inventory screen with a preset. InvestorHomeScreen loads the investor panel and analysis, turns
 * them into one text per metric and opens a detail sheet for the tapped card. Both format money
 * with the shared es-MX currency format and lay figures out in SummaryCard tiles.
 */
package com.example.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.components.OfflineStatusBanner
import com.example.ui.components.PhonePageHeader
import com.example.ui.theme.retailDanger
import com.example.ui.theme.retailGreen
import com.example.ui.theme.retailMuted
import com.example.ui.theme.retailWarn
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.NumberFormat
import java.util.Locale

/**
 * A getter, so each read builds a new formatter; the screens remember one per composition.
 */
internal val dashboardMoney: NumberFormat get() = NumberFormat.getCurrencyInstance(Locale("es", "MX"))

/** The week's trend mark beside today's total: a plain rising line (the PC sends no daily series). */
@Composable
internal fun WeekSparklinePlaceholder(modifier: Modifier = Modifier) {
    val color = retailGreen
    Canvas(modifier) {
        // Fixed y values are fractions of the height from the top, so smaller values sit higher
        // and the line climbs toward the right.
        val pts = listOf(0.7f, 0.55f, 0.6f, 0.4f, 0.45f, 0.25f, 0.15f)
        // Seven points give six segments; a 120 px wide canvas spaces them 20 px apart.
        val dx = size.width / (pts.size - 1)
        for (i in 0 until pts.size - 1) {
            drawLine(color, Offset(i * dx, pts[i] * size.height), Offset((i + 1) * dx, pts[i + 1] * size.height), strokeWidth = 3f)
        }
    }
}

/**
 * The card gets a click handler only when onClick is given; otherwise it is not clickable.
 */
@Composable
private fun SummaryCard(title: String, value: String, modifier: Modifier = Modifier, color: androidx.compose.ui.graphics.Color = MaterialTheme.colorScheme.onSurface, onClick: (() -> Unit)? = null) {
    // Title and value read as one item (screen readers and tests find the figure by its title).
    Card(modifier.padding(4.dp).semantics(mergeDescendants = true) {}.let { if (onClick != null) it.clickable(onClick = onClick) else it }) {
        Column(Modifier.padding(12.dp)) {
            Text(title, fontSize = 12.sp, color = retailMuted)
            Text(value, fontSize = 18.sp, fontWeight = FontWeight.Bold, color = color)
        }
    }
}

/**
 * Dashboard tab. Staff: today's summary from the PC (sales, incomes, expenses, stock alerts), reconnect
 * while offline, and the sale-event poll loop. Investors get [InvestorHomeScreen] instead.
 */
@Composable
fun DashboardScreen(
    viewModel: AdminViewModel,
    resetKey: Int,
    onOpenInventory: (stockPreset: String?) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val resumen by viewModel.dashboardResumen.collectAsState()
    val isOnline by viewModel.isOnline.collectAsState()
    val isConnecting by viewModel.isConnecting.collectAsState()
    val fromCache by viewModel.snapshotFromCache.collectAsState()
    val lastSnapshotAt by viewModel.lastSnapshotAt.collectAsState()
    val low by viewModel.lowStockCount.collectAsState()
    val out by viewModel.outOfStockCount.collectAsState()
    // Kept as the State holder rather than its value, so the poll loop receives the holder and not
    // the host as it was at launch.
    val host = viewModel.host.collectAsState()
    val search = remember { mutableStateOf("") }
    val scroll = rememberScrollState()
    // Remembered once, so recompositions reuse one formatter.
    val money = remember { dashboardMoney }

    // Re-runs on every resetKey change; only a key above zero also scrolls back to the top.
    LaunchedEffect(resetKey) {
        viewModel.refreshDashboardResumen()
        if (resetKey > 0) scroll.animateScrollTo(0)
    }
    // New sales at the till arrive as notifications while this tab is shown. The loop waits off the
    // main thread, so its pauses never hold up the screen's frames.
    LaunchedEffect(Unit) { withContext(Dispatchers.Default) { pollVentaLoop(host, context) } }

    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize().verticalScroll(scroll).padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            PhonePageHeader("Inicio", resumen?.fecha ?: "Resumen de hoy", "🏪")
            // The banner reports local inventory when the snapshot came from cache or the app is
            // offline; a lastSnapshotAt of zero or less is passed as null.
            OfflineStatusBanner(
                inventarioLocal = fromCache || !isOnline,
                lastSnapshotAt = lastSnapshotAt.takeIf { it > 0 },
                isConnecting = isConnecting,
                onIntentarWifi = { viewModel.reconectarEnLan(force = true) },
            )
            // Shown only when the app is offline and there is no summary at all; a cached summary
            // hides it.
            if (!isOnline && resumen == null) {
                Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer), content = ComposableSingletonsDashboardScreen.`lambda-2`)
                Button(onClick = { scope.launch { reconnectIfOffline(viewModel) } }) { Text("Reconectar") }
            }
            OutlinedTextField(
                value = search.value,
                onValueChange = { search.value = it },
                label = { Text("Buscar producto") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            // Writes the trimmed text into the shared search query before opening inventory with
            // no stock preset.
            Button(onClick = { viewModel.searchQuery.value = search.value.trim(); onOpenInventory(null) }) { Text("Buscar en inventario") }
            Card(Modifier.fillMaxWidth()) {
                Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text("Ventas de hoy", color = retailMuted, fontSize = 12.sp)
                        // Missing totals show as $0.00 and missing counts as 0, here and in the
                        // cards below.
                        Text(money.format(resumen?.ventasHoyMonto ?: 0.0), fontSize = 24.sp, fontWeight = FontWeight.Black, color = retailGreen)
                        Text("${resumen?.ventasHoyCount ?: 0} ventas", fontSize = 12.sp)
                    }
                    ComposableSingletonsDashboardScreen.`lambda-1`()
                }
            }
            Row {
                SummaryCard("Efectivo", money.format(resumen?.ventasEfectivo ?: 0.0), Modifier.weight(1f))
                SummaryCard("Tarjeta", money.format(resumen?.ventasTarjeta ?: 0.0), Modifier.weight(1f))
                SummaryCard("Transferencia", money.format(resumen?.ventasTransferencia ?: 0.0), Modifier.weight(1f))
            }
            Row {
                SummaryCard("Ingresos", money.format(resumen?.ingresosHoy ?: 0.0), Modifier.weight(1f))
                SummaryCard("Gastos", money.format(resumen?.gastosHoy ?: 0.0), Modifier.weight(1f))
            }
            Row {
                // Stock counts come from the summary when it has them, else from the view model's
                // own counts. A tap opens inventory preset to "bajo" or "agotado".
                SummaryCard("Stock bajo", "${resumen?.stockBajo ?: low}", Modifier.weight(1f), retailWarn) { onOpenInventory("bajo") }
                SummaryCard("Agotados", "${resumen?.agotados ?: out}", Modifier.weight(1f), retailDanger) { onOpenInventory("agotado") }
                SummaryCard("Productos", "${resumen?.totalProductos ?: 0}", Modifier.weight(1f))
            }
            // Only true counts as an open shift; null hides the card.
            if (resumen?.turnoAbierto == true) {
                SummaryCard("Caja esperada (turno)", money.format(resumen?.montoEsperadoCajaTurno ?: 0.0), Modifier.fillMaxWidth())
            }
        }
        // The back-to-top button appears as soon as the column has scrolled at all.
        if (scroll.value > 0) {
            SmallFloatingActionButton(
                onClick = { scope.launch { scrollToTop(scroll) } },
                modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp),
                content = ComposableSingletonsDashboardScreen.`lambda-3`,
            )
        }
    }
}

/** Investor home: the own metrics of the panel; a tap opens [InvestorHomeDetailSheet] for that metric. */
@Composable
fun InvestorHomeScreen(viewModel: AdminViewModel, resetKey: Int) {
    val panel by viewModel.investorPanel.collectAsState()
    val analysis by viewModel.investorAnalysis.collectAsState()
    val days by viewModel.investorAnalysisViewDays.collectAsState()
    val loading by viewModel.investorPanelLoading.collectAsState()
    val money = remember { dashboardMoney }
    val open = remember { mutableStateOf<HomeMetric?>(null) }
    LaunchedEffect(resetKey) {
        viewModel.loadInvestorPanel()
        viewModel.loadInvestorAnalysis()
    }
    // A local copy, so the nullable panel reads as one value throughout this composition.
    val p = panel
    val dinero = p?.miDinero
    val porEntregar = dinero?.porEntregar ?: 0.0
    // The percentage takes the panel's value, else the investor's; the 100% flag counts if either
    // one sets it.
    val pct = com.example.data.model.normalizarPorcentajeGanancia(
        p?.porcentajeGanancia ?: p?.inversor?.porcentajeGanancia,
        p?.esCienPorciento == true || p?.inversor?.esCienPorciento == true,
    )
    // Whole percent with US digits: 12.4 gives "12%" and 37.5 gives "38%".
    val pctTxt = String.format(Locale.US, "%.0f%%", pct)
    // Each figure falls back along its own chain, e.g. the earned amount comes from miDinero, then
    // from the panel's gananciaInversor, then 0.0.
    val values = mapOf(
        HomeMetric.Ganado to money.format(dinero?.ganado ?: p?.gananciaInversor ?: 0.0),
        HomeMetric.Ventas to money.format(p?.ventasImporte ?: 0.0),
        HomeMetric.PorEntregar to money.format(porEntregar),
        HomeMetric.Piezas to "${p?.piezasVendidas ?: 0}",
        HomeMetric.Piso to formatQty(p?.stockPiezas ?: 0.0),
        HomeMetric.Invertido to money.format(dinero?.invertido ?: p?.stockValorCompra ?: 0.0),
        HomeMetric.Vendido to money.format(dinero?.vendido ?: p?.costoRecuperado ?: 0.0),
        HomeMetric.Entregado to money.format(dinero?.entregado ?: 0.0),
    )
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp)) {
        PhonePageHeader("Hola ${viewModel.investorName.collectAsState().value}", if (loading) "Cargando…" else "Tu inversión", "📈")
        // Two cards per row in enum order, so an odd count leaves the last card alone in its row.
        // Each card is titled with the metric's enum name.
        HomeMetric.entries.chunked(2).forEach { row ->
            Row {
                // A metric missing from values shows an empty text.
                row.forEach { m -> SummaryCard(m.name, values[m].orEmpty(), Modifier.weight(1f)) { open.value = m } }
            }
        }
    }
    // The sheet stays open while open holds a metric; dismissing it clears the metric.
    open.value?.let { m ->
        InvestorHomeDetailSheet(
            metric = m,
            response = p,
            serie = analysis?.serie.orEmpty(),
            movimientos = analysis?.movimientosCuenta.orEmpty(),
            diasSeleccionados = days,
            money = money,
            pctTxt = pctTxt,
            porEntregar = porEntregar,
            onPickPeriod = { viewModel.setInvestorAnalysisViewDays(it) },
            onDismiss = { open.value = null },
        )
    }
}
