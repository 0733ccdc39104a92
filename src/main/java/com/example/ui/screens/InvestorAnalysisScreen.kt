/*
 * Renders an investor's analysis screen from state flows exposed by AdminViewModel, and trims a
 * preloaded daily series to the chosen period so the totals are computed locally. On first
 * composition it asks the view model for the analysis without forcing it, and for the panel if
 * none is held yet. The refresh button forces a reload. The period chips only change the view-days
 * state, which re-keys the cutoff date and the filtered list. The profit-share percentage is taken
 * from the analysis response, then the panel, then the banner value, and is normalized before it
 * is labelled. Cards, a bar chart of up to fourteen filtered days and plain text lists then show
 * the results.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.model.InvestorAnalysisDay
import com.example.data.model.formatPiezas
import com.example.data.model.normalizarPorcentajeGanancia
import com.example.ui.components.OfflineStatusBanner
import com.example.ui.components.rememberIntentarPcWifi
import com.example.ui.viewmodel.AdminViewModel

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Reads everything from the view model and keeps no state of its own beyond remembered formatters
 * and derived values, so every figure is recomputed when one of the collected flows emits.
 */
@Composable
fun InvestorAnalysisScreen(
    viewModel: AdminViewModel,
    modifier: Modifier = Modifier
) {
    val resp by viewModel.investorAnalysis.collectAsState()
    val loading by viewModel.investorAnalysisLoading.collectAsState()
    val viewDays by viewModel.investorAnalysisViewDays.collectAsState()
    val fetchedAt by viewModel.investorAnalysisFetchedAt.collectAsState()
    val panel by viewModel.investorPanel.collectAsState()
    val pcAlcanzable by viewModel.pcAlcanzable.collectAsState()
    val isConnecting by viewModel.isConnecting.collectAsState()
    val lastSnapshotAt by viewModel.lastSnapshotAt.collectAsState()
    val snapshotFromCache by viewModel.snapshotFromCache.collectAsState()
    val pctFromBanner by viewModel.investorPct.collectAsState()
    val intentarPcWifi = rememberIntentarPcWifi(viewModel)
    val fmt = remember { NumberFormat.getCurrencyInstance(Locale("es", "MX")) }

    // Keyed on Unit, so this runs once each time the screen enters composition, not on every
    // recomposition. It reads investorPanel.value directly to see the panel as it is at launch,
    // rather than the collected snapshot.
    LaunchedEffect(Unit) {
        viewModel.loadInvestorAnalysis(force = false)
        if (viewModel.investorPanel.value == null) viewModel.loadInvestorPanel()
    }

    // The 90-day preload is trimmed locally to the selected period.
    val desdeDate = remember(viewDays) {
        // Keyed on viewDays only, so the cutoff moves when the period changes, not when the clock
        // does. viewDays = 7 gives the moment six days before now, so with today that is seven
        // calendar days, and only its date part is used.
        Calendar.getInstance().apply {
            // With viewDays = 1 the offset is zero, so only today's date passes the filter.
            add(Calendar.DAY_OF_YEAR, -(viewDays - 1))
        }.time
    }
    // yyyy-MM-dd is used because text in this shape sorts in the same order as the dates it
    // encodes, which the string comparison below relies on.
    val dayFmt = remember { SimpleDateFormat("yyyy-MM-dd", Locale.US) }
    val desde = remember(desdeDate) { dayFmt.format(desdeDate) }
    val filtrada = remember(resp, desde) {
        val serie = resp?.serie ?: emptyList()
        // A null fecha becomes an empty string, which sorts before any date, so such entries are
        // always dropped. Entries are kept when their date is on or after the cutoff day.
        serie.filter { (it.fecha ?: "") >= desde }
    }
    // These sums are not remembered, so they are recalculated on each recomposition; a null field
    // counts as zero.
    val totalVentas = filtrada.sumOf { it.ventas ?: 0.0 }
    val totalTuParte = filtrada.sumOf { it.tuParte ?: 0.0 }
    val totalPiezas = filtrada.sumOf { it.piezas ?: 0.0 }
    // This keeps the last fourteen entries in list order. At 30 days the chart shows only the
    // final fourteen of the filtered entries, while at 7 days it shows all seven.
    val diasGrafica = filtrada.takeLast(14)

    // Any one of the four sources reporting a full share is enough to treat the investor as owning
    // the whole margin.
    val pctOk = resp?.esCienPorciento == true || resp?.inversor?.esCienPorciento == true ||
        panel?.esCienPorciento == true || panel?.inversor?.esCienPorciento == true
    // The first non-null value wins, so a percentage in the response hides a different one in the
    // panel or the banner.
    val pctRaw = resp?.porcentajeGanancia ?: resp?.inversor?.porcentajeGanancia
        ?: panel?.porcentajeGanancia ?: panel?.inversor?.porcentajeGanancia
        ?: pctFromBanner
    val pctInv = normalizarPorcentajeGanancia(pctRaw, pctOk)
    val labelPct = textoPctInversor(pctInv)
    // A normalized share of 99.6 therefore counts as full, the same as an explicit flag.
    val is100 = pctOk || pctInv >= 99.5
    // The header subtitle falls back to the server's notice, and only then to fixed text, when
    // there is no share to describe.
    val sub = when {
        is100 -> "Tú te llevas el 100% del margen."
        labelPct.isNotBlank() ->
            "Tu parte es $labelPct del margen. El cobrado en caja es el ticket completo."
        else -> resp?.aviso ?: "Una descarga de 90 días. 7/15/30 se recortan aquí, sin volver a llamar al PC."
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Brush.linearGradient(listOf(Color(0xFF1A6B48), Color(0xFF0F4D34))))
                .padding(16.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text("ANÁLISIS", color = Color.White.copy(alpha = 0.85f), fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    Text(
                        resp?.inversor?.nombre ?: "Tu inversión",
                        color = Color.White,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(sub, color = Color.White.copy(alpha = 0.9f), fontSize = 12.sp)
                }
                // Disabled while loading, so repeated taps cannot start overlapping forced reloads
                // from this button.
                IconButton(
                    onClick = { viewModel.loadInvestorAnalysis(force = true) },
                    enabled = !loading
                ) {
                    if (loading) {
                        CircularProgressIndicator(modifier = Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
                    } else {
                        Icon(Icons.Default.Refresh, contentDescription = "Actualizar", tint = Color.White)
                    }
                }
            }
            // A fetchedAt of 0 means nothing has been fetched yet, so no age line is shown.
            if (fetchedAt > 0L) {
                // Whole minutes, truncated: 125000 ms elapsed gives 2. The value is computed only
                // when the screen recomposes, so the text does not advance on its own.
                val mins = ((System.currentTimeMillis() - fetchedAt) / 60000L).toInt()
                val txt = if (mins <= 0) "Precargado ahora" else "Precargado hace $mins min · válido 20 min"
                Text(
                    txt,
                    color = Color.White.copy(alpha = 0.75f),
                    fontSize = 11.sp,
                    modifier = Modifier.padding(top = 6.dp)
                )
            }
        }

        // The local-inventory banner shows when data came from the cache or when reachability is
        // anything but true, which includes the unknown null state.
        OfflineStatusBanner(
            inventarioLocal = snapshotFromCache || pcAlcanzable != true,
            lastSnapshotAt = lastSnapshotAt,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(top = 12.dp),
            isConnecting = isConnecting,
            onIntentarWifi = intentarPcWifi
        )

        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The four chip values must match the values stored by setInvestorAnalysisViewDays
                // for one of them to show as selected.
                listOf(7, 15, 30, 90).forEach { d ->
                    FilterChip(
                        selected = viewDays == d,
                        onClick = { viewModel.setInvestorAnalysisViewDays(d) },
                        label = { Text("${d} d") }
                    )
                }
            }
            Text(
                "Cambiar el periodo no consulta al PC; usa la precarga de 90 días.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp
            )

            // The large spinner appears only when nothing has been loaded yet. A refresh over
            // existing data shows only the spinner in the header button.
            if (loading && resp == null) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
            }

            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                AnalysisMetric(
                    "Tu ganancia",
                    fmt.format(totalTuParte),
                    Modifier.weight(1f),
                    sub = when {
                        is100 -> "100% del margen · $viewDays días"
                        labelPct.isNotBlank() -> "Tu $labelPct · $viewDays días"
                        else -> "$viewDays días"
                    }
                )
                AnalysisMetric("Cobrado en caja", fmt.format(totalVentas), Modifier.weight(1f), sub = "Ticket completo")
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // toInt truncates, so 2.5 pieces are shown as 2.
                AnalysisMetric("Piezas", totalPiezas.toInt().toString(), Modifier.weight(1f))
                // Shows zero when the response has no account, whereas the account section further
                // down is omitted entirely in that case.
                AnalysisMetric(
                    "Saldo",
                    fmt.format(resp?.cuenta?.saldo ?: 0.0),
                    Modifier.weight(1f),
                    sub = "Cuenta corriente"
                )
            }

            if (diasGrafica.isNotEmpty()) {
                Text("Tu parte (últimos ${diasGrafica.size} días del recorte)", fontWeight = FontWeight.Bold)
                MiniBars(diasGrafica)
            }

            Text("Hoy, línea por línea", fontWeight = FontWeight.Bold)
            // Today's lines come from the panel, not the analysis response, and are not affected
            // by the selected period.
            val hoy = panel?.ventasHoy ?: emptyList()
            if (hoy.isEmpty()) {
                Text(
                    "Sin ventas tuyas hoy. El detalle con hora y pz está también en Inicio.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )
            } else {
                // At most forty sale lines are listed.
                hoy.take(40).forEach { v ->
                    Text(
                        "• ${v.hora ?: "—"} · ${v.nombre} · ${formatPiezas(v.pz)} pz · ${fmt.format(v.tuParte ?: 0.0)}",
                        fontSize = 13.sp
                    )
                }
            }

            // The whole account section appears only when the response contains an account.
            resp?.cuenta?.let { c ->
                Text("Cuenta corriente", fontWeight = FontWeight.Bold)
                AnalysisMetric("Saldo", fmt.format(c.saldo ?: 0.0), Modifier.fillMaxWidth())
                Text(
                    "Disponible ${fmt.format(c.disponibleAPagar ?: 0.0)} · " +
                        "Devengado ${fmt.format(c.devengos ?: 0.0)} · Pagos ${fmt.format(c.pagos ?: 0.0)}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )
            }

            val top = resp?.top ?: emptyList()
            if (top.isNotEmpty()) {
                Text("Más vendidos (90 días precargados)", fontWeight = FontWeight.Bold)
                // The best-seller list covers the full preload regardless of the chosen period,
                // and at most eight items are shown.
                top.take(8).forEach { t ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(t.nombre ?: "—", modifier = Modifier.weight(1f), fontSize = 13.sp)
                        Text(
                            "${t.cantidad ?: 0} pz · cobrado ${fmt.format(t.importe ?: 0.0)}",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 12.sp
                        )
                    }
                }
            }

            val lentos = resp?.lentos ?: emptyList()
            if (lentos.isNotEmpty()) {
                Text("Stock parado / lento", fontWeight = FontWeight.Bold)
                // At most eight slow items are listed.
                lentos.take(8).forEach { l ->
                    val tag = when {
                        // The never-sold flag takes priority over a day count. When neither is
                        // present the tag is empty and its separator is left out.
                        l.nuncaVendido == true -> "nunca vendido"
                        l.diasSinVenta != null -> "${l.diasSinVenta} días sin venta"
                        else -> ""
                    }
                    Text(
                        "• ${l.nombre} · stock ${l.stock?.toInt() ?: 0}" + if (tag.isNotBlank()) " · $tag" else "",
                        fontSize = 13.sp
                    )
                }
            }

            val planes = resp?.planes ?: emptyList()
            if (planes.isNotEmpty()) {
                Text("Planes de dinero", fontWeight = FontWeight.Bold)
                // All plans are listed, with no cap.
                planes.forEach { p ->
                    Text(
                        "• ${fmt.format(p.monto ?: 0.0)} al ${p.porcentaje ?: 0}% · ${p.estado} · vence ${p.vencimiento ?: "—"}",
                        fontSize = 13.sp
                    )
                }
            }

            val movs = resp?.movimientosCuenta ?: emptyList()
            if (movs.isNotEmpty()) {
                Text("Últimos movimientos de cuenta", fontWeight = FontWeight.Bold)
                // At most ten account movements are listed.
                movs.take(10).forEach { m ->
                    Text(
                        "• ${m.fecha} · ${m.tipo} · ${fmt.format(m.monto ?: 0.0)}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}

/**
 * A labelled value card. The sub line is drawn only when it is neither null nor blank.
 */
@Composable
private fun AnalysisMetric(label: String, value: String, modifier: Modifier = Modifier, sub: String? = null) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
            Text(value, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            if (!sub.isNullOrBlank()) {
                Text(sub, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp)
            }
        }
    }
}

@Composable
private fun MiniBars(dias: List<InvestorAnalysisDay>) {
    // maxOf throws on an empty list, so callers must pass at least one day, as the isNotEmpty
    // check above does. The 1.0 floor keeps small values from filling the chart: with a largest
    // day of 0.5, that day's bar is drawn at half height.
    val maxY = dias.maxOf { it.tuParte ?: 0.0 }.coerceAtLeast(1.0)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(96.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f))
            .padding(8.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Bottom
    ) {
        dias.forEach { d ->
            val frac = ((d.tuParte ?: 0.0) / maxY).toFloat().coerceIn(0.04f, 1f)
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(frac)
                    .clip(RoundedCornerShape(3.dp))
                    .background(Color(0xFF1A6B48))
            )
        }
    }
}

/** The investor's share as a label, e.g. 40.0 → "40%", 37.5 → "37.5%"; blank when there is none. */
private fun textoPctInversor(pct: Double): String =
    if (pct <= 0.0) "" else "${formatPiezas(pct)}%"
