/*
 * Renders a new-quote form with three parts: a three-tab selector, the customer ID, name and email
 * fields, and an entry area that changes with the selected tab. All state lives in MutableState
 * holders that the caller passes in. Reading and writing them through `by` delegation goes
 * straight to those holders, so field values survive tab switches and recomposition. The first two
 * tabs append locally built CotizacionProducto items to the shared product list. The code tab
 * sends the typed text and the customer id and name to the view model in the supplied coroutine
 * scope, then shows any error text it returns.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.data.model.CotizacionProducto
import com.example.ui.viewmodel.AdminViewModel
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Body of the new-quote dialog: tab row, customer fields and the per-tab
// product entry, backed by state owned by the dialog.
@Composable
private fun NuevaCotizacionContent(
    viewModel: AdminViewModel,
    scope: CoroutineScope,
    selectedTabState: MutableIntState,
    clienteIdState: MutableState<String>,
    clienteNombreState: MutableState<String>,
    clienteEmailState: MutableState<String>,
    manualNombreState: MutableState<String>,
    manualCantidadState: MutableState<String>,
    manualPrecioState: MutableState<String>,
    productosState: MutableState<List<CotizacionProducto>>,
    productNoState: MutableState<String>,
    codigoErrorState: MutableState<String?>
) {
    // Delegating to the caller's MutableIntState means setting selectedTab here updates the
    // caller's holder, which triggers recomposition of this form.
    var selectedTab by selectedTabState

    // Form states
    var clienteId by clienteIdState
    var clienteNombre by clienteNombreState
    var clienteEmail by clienteEmailState

    // Manual
    var manualNombre by manualNombreState
    var manualCantidad by manualCantidadState
    var manualPrecio by manualPrecioState

    // Products list
    var productos by productosState

    // Code entry
    var productNo by productNoState
    var codigoError by codigoErrorState

    // Vertical scroll keeps the form usable when the product list in tab 1 or the four-line code
    // field makes it taller than the dialog.
    Column(Modifier.verticalScroll(rememberScrollState()).fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Tabs
        TabRow(selectedTabIndex = selectedTab) {
            // Tab indices 0, 1 and 2 match the when branches below, and any other index falls into
            // the else branch.
            Tab(selected = selectedTab == 0, onClick = { selectedTab = 0 }) { Text("Manual", modifier = Modifier.padding(8.dp)) }
            Tab(selected = selectedTab == 1, onClick = { selectedTab = 1 }) { Text("Catálogo", modifier = Modifier.padding(8.dp)) }
            Tab(selected = selectedTab == 2, onClick = { selectedTab = 2 }) { Text("Código", modifier = Modifier.padding(8.dp)) }
        }

        // Cliente section
        OutlinedTextField(value = clienteId, onValueChange = { clienteId = it }, label = { Text("ID Cliente") }, modifier = Modifier.fillMaxWidth(), singleLine = true)
        OutlinedTextField(value = clienteNombre, onValueChange = { clienteNombre = it }, label = { Text("Nombre Cliente") }, modifier = Modifier.fillMaxWidth(), singleLine = true)
        OutlinedTextField(value = clienteEmail, onValueChange = { clienteEmail = it }, label = { Text("Email Cliente (opcional)") }, modifier = Modifier.fillMaxWidth(), singleLine = true)

        HorizontalDivider()

        // Tab content
        when (selectedTab) {
            0 -> {
                // Tabs 0 and 1 bind to the same manualNombre, manualCantidad and manualPrecio
                // holders, so text typed in one tab still shows after switching to the other.
                OutlinedTextField(value = manualNombre, onValueChange = { manualNombre = it }, label = { Text("Producto") }, modifier = Modifier.fillMaxWidth())
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // The Decimal keyboard is only an input hint; the add button below still
                    // parses the text itself and accepts whatever string arrives.
                    OutlinedTextField(value = manualCantidad, onValueChange = { manualCantidad = it }, label = { Text("Cant.") }, modifier = Modifier.weight(1f), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
                    OutlinedTextField(value = manualPrecio, onValueChange = { manualPrecio = it }, label = { Text("Precio") }, modifier = Modifier.weight(1f), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
                }
                TextButton(onClick = {
                    if (manualNombre.isNotBlank()) {
                        productos = productos + CotizacionProducto(id = Random.nextLong(10000), nombre = manualNombre.trim(), cantidad = manualCantidad.toDoubleOrNull() ?: 1.0, precio = manualPrecio.toDoubleOrNull() ?: 0.0, origen = "manual")
                        // The fields are cleared only after an item is added; a blank name leaves
                        // both the inputs and the list unchanged.
                        manualNombre = ""; manualCantidad = ""; manualPrecio = ""
                    }
                }) { Text("Agregar (${productos.size})") }
            }
            1 -> {
                OutlinedTextField(value = manualNombre, onValueChange = { manualNombre = it }, label = { Text("Producto") }, modifier = Modifier.fillMaxWidth())
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    OutlinedTextField(value = manualCantidad, onValueChange = { manualCantidad = it }, label = { Text("Cant.") }, modifier = Modifier.weight(1f))
                    OutlinedTextField(value = manualPrecio, onValueChange = { manualPrecio = it }, label = { Text("Precio") }, modifier = Modifier.weight(1f))
                }
                TextButton(onClick = {
                    if (manualNombre.isNotBlank()) {
                        // Items added from this tab are also tagged with origen "manual", so the
                        // stored items do not record which tab they came from.
                        productos = productos + CotizacionProducto(id = Random.nextLong(10000), nombre = manualNombre.trim(), cantidad = manualCantidad.toDoubleOrNull() ?: 1.0, precio = manualPrecio.toDoubleOrNull() ?: 0.0, origen = "manual")
                        manualNombre = ""; manualCantidad = ""; manualPrecio = ""
                    }
                }) { Text("Agregar (${productos.size})") }
                // Only this tab lists the products. Doubles print with a decimal, so cantidad 2
                // and precio 10 show as "x2.0 — 10.0".
                productos.forEach { p -> Text("• ${p.displayNombre} x${p.cantidad} — ${p.precio}") }
            }
            else -> {
                OutlinedTextField(value = productNo, onValueChange = { productNo = it }, label = { Text("Código producto") }, modifier = Modifier.fillMaxWidth(), minLines = 4)
                TextButton(onClick = {
                    scope.launch {
                        // A null result from importarCodigos means success and clears the typed
                        // codes. Because codigoError is set to the result, a successful import
                        // also clears any earlier error.
                        val error = viewModel.importarCodigos(productNo, clienteId, clienteNombre)
                        if (error == null) productNo = ""
                        codigoError = error
                    }
                }) { Text("Importar") }
                // The `!!` is needed because a delegated property cannot be smart-cast after the
                // null check, even though the check guarantees a value here.
                if (codigoError != null) Text(codigoError!!, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
