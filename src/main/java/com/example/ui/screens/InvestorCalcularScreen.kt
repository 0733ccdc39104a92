/*
 * Lets an investor pick one of their own stock items, enter a piece count and a percentage, and
 * see how the sale margin splits between them and the store. The screen collects the investor
 * panel from the view model and keeps only the items flagged as the investor's. It passes the
 * chosen item and a percentage derived from the panel into a shared form. The dialog reuses that
 * form for one fixed item, without the picker. On every recomposition the form parses its two text
 * fields and calls calcularRepartoPieza, whose result drives the summary card.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.InvestorMobileStockItem
import com.example.data.model.formatPiezas
import com.example.ui.components.PhoneSoftCard
import com.example.ui.components.RetailTopBar
import com.example.ui.viewmodel.AdminViewModel
import java.text.NumberFormat
import java.util.Locale

/** Reparte el margen de las piezas entre el inversor (su %) y la tienda. */
fun calcularRepartoPieza(
    precioCompra: Double,
    precioVenta: Double,
    piezas: Double,
    porcentaje: Double,
): RepartoPiezaCalc? {
    // Negative piece counts clamp to zero. Zero pieces return null, so callers show no breakdown
    // at all instead of a row of zero amounts.
    val p = piezas.coerceAtLeast(0.0)
    if (p <= 0.0) return null
    val ticket = precioVenta * p
    val inversion = precioCompra * p
    // A sale price below cost gives a margin of zero, never a negative share. For example, compra
    // 120, venta 100 and 2 pieces give ticket 200, inversion 240 and margen 0.
    val margen = (ticket - inversion).coerceAtLeast(0.0)
    // The percentage is clamped to 0–100 and applies only to the margin, not to the ticket. For
    // example, compra 80, venta 100, 3 pieces and 40% give ticket 300, inversion 240, margen 60,
    // investor 24, store 36 and a last value of 264.
    val gananciaInversor = margen * (porcentaje.coerceIn(0.0, 100.0) / 100.0)
    val parteTienda = margen - gananciaInversor
    // The last argument is the investor's capital plus their share of the margin.
    return RepartoPiezaCalc(
        ticket,
        inversion,
        margen,
        gananciaInversor,
        parteTienda,
        inversion + gananciaInversor,
    )
}

@Composable
fun InvestorCalcularScreen(
    viewModel: AdminViewModel,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The panel may be null until loadInvestorPanel delivers it. Until then the percentage source
    // is null and propios is empty.
    val panel by viewModel.investorPanel.collectAsState()
    val moneyFormat = remember { NumberFormat.getCurrencyInstance(java.util.Locale("es", "MX")) }
    // A percentage at panel level wins over the one nested in inversor. The cien flag is true if
    // either level sets it.
    val pctRaw = panel?.porcentajeGanancia ?: panel?.inversor?.porcentajeGanancia
    val cien = panel?.esCienPorciento == true || panel?.inversor?.esCienPorciento == true
    val pct = com.example.data.model.normalizarPorcentajeGanancia(pctRaw, cien)
    val propios = panel?.productos.orEmpty().filter { it.esDelInversor }
    // Because remember has no key, this initial value is computed only once. If the panel has not
    // loaded on the first composition, selected stays null until the user taps an item.
    var selected by remember { mutableStateOf(propios.firstOrNull()) }

    // Keying on Unit runs the load once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.loadInvestorPanel() }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = { RetailTopBar("Calcular", "Pz × tu % del margen", onBack) },
    ) { pad ->
        Column(
            modifier = Modifier
                .padding(pad)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(
                "Elige un código tuyo. El % llega de tu ficha; si falta, escríbelo. No se asume 100%.",
                fontSize = 13.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                lineHeight = 18.sp,
            )
            // The form gets the live propios list, so the picker and the bold highlight follow
            // panel updates.
            InvestorCalcularForm(
                item = selected,
                propios = propios,
                onSelect = { selected = it },
                pctInversor = pct,
                moneyFormat = moneyFormat,
            )
        }
    }
}

@Composable
fun InvestorCalcularDialog(
    item: InvestorMobileStockItem,
    pctInversor: Double,
    money: NumberFormat,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Listo") } },
        title = { Text("Calcular ${item.nombre ?: "pieza"}") },
        text = {
            InvestorCalcularForm(
                item = item,
                propios = emptyList(),
                onSelect = {},
                pctInversor = pctInversor,
                moneyFormat = money,
                embeddedInDialog = true,
            )
        },
    )
}

