/*
 * Reads the open cash shift, closes it with the counted cash and shares the closing summary as
 * HTML. CorteCajaScreen fetches the shift once into turno and preview and shows its form. It then
 * hands its states to cerrarCorteCaja, which fills cerrado and ultimoCierre; once cerrado is set,
 * the result replaces the form. A second effect shares a closing at once when the notification
 * asks for it. compartirHtml finds or builds the HTML file in three steps, the last of which uses
 * resumenHtml to write a short table from the preview figures.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.data.model.CajaCerrarTurnoResponse
import com.example.data.model.CajaPreviewResumen
import com.example.data.model.CajaTurnoAbiertoResponse
import com.example.ui.components.RetailTopBar
import com.example.ui.theme.retailDanger
import com.example.ui.theme.retailGreen
import com.example.ui.theme.retailMuted
import com.example.ui.util.CierreHtmlStore
import com.example.ui.util.DocumentShareHelper
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.NumberFormat
import java.util.Locale

/**
 * Corte de caja: the open shift with its preview (sales, expected cash, the investors' lines),
 * closing it with the counted cash, and sharing the closing HTML. [htmlPath] and [autoShare] come
 * from the cash-close notification (cierre_html_path, cierre_compartir).
 */
@Composable
fun CorteCajaScreen(
    viewModel: AdminViewModel,
    htmlPath: String?,
    autoShare: Boolean,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered once; es-MX currency, e.g. 1234.5 formats as "$1,234.50".
    val nf = remember { NumberFormat.getCurrencyInstance(Locale("es", "MX")) }
    val turno = remember { mutableStateOf<CajaTurnoAbiertoResponse?>(null) }
    val cargando = remember { mutableStateOf(true) }
    val monto = remember { mutableStateOf("") }
    val empleado = remember { mutableStateOf("") }
    val notas = remember { mutableStateOf("") }
    val cerrado = remember { mutableStateOf(false) }
    val ultimoCierre = remember { mutableStateOf<CajaCerrarTurnoResponse?>(null) }
    val preview = remember { mutableStateOf<CajaPreviewResumen?>(null) }
    // Set before the close coroutine starts and passed to cerrarCorteCaja; while it is true the
    // close button is disabled.
    val procesando = remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        try {
            val t = viewModel.fetchCajaTurnoAbierto()
            turno.value = t
            preview.value = t.preview
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            viewModel.notifyUser(viewModel.humanError(e, "No se pudo leer la caja"))
        } finally {
            // Runs on every path. After a failure the screen leaves the spinner and shows "No hay
            // turno abierto", since turno stays null.
            cargando.value = false
        }
    }
    // The notification's "compartir" action opens this screen to share that closing at once.
    LaunchedEffect(htmlPath, autoShare) {
        if (autoShare && !htmlPath.isNullOrBlank()) {
            compartirCorteCajaResumen(htmlPath, preview.value ?: CajaPreviewResumen(), context, viewModel)
        }
    }

    Scaffold(
        topBar = { RetailTopBar("Corte de caja", "Turno abierto y cierre", onBack) },
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Shown whenever a path came in, whatever the shift's state.
            if (!htmlPath.isNullOrBlank()) {
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text("Cierre recibido del PC", fontWeight = FontWeight.SemiBold)
                        Text(htmlPath, color = retailMuted)
                        OutlinedButton(onClick = {
                            scope.launch { compartirCorteCajaResumen(htmlPath, preview.value ?: CajaPreviewResumen(), context, viewModel) }
                        }) { Text("Compartir HTML del cierre") }
                    }
                }
            }
            val t = turno.value
            // Branch order: loading, then a finished close, then no open shift, then the form. The
            // closed branch comes before the shift check because the close does not update turno,
            // which still reads as open.
            when {
                cargando.value -> CircularProgressIndicator()
                // If cerrado is set but ultimoCierre is null, this branch shows nothing.
                cerrado.value -> ultimoCierre.value?.let { r ->
                    CierreResultado(r, nf, onShare = {
                        scope.launch {
                            // Shares this close's HTML by the path the view model builds from the
                            // response, with the response's own summary as the fallback.
                            compartirCorteCajaResumen(viewModel.cajaHtmlApiPath(r), r.resumen ?: CajaPreviewResumen(), context, viewModel)
                        }
                    }, onWhatsapp = { DocumentShareHelper.openWhatsappUrl(context, it) })
                }
                // t is null when the fetch failed; an answer with abierto false shows its own
                // message.
                t == null || !t.abierto -> Text(t?.message ?: "No hay turno abierto", color = retailMuted)
                else -> {
                    Card(Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text("Turno #${t.turno?.id ?: "-"} abierto", fontWeight = FontWeight.Bold)
                            t.turno?.fechaApertura?.let { Text("Desde $it") }
                            t.turno?.empleadoApertura?.let { Text("Abrió: $it") }
                            // A missing opening amount shows as $0.00.
                            Text("Fondo inicial: ${nf.format(t.turno?.montoApertura ?: 0.0)}")
                        }
                    }
                    preview.value?.let { ResumenCard(it, nf) }
                    OutlinedTextField(
                        value = monto.value, onValueChange = { monto.value = it },
                        label = { Text("Efectivo contado") }, modifier = Modifier.fillMaxWidth(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal), singleLine = true,
                    )
                    OutlinedTextField(value = empleado.value, onValueChange = { empleado.value = it }, label = { Text("Empleado que cierra") }, modifier = Modifier.fillMaxWidth(), singleLine = true)
                    OutlinedTextField(value = notas.value, onValueChange = { notas.value = it }, label = { Text("Notas") }, modifier = Modifier.fillMaxWidth())
                    // Accepts a comma as the decimal mark: "150,5" gives 150.5. A grouped
                    // "1,500.00" turns into "1.500.00", which does not parse, and blank input
                    // gives null; in both cases the button stays disabled.
                    val montoNum = monto.value.replace(',', '.').toDoubleOrNull()
                    // The button is enabled only when montoNum parsed in this same composition, so
                    // the 0.0 fallback in the click only satisfies the nullable type.
                    Button(
                        onClick = {
                            procesando.value = true
                            scope.launch { cerrarCorteCaja(viewModel, montoNum ?: 0.0, empleado, notas, cerrado, ultimoCierre, preview, procesando) }
                        },
                        enabled = montoNum != null && !procesando.value,
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text(if (procesando.value) "Cerrando…" else "Cerrar turno") }
                }
            }
            TextButton(onClick = onBack, modifier = Modifier.fillMaxWidth()) { Text("Volver") }
        }
    }
}

