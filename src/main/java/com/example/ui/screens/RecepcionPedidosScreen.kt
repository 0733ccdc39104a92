/*
 * Shows goods-receiving orders waiting to be checked in, and lets the user confirm each one by
 * counting and scanning boxes against its lines. The list screen loads pending orders from the
 * view model. Tapping an order swaps the whole screen for a detail view keyed by that order's id.
 * The detail view keeps the lines in local state and raises or lowers each line's received count
 * through taps or barcode scans. It can capture an invoice photo, then hands the line, photo and
 * saving state holders to confirmarRecepcion.
 */
package com.example.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.data.model.PedidoVerificacionDetalle
import com.example.data.model.PedidoVerificacionLinea
import com.example.data.model.PedidoVerificadorItem
import com.example.data.model.Product
import com.example.ui.components.AppEmptyState
import com.example.ui.components.BarcodeScanOverlay
import com.example.ui.components.RetailTopBar
import com.example.ui.util.EvidenciaFotoHelper
import com.example.ui.viewmodel.AdminViewModel
import java.io.File
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.launch

@Composable
fun RecepcionPedidosScreen(
    viewModel: AdminViewModel,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // A single es-MX currency formatter is remembered, so it is not rebuilt on every
    // recomposition.
    val format = remember { NumberFormat.getCurrencyInstance(Locale("es", "MX")) }
    val pedidos = remember { mutableStateOf(listOf<PedidoVerificadorItem>()) }
    val loading = remember { mutableStateOf(true) }
    var selectedId by remember { mutableStateOf<Int?>(null) }

    // Shows the spinner while fetchPedidosPendientesRecepcion suspends, then replaces the whole
    // list with its result. It is called on first composition, from the refresh action, and after
    // returning from a detail view.
    fun load() {
        scope.launch {
            loading.value = true
            pedidos.value = viewModel.fetchPedidosPendientesRecepcion()
            loading.value = false
        }
    }

    // The Unit key runs the first load once, while this screen stays in composition.
    LaunchedEffect(Unit) { load() }

    // The delegated selectedId cannot be smart-cast, so it is copied to a local val before the
    // null check.
    val activeId = selectedId
    // Leaving the detail screen returns to the list and reloads it.
    if (activeId != null) RecepcionDetalleScreen(viewModel, activeId) { selectedId = null; load() }
    else Scaffold(modifier=modifier.fillMaxSize(), topBar={ RetailTopBar("Recibir mercancía","Confirme cajas contra el pedido de la PC",onBack,actions={ IconButton(onClick={ load() }) { Icon(Icons.Default.Refresh, null)} }) }) { p ->
        if (loading.value) Box(Modifier.fillMaxSize().padding(p), Alignment.Center) { CircularProgressIndicator() }
        else if (pedidos.value.isEmpty()) AppEmptyState(Icons.Default.Inventory2,"Nada pendiente de recibir","Confirme el pedido en el PC primero. Aquí aparecen las cajas por escanear.",Modifier.padding(p).padding(24.dp))
        else LazyColumn(modifier=Modifier.padding(p), contentPadding=PaddingValues(16.dp), verticalArrangement=Arrangement.spacedBy(8.dp)) {
            // Order ids serve as item keys, so they must be unique within the list, because
            // Compose lazy lists reject duplicate keys.
            itemsIndexed(pedidos.value, key={_,it->it.id}) { _, ped ->
                val precio = format.format(ped.total ?: 0.0)
                Card(shape=RoundedCornerShape(16.dp), modifier=Modifier.fillMaxWidth().clickable { selectedId=ped.id }) {
                    Row(Modifier.padding(14.dp), verticalAlignment=Alignment.CenterVertically) {
                        // When folio is null, the order id is shown in its place after the
                        // provider name.
                        Column(Modifier.weight(1f)) { Text("${ped.proveedorNombre ?: "Proveedor"} · ${ped.folio ?: ped.id}", style=MaterialTheme.typography.titleSmall, maxLines=1, overflow=TextOverflow.Ellipsis); Text("Preparado por PC · ${ped.numProductos ?: 0} producto(s)", style=MaterialTheme.typography.bodySmall) }
                        Text(precio, fontWeight=FontWeight.Bold)
                    }
                }
            }
        }
    }
}

