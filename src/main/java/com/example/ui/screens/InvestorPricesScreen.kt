/*
 * Lists the investor panel's products under four filter chips and opens a pricing dialog for the
 * one the investor taps. The screen collects viewModel.investorPanel, asks the view model to load
 * the panel when it enters composition, filters the products and hands the rows to
 * InvestorPricesScreenItemsContent along with the selected state. A non-null selection shows
 * HygPriceDialog, and dismissing the dialog clears it. The dialog derives a band from the typed
 * purchase price, reads the margin from PriceFeedbackStore and runs HygPriceCalculator on every
 * recomposition. Feedback is written back to the store, and a revision counter makes the next read
 * pick up what was learned.
 */
package com.example.ui.screens

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.AdminApplication
import com.example.data.model.InvestorMobileStockItem
import com.example.data.model.formatPiezas
import com.example.pricing.HygInputs
import com.example.pricing.HygPriceCalculator
import com.example.pricing.PriceFeedbackStore
import com.example.pricing.RangosPrecioLocal
import com.example.ui.components.InvestorProductThumb
import com.example.ui.components.RetailTopBar
import com.example.ui.theme.retailGreen
import com.example.ui.theme.retailMuted
import com.example.ui.viewmodel.AdminViewModel
import java.text.NumberFormat
import java.util.Locale

/**
 * Investor tool "Precios": the investor's items with their prices. Tapping one opens the HYG
 * suggestion for its purchase price (band from RangosPrecioLocal, margin learned by
 * PriceFeedbackStore); 👍 stores the inputs as liked, 👎 keeps them as "before" and Guardar writes
 * the adjusted "after", which moves the learned margin of that category.
 */
@Composable
fun InvestorPricesScreen(
    viewModel: AdminViewModel,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val panel by viewModel.investorPanel.collectAsState()
    val money = remember { NumberFormat.getCurrencyInstance(Locale("es", "MX")) }
    // The filter starts on EN_PISO and lives only in composition, so it resets each time the
    // screen is opened.
    var filter by remember { mutableStateOf(PriceListFilter.EN_PISO) }
    // This is kept as a MutableState object rather than a delegated var, so the item content at
    // 262 can write to it. The dialog at 271 reads it.
    val selected = remember { mutableStateOf<InvestorMobileStockItem?>(null) }
    // Keyed on Unit, so the load runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.loadInvestorPanel() }

    // A null panel, before the load completes, gives an empty list, so every filter shows zero
    // products.
    val all = panel?.productos.orEmpty()
    val items = when (filter) {
        // Only the investor's own items count here, with 0.02 pieces as the cut-off. An item with
        // 0.03 pieces is in EN_PISO, and one with exactly 0.02 goes to AGOTADO.
        PriceListFilter.EN_PISO -> all.filter { it.esDelInversor && it.piezas > 0.02 }
        PriceListFilter.AGOTADO -> all.filter { it.esDelInversor && it.piezas <= 0.02 }
        // PEDIR ignores ownership and piece count and keeps only items whose puedePedir is exactly
        // true, so null is left out. CATALOGO keeps everything.
        PriceListFilter.PEDIR -> all.filter { it.puedePedir == true }
        PriceListFilter.CATALOGO -> all
    }
    val baseUrl = viewModel.serverBaseUrl()

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = { RetailTopBar("Precios", "HYG · like / dislike", onBack) },
    ) { pad ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(pad),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            item {
                Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    listOf(
                        PriceListFilter.EN_PISO to "En piso", PriceListFilter.AGOTADO to "Agotado",
                        PriceListFilter.PEDIR to "Por pedir", PriceListFilter.CATALOGO to "Catálogo",
                    ).forEach { (f, label) ->
                        FilterChip(selected = filter == f, onClick = { filter = f }, label = { Text(label) })
                    }
                }
                Text("${items.size} producto(s). Toca uno para calcular su precio.", fontSize = 12.sp, color = retailMuted)
            }
            // The item key joins id and code with a bar, for example "7|AB1". A null id or code is
            // written as "null" in that string.
            val content = InvestorPricesScreenItemsContent(items, baseUrl, money, selected)
            items(
                items.size,
                key = InvestorPricesScreenItemsKey({ (it as InvestorMobileStockItem).let { p -> "${p.id}|${p.codigo}" } }, items),
                contentType = InvestorPricesScreenItemsContentType(InvestorPricesScreenItemsDefaultKey, items),
            ) { i -> content.invoke(this, i) }
        }
    }

    // The lambda clears the selection, which removes the dialog. A different item can then be
    // chosen, and the remember(item) states inside the dialog start fresh for it.
    selected.value?.let { item -> HygPriceDialog(item, money) { selected.value = null } }
}