/**
 * Missing totals show as $0.00. The counted and difference lines appear only when present, and a
 * negative difference is red while zero or more is green. A null investor list draws no rows.
 */
@Composable
private fun ResumenCard(r: CajaPreviewResumen, nf: NumberFormat) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text("Resumen", fontWeight = FontWeight.SemiBold)
            Text("Ventas: ${nf.format(r.ventasBrutas ?: 0.0)}")
            Text("Gastos: ${nf.format(r.totalGastos ?: 0.0)}")
            Text("Esperado en caja: ${nf.format(r.montoEsperadoCaja ?: 0.0)}")
            r.montoCierre?.let { Text("Contado: ${nf.format(it)}") }
            r.diferenciaReal?.let { Text("Diferencia: ${nf.format(it)}", color = if (it < 0) retailDanger else retailGreen, fontWeight = FontWeight.Bold) }
            r.inversores?.porInversor.orEmpty().forEach { l ->
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(l.nombre ?: "Inversor", modifier = Modifier.weight(1f))
                    Text(nf.format(l.gananciaInversor ?: 0.0))
                }
            }
        }
    }
}

/**
 * Shows a finished close: the message, the response's summary and any document error. Each
 * investor gets a row, with a WhatsApp button only when its link is not blank; the last button
 * shares the closing HTML.
 */
