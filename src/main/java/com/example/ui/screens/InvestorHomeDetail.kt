/*
 * Builds the bottom sheet that explains one investor home metric, plus helpers that cut a daily
 * series by date and total it per period. InvestorHomeDetailSheet computes today, 7, 15 and 30 day
 * totals from the series, with today preferring the panel's sale lines, and then picks a title,
 * value and description by metric. Which sections appear depends on the metric. The caller owns
 * the selected period and porEntregar: period taps only go out through onPickPeriod. Linea,
 * SaleRow and StockRow are shared row layouts with no state.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.InvestorAnalysisDay
import com.example.data.model.InvestorAnalysisMove
import com.example.data.model.InvestorMobilePanelResponse
import com.example.data.model.InvestorMobileStockItem
import com.example.data.model.InvestorSaleLine
import com.example.data.model.formatPiezas
import com.example.ui.theme.retailGreen
import com.example.ui.theme.retailMuted
import com.example.ui.theme.retailText
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Zero and negative values also give "hoy"; 7 gives "7 días".
 */
internal fun etiquetaPeriodo(days: Int): String =
    if (days <= 1) "hoy" else "$days días"

/**
 * Uses the device's default time zone and a new formatter on each call; Locale.US keeps the digits
 * ASCII so the result compares as text with the series fecha values.
 */
fun hoyIso(): String =
    SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

// Keeps only today's rows for dias <= 1, otherwise the rows of the last `dias` days.
fun recortarSerie(serie: List<InvestorAnalysisDay>, dias: Int): List<InvestorAnalysisDay> {
    val hoy = hoyIso()
    // A row with null fecha is compared as an empty string, so it never matches today.
    if (dias <= 1) return serie.filter { (it.fecha ?: "") == hoy }
    // With dias = 7 the cutoff is the date seven calendar days back, and the >= test keeps that
    // date too, so up to eight dates including today pass, as do any later dates.
    val cal = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -dias) }
    val desde = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.time)
    // The text comparison orders correctly only because both sides are zero-padded yyyy-MM-dd; a
    // null fecha becomes an empty string, which sorts before every date and is dropped.
    return serie.filter { (it.fecha ?: "") >= desde }
}

/**
 * Null fields count as zero and an empty or fully filtered series gives all zeros; vend is the sum
 * of costo, not of ventas.
 */
fun totalesSerie(serie: List<InvestorAnalysisDay>, dias: Int): PeriodoTotales {
    val filas = recortarSerie(serie, dias)
    return PeriodoTotales(
        ventas = filas.sumOf { it.ventas ?: 0.0 },
        gan = filas.sumOf { it.tuParte ?: 0.0 },
        pz = filas.sumOf { it.piezas ?: 0.0 },
        vend = filas.sumOf { it.costo ?: 0.0 }
    )
}

// Today's sale lines take precedence; the cost still comes from the daily series.
fun totalesHoy(hoy: List<InvestorSaleLine>, serie: List<InvestorAnalysisDay>): PeriodoTotales {
    // With any sale line present, ventas, gan and pz come only from the lines, even if the series
    // has different figures for today.
    if (hoy.isNotEmpty()) {
        return PeriodoTotales(
            ventas = hoy.sumOf { it.importe ?: 0.0 },
            gan = hoy.sumOf { it.tuParte ?: 0.0 },
            pz = hoy.sumOf { it.pz ?: 0.0 },
            vend = totalesSerie(serie, 1).vend
        )
    }
    // With no lines today, all four totals come from the series rows dated today.
    return totalesSerie(serie, 1)
}

// Investor's share per hour of the day, from 08 to 20.
fun barrasHora(hoy: List<InvestorSaleLine>): List<Pair<String, Float>> {
    // LinkedHashMap keyed by hour; only the 8..20 lookup below reads it, so its order does not
    // matter.
    val porHora = LinkedHashMap<Int, Float>()
    hoy.forEach { line ->
        val hour = line.hora?.take(2)?.toIntOrNull() ?: return@forEach
        porHora[hour] = (porHora[hour] ?: 0f) + (line.tuParte ?: 0.0).toFloat()
    }
    // Always returns 13 pairs, "08" to "20"; hours without sales get 0f, and sums for hours
    // outside that range are left out.
    return (8..20).map { h ->
        String.format(Locale.US, "%02d", h) to (porHora[h] ?: 0f)
    }
}