/** One item: photo, name and code, pieces, purchase and sale price. */
@Composable
internal fun PriceListRow(item: InvestorMobileStockItem, imageUrl: String, money: NumberFormat, onClick: () -> Unit) {
    // The whole row, including the text columns, is the tap target.
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Row(Modifier.padding(vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            InvestorProductThumb(imageUrl = imageUrl, contentDescription = item.nombre, enabled = false)
            Column(Modifier.weight(1f)) {
                Text(item.nombre ?: "Producto", fontWeight = FontWeight.SemiBold, maxLines = 2)
                // A missing code is shown as "S/C" and the piece count goes through formatPiezas.
                Text("${item.codigo ?: "S/C"} · ${formatPiezas(item.piezas)} pz", fontSize = 12.sp, color = retailMuted)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(money.format(item.precioVenta ?: 0.0), fontWeight = FontWeight.Bold, color = retailGreen)
                // The purchase line appears only when precioCompra is non-null. Zero is still
                // shown.
                item.precioCompra?.let { Text("Compra ${money.format(it)}", fontSize = 11.sp, color = retailMuted) }
            }
        }
        HorizontalDivider()
    }
}

@Composable
private fun HygPriceDialog(item: InvestorMobileStockItem, money: NumberFormat, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // The store is created once per dialog and backed by the application's shared preferences.
    val store = remember { PriceFeedbackStore(AdminApplication.sharedPreferences) }
    val categoria = item.categoria.orEmpty()
    // This is pre-filled with the item's purchase price, or left empty when there is none. It is
    // keyed on item, so switching items discards the typed text.
    var compraText by remember(item) { mutableStateOf(item.precioCompra?.let { formatPiezas(it) }.orEmpty()) }
    // Bumped after feedback so the learned margin is read again.
    var learnRev by remember { mutableStateOf(0) }
    var before by remember(item) { mutableStateOf<HygInputs?>(null) }
    var margenText by remember(item) { mutableStateOf("") }

    // A comma is accepted as the decimal mark, so "12,5" becomes 12.5. Empty or unparseable text
    // counts as 0.0, and the band is then looked up for zero.
    val compra = compraText.replace(',', '.').toDoubleOrNull() ?: 0.0
    val rango = RangosPrecioLocal.paraCompra(compra)
    // The margin is learned per category, with the band's margin handed to the store. learnRev is
    // a key so that a saved dislike forces a fresh read.
    val margen = remember(compra, categoria, learnRev) { store.learnedMargen(categoria, rango.margen) }
    val sugerido = HygInputs(
        precioCompra = compra,
        margenGanancia = margen,
        gastosGeneralesPorcentaje = rango.gastosGen,
        gastosEnvioPorcentaje = rango.gastosEnv,
        iva = rango.iva,
        descuentoMayoreo = rango.descMayoreo,
    )
    // While adjusting after a dislike, the margin typed by the investor drives the figures.
    val inputs = before?.let { sugerido.copy(margenGanancia = margenText.replace(',', '.').toDoubleOrNull() ?: it.margenGanancia) } ?: sugerido
    val r = HygPriceCalculator.calcular(inputs)

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(item.nombre ?: "Precio") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                OutlinedTextField(
                    value = compraText,
                    onValueChange = { compraText = it },
                    label = { Text("Precio de compra") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                )
                // This shows the margin actually used, which in adjust mode is the investor's own
                // value.
                Text("Rango: ${rango.nombre} · margen ${formatPiezas(inputs.margenGanancia)}%", fontSize = 12.sp, color = retailMuted)
                if (before != null) {
                    OutlinedTextField(
                        value = margenText,
                        onValueChange = { margenText = it },
                        label = { Text("Tu margen %") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    )
                }
                Text("Precio sugerido: ${money.format(r.precioVentaFinal)}", fontWeight = FontWeight.Bold, color = retailGreen)
                Text("Mayoreo: ${money.format(r.precioMayoreo)}")
                Text("Costo real: ${money.format(r.costoReal)}")
                Text("Ganancia: ${money.format(r.gananciaMonto)} (${formatPiezas(r.gananciaPorcentaje)}%)")
                // This is the item's current sale price, shown for comparison with the suggestion.
                // A missing price shows as zero.
                Text("Hoy se vende en ${money.format(item.precioVenta ?: 0.0)}", fontSize = 12.sp, color = retailMuted)
            }
        },
        confirmButton = {
            val b = before
            if (b == null) {
                // A like records the suggestion as both arguments and closes the dialog.
                TextButton(onClick = {
                    store.recordLike(categoria, sugerido, sugerido)
                    Toast.makeText(context, "Gracias: se guardó 👍", Toast.LENGTH_SHORT).show()
                    onDismiss()
                }) { Text("👍") }
            } else {
                // The store receives the snapshot taken at the dislike together with the adjusted
                // inputs. Clearing before returns the dialog to like/dislike mode, and bumping
                // learnRev re-reads the margin. The dialog stays open so the new suggestion can be
                // seen.
                TextButton(onClick = {
                    store.recordDislike(categoria, b, inputs)
                    before = null
                    learnRev++
                    Toast.makeText(context, "Guardado: el próximo cálculo aprende de tu ajuste", Toast.LENGTH_SHORT).show()
                }) { Text("Guardar") }
            }
        },
        dismissButton = {
            if (before == null) {
                // A dislike snapshots the current suggestion and pre-fills the margin field with
                // its margin. This switches both buttons to Guardar and Cerrar.
                TextButton(onClick = {
                    before = sugerido
                    margenText = formatPiezas(sugerido.margenGanancia)
                }) { Text("👎") }
            } else {
                // Cerrar closes the dialog without recording anything about the adjustment in
                // progress.
                TextButton(onClick = onDismiss) { Text("Cerrar") }
            }
        },
    )
}