@Composable
private fun InvestorCalcularForm(
    item: InvestorMobileStockItem?,
    propios: List<InvestorMobileStockItem>,
    onSelect: (InvestorMobileStockItem) -> Unit,
    pctInversor: Double,
    moneyFormat: NumberFormat,
    embeddedInDialog: Boolean = false,
) {
    // Keying on the item id resets the piece count when the selection changes: it starts at the
    // item's stock, such as 3.0 formatted by formatPiezas. A null count, or one of 0.01 or less,
    // starts at "1".
    var piezasText by remember(item?.id) {
        mutableStateOf(item?.piezas?.takeIf { it > 0.01 }?.let { formatPiezas(it) } ?: "1")
    }
    // Keying on pctInversor lets a percentage that arrives later from the panel replace the field.
    // Values of 0.04 or less leave the field blank, so the user must type one.
    var pctText by remember(item?.id, pctInversor) {
        mutableStateOf(
            if (pctInversor > 0.04) pctInversor.formatPctPlain() else "",
        )
    }
    // A comma is accepted as the decimal separator, so "2,5" becomes 2.5. Text that does not
    // parse, such as "1.2.3", becomes 0, which makes calc null.
    val piezas = piezasText.replace(',', '.').toDoubleOrNull() ?: 0.0
    val pct = pctText.replace(',', '.').toDoubleOrNull() ?: 0.0
    val calc = calcularRepartoPieza(
        precioCompra = item?.precioCompra ?: 0.0,
        precioVenta = item?.precioVenta ?: 0.0,
        piezas = piezas,
        porcentaje = pct,
    )

    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        if (!embeddedInDialog && propios.isNotEmpty()) {
            // The picker offers at most the first eight items.
            propios.take(8).forEach { p ->
                TextButton(onClick = { onSelect(p) }) {
                    Text(
                        "${p.nombre ?: "Producto"} · ${formatPiezas(p.piezas)} pz",
                        fontWeight = if (item?.id == p.id) FontWeight.Bold else FontWeight.Normal,
                    )
                }
            }
        }
        if (item != null) {
            Text(
                "${item.nombre ?: "Producto"} · compra ${moneyFormat.format(item.precioCompra ?: 0.0)} · venta ${moneyFormat.format(item.precioVenta ?: 0.0)}",
                fontSize = 12.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
            OutlinedTextField(
                value = piezasText,
                onValueChange = { piezasText = it.filter { c -> c.isDigit() || c == '.' || c == ',' } },
                label = { Text("Piezas") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.weight(1f),
            )
            OutlinedTextField(
                value = pctText,
                onValueChange = { pctText = it.filter { c -> c.isDigit() || c == '.' || c == ',' } },
                label = { Text("Tu %") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.weight(1f),
            )
        }
        // A percentage of 0.04 or less shows this warning in place of the card, even when calc is
        // non-null.
        if (pct <= 0.04) {
            Text(
                "Falta tu porcentaje. Escríbelo; no se asume 100%.",
                fontSize = 13.sp,
                color = MaterialTheme.colorScheme.error,
            )
        } else {
            // calc is null when the piece count is 0, so the card is simply not shown.
            calc?.let { c ->
                PhoneSoftCard {
                    Text("Él se lleva", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Text(
                        moneyFormat.format(c.seLleva),
                        fontSize = 26.sp,
                        fontWeight = FontWeight.ExtraBold,
                        color = Color(0xFF1A6B48),
                    )
                    Text("Inversión ${moneyFormat.format(c.inversion)}", fontSize = 13.sp)
                    Text("Tu ganancia ${moneyFormat.format(c.gananciaInversor)}", fontSize = 13.sp)
                    Text("Tienda ${moneyFormat.format(c.parteTienda)}", fontSize = 13.sp)
                    // The footnote states the rule the numbers follow: the ticket is purchase cost
                    // plus margin, and the percentage applies only to the margin.
                    Text(
                        "Ticket ${moneyFormat.format(c.ticket)} = compra + margen. El ${pct.formatPctPlain()}% es del margen.",
                        fontSize = 11.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(top = 4.dp),
                    )
                }
            }
        }
    }
}

/**
 * Values within 0.05 above a whole number print without decimals, so 40.02 shows as "40" and 12.5
 * as "12.5". Locale.US keeps the dot as the separator whatever the device locale.
 */
private fun Double.formatPctPlain(): String =
    if (kotlin.math.abs(this - this.toInt()) < 0.05) toInt().toString() else String.format(Locale.US, "%.1f", this)