/**
 * Every value below is derived again on each recomposition; nothing is remembered except the sheet
 * state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InvestorHomeDetailSheet(
    metric: HomeMetric,
    response: InvestorMobilePanelResponse?,
    serie: List<InvestorAnalysisDay>,
    movimientos: List<InvestorAnalysisMove>,
    diasSeleccionados: Int,
    money: NumberFormat,
    pctTxt: String,
    porEntregar: Double,
    onPickPeriod: (Int) -> Unit,
    onDismiss: () -> Unit
) {
    // skipPartiallyExpanded makes the sheet open fully instead of stopping at half height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val ventasHoy = response?.ventasHoy.orEmpty()
    // All four period totals are computed whatever the metric, because the period strip reads them
    // through etiqueta.
    val tHoy = totalesHoy(ventasHoy, serie)
    val t7 = totalesSerie(serie, 7)
    val t15 = totalesSerie(serie, 15)
    val t30 = totalesSerie(serie, 30)
    // Each money figure prefers the nested miDinero value, then the flat panel field, then 0.0;
    // entregado and aLiquidar have no flat fallback.
    val invertido = response?.miDinero?.invertido ?: response?.stockValorCompra ?: 0.0
    val vendido = response?.miDinero?.vendido ?: response?.costoRecuperado ?: 0.0
    val ganado = response?.miDinero?.ganado ?: response?.gananciaInversor ?: 0.0
    val entregado = response?.miDinero?.entregado ?: 0.0
    val aLiquidar = response?.miDinero?.aLiquidar ?: 0.0
    val productos = response?.productos.orEmpty()
    // Keeps the investor's own items above 0.02 pieces, ranks them by purchase value and keeps
    // six: 3 pz at 50 (150) ranks above 10 pz at 10 (100), and a null price counts as 0.
    val stockTop = productos
        .filter { it.esDelInversor && it.piezas > 0.02 }
        .sortedByDescending { it.piezas * (it.precioCompra ?: 0.0) }
        .take(6)

    // The when has no else branch, so a new HomeMetric value needs a branch here before this
    // compiles.
    val (titulo, valor, descripcion) = when (metric) {
        HomeMetric.Invertido -> Triple(
            "Invertido",
            money.format(invertido),
            "pz × precio de compra. Es el stock de ahora, no un avance del periodo."
        )
        HomeMetric.Ventas -> Triple(
            "Ventas (caja)",
            money.format(response?.ventasImporte ?: 0.0),
            "Ticket completo cobrado. No es tu ganancia: incluye el costo."
        )
        HomeMetric.Vendido -> Triple(
            "Vendido (costo)",
            money.format(vendido),
            "Costo recuperado: lo que salió de anaquel, no el ticket."
        )
        // pctTxt is inserted as given; a blank value switches to the wording without a percentage.
        HomeMetric.Ganado -> Triple(
            "Ganado",
            money.format(ganado),
            if (pctTxt.isNotBlank()) "Tu $pctTxt del margen de lo ya vendido. No es el capital en piso."
            else "Tu parte del margen de lo ya vendido. No es el capital en piso."
        )
        HomeMetric.Entregado -> Triple(
            "Entregado",
            money.format(entregado),
            "Dinero que ya te marcaron como dado en cierres y liquidaciones del periodo."
        )
        HomeMetric.PorEntregar -> Triple(
            "Por entregar",
            money.format(porEntregar),
            "Lo que la tienda aún te debe. No es tu ganancia del mes. No se borra al cambiar Hoy/7/15/30."
        )
        // A null piezasVendidas shows as "0".
        HomeMetric.Piezas -> Triple(
            "Piezas vendidas",
            (response?.piezasVendidas ?: 0).toString(),
            "Piezas tuyas que salieron en caja en el periodo."
        )
        HomeMetric.Piso -> Triple(
            "En piso",
            formatPiezas(response?.stockPiezas),
            "Piezas a tu nombre ahora. No es «vendidas en 30 días»."
        )
    }

    // For the selected period the panel's own figures are shown; other periods use the series totals.
    val etiqueta: (Int) -> String = { dias ->
        val t = when {
            // dias of 1 or less reads today's totals, 7 and 15 match exactly, and any other value,
            // 30 included, falls to the 30 day totals.
            dias <= 1 -> tHoy
            dias == 7 -> t7
            dias == 15 -> t15
            else -> t30
        }
        when (metric) {
            // The cell for the selected period shows the panel's ganado, so it matches the
            // headline value; the other cells use series sums.
            HomeMetric.Ganado -> money.format(if (dias == diasSeleccionados) ganado else t.gan)
            // When the panel has no ventasImporte, the selected cell falls back to the series sum.
            HomeMetric.Ventas -> money.format(if (dias == diasSeleccionados) response?.ventasImporte ?: t.ventas else t.ventas)
            // Series pieces are cut to whole numbers by toInt, so 2.7 shows as 2.
            HomeMetric.Piezas -> if (dias == diasSeleccionados) (response?.piezasVendidas ?: t.pz.toInt()).toString() else t.pz.toInt().toString()
            HomeMetric.Vendido -> money.format(if (dias == diasSeleccionados) vendido else t.vend)
            else -> money.format(if (dias == diasSeleccionados) ganado else t.gan)
        }
    }

    // Swiping the sheet away and the Cerrar button both call the same onDismiss.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = androidx.compose.ui.graphics.Color.White
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 28.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(titulo, fontWeight = FontWeight.Bold, color = retailText, fontSize = 16.sp)
                    Text(
                        valor,
                        fontWeight = FontWeight.ExtraBold,
                        color = retailText,
                        fontSize = 24.sp,
                        letterSpacing = (-0.4).sp
                    )
                    Text(
                        descripcion,
                        modifier = Modifier.padding(top = 4.dp, end = 8.dp),
                        color = retailMuted,
                        fontSize = 12.sp,
                        lineHeight = 16.sp
                    )
                }
                TextButton(onClick = onDismiss) { Text("Cerrar") }
            }

            // The strip is shown only for the four metrics etiqueta handles by name.
            if (metric in listOf(HomeMetric.Ganado, HomeMetric.Ventas, HomeMetric.Piezas, HomeMetric.Vendido)) {
                Spacer(Modifier.height(12.dp))
                PeriodoStrip(
                    seleccionado = diasSeleccionados,
                    etiqueta = etiqueta,
                    onPick = onPickPeriod
                )
            }

            // Vendido is left out here even though it has a strip, so the cost view never lists
            // today's tickets.
            if (metric == HomeMetric.Ventas || metric == HomeMetric.Piezas || metric == HomeMetric.Ganado) {
                Spacer(Modifier.height(12.dp))
                Text("Ventas de hoy", fontWeight = FontWeight.Bold, fontSize = 13.sp)
                if (ventasHoy.isEmpty()) {
                    Text(
                        "Aún no hay ventas tuyas hoy.",
                        modifier = Modifier.padding(top = 4.dp),
                        color = retailMuted,
                        fontSize = 12.sp
                    )
                } else {
                    // Shows at most the first 20 lines in the order the panel sent them.
                    ventasHoy.take(20).forEach { line ->
                        SaleRow(line, money)
                    }
                }
            }

            // The 0.02 guard avoids a percentage over an empty or near-zero stock value; vendido
            // 250 over invertido 1000 gives "25.0%" and 750 still on the floor.
            if (metric == HomeMetric.Vendido && invertido > 0.02) {
                Spacer(Modifier.height(8.dp))
                val pct = String.format(Locale.US, "%.1f%%", 100.0 * vendido / invertido)
                Linea("Del capital en piso", pct)
                // Clamped at zero so a recovered cost above invertido never shows a negative
                // remainder.
                Linea("Aún en piso", money.format((invertido - vendido).coerceAtLeast(0.0)))
            }

            if (metric == HomeMetric.Invertido || metric == HomeMetric.Piso) {
                Spacer(Modifier.height(8.dp))
                Text(
                    "Hoy / 7 / 15 / 30 no cambian este número.",
                    color = retailMuted,
                    fontSize = 12.sp
                )
                // Both metrics list the same top six items; showCost only swaps whether money or
                // pieces is the prominent figure.
                stockTop.forEach { item ->
                    StockRow(item, money, showCost = metric == HomeMetric.Invertido)
                }
            }

            if (metric == HomeMetric.Entregado || metric == HomeMetric.PorEntregar) {
                Spacer(Modifier.height(8.dp))
                // This amount comes from the caller, not from the response, so it does not follow
                // the selected period.
                Linea("Por entregar (cuenta)", money.format(porEntregar))
                if (aLiquidar > 0.02) {
                    Linea("A liquidar del periodo", money.format(aLiquidar))
                }
                // Balances up to 0.02 count as settled, so rounding leftovers still show the
                // up-to-date note.
                if (porEntregar <= 0.02) {
                    Text(
                        "Al corriente. Si en un cierre no te dieron el efectivo, hay que dejar «¿Le diste?» sin marcar.",
                        modifier = Modifier.padding(top = 6.dp),
                        color = retailMuted,
                        fontSize = 12.sp,
                        lineHeight = 16.sp
                    )
                }
                // Lists at most eight movements; trimming spaces and middle dots means a null
                // fecha leaves just the tipo, a null tipo leaves just the fecha, and both null
                // give an empty label.
                movimientos.take(8).forEach { mov ->
                    Linea(
                        "${mov.fecha ?: ""} · ${mov.tipo ?: ""}".trim(' ', '·'),
                        money.format(mov.monto ?: 0.0)
                    )
                }
            }
        }
    }
}

/**
 * Draws four fixed period buttons, each labelled with the figure from etiqueta; tapping only calls
 * onPick, so the highlight moves only once the caller passes a new seleccionado.
 */