@Composable
private fun CierreResultado(r: CajaCerrarTurnoResponse, nf: NumberFormat, onShare: () -> Unit, onWhatsapp: (String?) -> Unit) {
    Text(r.message ?: "Turno cerrado", fontWeight = FontWeight.Bold, color = retailGreen)
    r.resumen?.let { ResumenCard(it, nf) }
    r.documentoError?.let { Text(it, color = retailDanger) }
    r.whatsappInversores.orEmpty().forEach { w ->
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text("${w.nombre ?: "Inversor"} · ${nf.format(w.gananciaInversor ?: 0.0)}", modifier = Modifier.weight(1f))
            if (!w.waUrl.isNullOrBlank()) TextButton(onClick = { onWhatsapp(w.waUrl) }) { Text("WhatsApp") }
        }
    }
    Button(onClick = onShare, modifier = Modifier.fillMaxWidth()) { Text("Compartir HTML del cierre") }
}

/**
 * Shares the closing HTML: the copy already kept in the phone (CierreHtmlStore), else the PC's file
 * downloaded and kept there, else a short page built from [previewFallback].
 */
internal suspend fun compartirHtml(
    context: Context,
    viewModel: AdminViewModel,
    htmlPathDesdePc: String?,
    previewFallback: CajaPreviewResumen,
) {
    // A blank path counts as no path, so the lookup goes straight to the fallback page.
    val path = htmlPathDesdePc?.takeIf { it.isNotBlank() }
    // File lookup, download and writes run on the IO dispatcher.
    val file = withContext(Dispatchers.IO) {
        // Tries the copy already stored for this path first. If there is none, it downloads the PC
        // file to cache, reads it as UTF-8, stores it under the path and deletes the temporary
        // file. If the download gives null or there was no path, it stores a page built from
        // previewFallback as "cierre_resumen.html".
        path?.let { CierreHtmlStore.find(context, it) }
            ?: path?.let { p ->
                DocumentShareHelper.downloadToCache(context, viewModel, p, CierreHtmlStore.safeName(p))?.let { tmp ->
                    CierreHtmlStore.save(context, p, tmp.readText(Charsets.UTF_8)).also { tmp.delete() }
                }
            }
            ?: CierreHtmlStore.save(context, "cierre_resumen.html", resumenHtml(previewFallback))
    }
    // Only the share call is wrapped; errors from the lookup, download or save above are not
    // caught here.
    try {
        DocumentShareHelper.shareFile(context, file, "text/html", "Compartir cierre")
    } catch (e: Exception) {
        Toast.makeText(context, viewModel.humanError(e, "No se pudo compartir"), Toast.LENGTH_LONG).show()
    }
}

private fun resumenHtml(r: CajaPreviewResumen): String {
    // Rows with null values are dropped. Numbers use Double.toString, so 1500.0 appears as
    // "1500.0", not as currency.
    val filas = listOf(
        "Apertura" to r.fechaApertura, "Cierre" to r.fechaCierre, "Empleado" to r.empleadoCierre,
        "Ventas" to r.ventasBrutas?.toString(), "Gastos" to r.totalGastos?.toString(),
        "Esperado en caja" to r.montoEsperadoCaja?.toString(), "Contado" to r.montoCierre?.toString(),
        "Diferencia" to r.diferenciaReal?.toString(),
    ).filter { it.second != null }
    // Builds a single-table page with a utf-8 meta tag and one row per kept label and value.
    return "<html><head><meta charset=\"utf-8\"><title>Corte de caja</title></head><body><h2>Corte de caja</h2><table>" +
        filas.joinToString("") { "<tr><td>${it.first}</td><td>${it.second}</td></tr>" } + "</table></body></html>"
}