@Composable
private fun RecepcionDetalleScreen(viewModel: AdminViewModel, pedidoId: Int, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The line, saving and photo states are kept as holder objects, as well as delegated vars, so
    // the holders themselves can be passed to confirmarRecepcion. Any value it reads is then the
    // current one, not a snapshot.
    val lineasState = remember { mutableStateOf(listOf<PedidoVerificacionLinea>()) }
    var lineas by lineasState
    var titulo by remember { mutableStateOf("Pedido") }
    var loading by remember { mutableStateOf(true) }
    var showScan by remember { mutableStateOf(false) }
    val savingState = remember { mutableStateOf(false) }
    var saving by savingState
    val fotoState = remember { mutableStateOf<File?>(null) }
    var fotoFile by fotoState
    var fotoUri by remember { mutableStateOf<Uri?>(null) }
    // A failed or cancelled capture discards the pending photo file.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok -> if (!ok) fotoFile = null }

    // Rebuilds the title and lines from fetchPedidoVerificacion. A null result leaves an empty
    // line list, which also disables the confirm button.
    fun load() {
        scope.launch {
            loading=true
            val det: PedidoVerificacionDetalle? = viewModel.fetchPedidoVerificacion(pedidoId)
            // Only the non-null parts are joined. With only a folio, the title is just the folio,
            // and with neither part the empty string falls back to "Pedido".
            titulo=listOfNotNull(det?.proveedorNombre, det?.folio).joinToString(" · ").ifBlank{"Pedido"}
            lineas=det?.lineas.orEmpty(); loading=false
        }
    }
    // Changes the received count of a line, clamped to the units still pending for it.
    fun bump(index:Int, delta:Int) { if (index in lineas.indices) { val l=lineas[index]; val max=((l.cantidadPedida?:0.0).toInt()-(l.cantidadYaRecibida?:0.0).toInt()).coerceAtLeast(0); val nueva=((l.cantidadRecibida?:0.0).toInt()+delta).coerceIn(0,max); lineas=lineas.toMutableList().also{it[index]=l.copy(cantidadRecibida=nueva.toDouble(),verificado=nueva>0||l.verificado==true)} } }
    // The scanned code is trimmed and compared case-insensitively with both the own and the
    // supplier code. Only the first matching line is bumped, and the confirmation message reads
    // the name after the update.
    fun scan(code:String) { val r=code.trim(); val idx=lineas.indexOfFirst { it.codigoPropio.equals(r,true)||it.codigoProveedor.equals(r,true) }; if(idx<0) viewModel.notifyUser("No está en este pedido: $r") else { bump(idx,1); viewModel.notifyUser("+1 ${lineas.getOrNull(idx)?.nombre ?: r}") } }

    // Keyed on pedidoId, so a different order id triggers a fresh load.
    LaunchedEffect(pedidoId) { load() }
    // While scanning, the overlay replaces the whole Scaffold. Only the raw code is used, and the
    // matched Product argument is ignored.
    if (showScan) BarcodeScanOverlay(viewModel,"Escanear cajas","Apunte al código del producto", onClose={ showScan=false }, onHit={ code, _: Product? -> scan(code) })
    else Scaffold(topBar={ RetailTopBar(titulo,"Escanee cada código de la caja",onBack,actions={ IconButton(onClick={showScan=true}){Icon(Icons.Default.CameraAlt,"Escanear")} }) }, bottomBar={ Column(Modifier.padding(12.dp), verticalArrangement=Arrangement.spacedBy(8.dp)) {
        // Each press creates a new capture target named after the order and replaces the previous
        // file reference. The label reflects whether that file currently exists on disk.
        OutlinedButton(onClick={ val (uri, file)=EvidenciaFotoHelper.newCaptureUri(context, "factura_$pedidoId"); fotoUri=uri; fotoFile=file; launcher.launch(uri) }, modifier=Modifier.fillMaxWidth()) { Icon(Icons.Default.CameraAlt, null); Spacer(Modifier.width(8.dp)); Text(if (fotoFile?.exists() == true) "Foto de factura lista" else "Foto de factura / empaque") }
        // saving is set before the coroutine starts, so the button is disabled at once and a
        // second tap cannot launch another confirmation.
        Button(onClick={ saving=true; scope.launch { confirmarRecepcion(viewModel, pedidoId, onBack, lineasState, fotoState, savingState) } }, modifier=Modifier.fillMaxWidth(), enabled=!saving && lineas.isNotEmpty()) { if(saving)CircularProgressIndicator(Modifier.size(18.dp),strokeWidth=2.dp) else Text("Confirmar e ingresar a inventario") }
    } }) { p ->
        if(loading) Box(Modifier.fillMaxSize().padding(p),Alignment.Center){CircularProgressIndicator()} else LazyColumn(modifier=Modifier.padding(p), contentPadding=PaddingValues(16.dp), verticalArrangement=Arrangement.spacedBy(8.dp)) {
            item { Text("El PC ya confirmó unidades que NO están físicamente en todos los casos. Cuente y escanee antes de ingresarlas.", style=MaterialTheme.typography.bodySmall, color=MaterialTheme.colorScheme.onSurfaceVariant) }
            // The index is added to the key because codes may repeat or be null (interpolated as
            // "null"), and the index keeps keys unique.
            itemsIndexed(lineas, key={i,l->"${l.codigoPropio}-${l.codigoProveedor}-$i"}) { i,l ->
                val max=((l.cantidadPedida?:0.0).toInt()-(l.cantidadYaRecibida?:0.0).toInt()).coerceAtLeast(0); val rec=(l.cantidadRecibida?:0.0).toInt(); val complete=rec>=max && max>0
                Card(colors=CardDefaults.cardColors(containerColor= if(complete) Color(0xFFEAF7EE) else MaterialTheme.colorScheme.surface), shape=RoundedCornerShape(16.dp), modifier=Modifier.fillMaxWidth(), border = if(complete) BorderStroke(1.dp, Color(0xFF86C796)) else null) {
                    Row(Modifier.padding(12.dp), verticalAlignment=Alignment.CenterVertically) {
                        // The missing count is max minus rec. For example, 6 pending with 4
                        // counted shows "faltan 2".
                        Column(Modifier.weight(1f)) { Text(l.nombre ?: l.codigoPropio ?: "Producto", maxLines=2, overflow=TextOverflow.Ellipsis, fontWeight=FontWeight.SemiBold); Text("${l.codigoPropio} · recibir $max", style=MaterialTheme.typography.bodySmall); Text(if(complete)"Caja completa ✓" else if(rec>0)"Caja incompleta: faltan ${max-rec}" else "Falta escanear todas las unidades", color=if(complete)Color(0xFF15803D) else MaterialTheme.colorScheme.error, fontWeight=FontWeight.Bold) }
                        // The minus button is always enabled, and bump keeps the count from going
                        // below 0.
                        IconButton(onClick={bump(i,-1)}){Icon(Icons.Default.Remove,"Falta")}
                        Text("$rec/$max", fontWeight=FontWeight.Bold, color=if(complete)Color(0xFF15803D) else MaterialTheme.colorScheme.error)
                        // The plus button is disabled once the count reaches the pending maximum,
                        // which matches the clamp in bump.
                        IconButton(onClick={bump(i,1)} ,enabled=rec<max){Icon(Icons.Default.Add,"Sumar")}
                    }
                }
            }
        }
    }
}