@Composable
private fun PeriodoStrip(
    seleccionado: Int,
    etiqueta: (Int) -> String,
    onPick: (Int) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // A seleccionado other than 1, 7, 15 or 30 highlights no button.
        listOf(1 to "Hoy", 7 to "7 días", 15 to "15 días", 30 to "30 días").forEach { (dias, texto) ->
            val sel = seleccionado == dias
            TextButton(
                onClick = { onPick(dias) },
            modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(12.dp)),
                colors = ButtonDefaults.textButtonColors(
                    containerColor = if (sel) androidx.compose.ui.graphics.Color(0xFFD8EFE4) else androidx.compose.ui.graphics.Color(0xFFF4F8F4),
                    contentColor = if (sel) retailGreen else retailText
                )
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(texto, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                    // maxLines = 1 cuts long money strings rather than growing the button.
                    Text(
                        etiqueta(dias),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.ExtraBold,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * The label takes the remaining width and the value keeps its natural width on the right, with a
 * divider under each row.
 */
@Composable
private fun Linea(label: String, value: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
        label,
            modifier = Modifier.weight(1f).padding(end = 8.dp),
            color = retailMuted,
            fontSize = 13.sp
        )
        Text(value, fontWeight = FontWeight.Bold, color = retailText, fontSize = 13.sp)
    }
    HorizontalDivider(color = androidx.compose.ui.graphics.Color(0xFFD7E3DB))
}

/**
 * A null or blank hora shows a dash, a null name shows "Producto", and null amounts show as zero.
 */
@Composable
private fun SaleRow(line: InvestorSaleLine, money: NumberFormat) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        Text(line.hora?.ifBlank { "—" } ?: "—", color = retailText, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(end = 2.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(line.nombre ?: "Producto", fontSize = 13.sp, fontWeight = FontWeight.Medium)
            Text(
                "ticket ${money.format(line.importe ?: 0.0)}",
                color = retailMuted,
                fontSize = 11.sp
            )
        }
        Column(horizontalAlignment = Alignment.End) {
            Text("${formatPiezas(line.pz)} pz", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Text(money.format(line.tuParte ?: 0.0), color = retailGreen, fontSize = 11.sp)
        }
    }
}

/**
 * The value is pieces times purchase price, with a null price giving 0; showCost picks which of
 * value and pieces is the bold right-hand figure.
 */
@Composable
private fun StockRow(item: InvestorMobileStockItem, money: NumberFormat, showCost: Boolean) {
    val precio = item.precioCompra ?: 0.0
    val valor = item.piezas * precio
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Column(modifier = Modifier.weight(1f).padding(end = 8.dp)) {
            Text(item.nombre ?: "Producto", fontSize = 13.sp, fontWeight = FontWeight.Medium)
            if (showCost) {
                Text(
                    "${formatPiezas(item.piezas)} pz",
                    color = retailMuted,
                fontSize = 11.sp
            )
        } else {
                Text(
                    money.format(valor),
                    color = retailMuted,
                    fontSize = 11.sp
                )
            }
        }
        Text(
            if (showCost) money.format(valor) else "${formatPiezas(item.piezas)} pz",
            fontWeight = FontWeight.Bold,
            fontSize = 13.sp
        )
    }
    HorizontalDivider(color = androidx.compose.ui.graphics.Color(0xFFD7E3DB))
}
