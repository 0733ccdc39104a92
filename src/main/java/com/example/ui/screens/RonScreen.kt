/*
 * Builds a Compose screen that loads a monthly business summary from the server held in the view
 * model's host and shows it as text, KPI cards and bar charts, together with advice, an expense
 * analysis, a step-by-step deductibility check and a question chat. RonScreen owns every piece of
 * state as a remembered MutableState and passes the holders down to RonTopBar and RonContent.
 * loadRhopo fills them from a coroutine, and it runs again whenever the host changes. The chat
 * list is shared: the validation steps, typed questions and shortcut buttons append "tu" entries,
 * and aplicarResultadoValidacion appends "rhopo" results. Every chart goes through
 * RonLabeledBarChart, which calls drawBars.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.ui.res.stringResource
import com.example.R
import android.widget.Toast
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.RonConsejosResponse
import com.example.data.model.RonGastosAnalisisResponse
import com.example.data.model.RonSnapshotData
import com.example.data.model.RonValidacionData
import com.example.ui.viewmodel.AdminViewModel
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds all screen state in remember slots, so the values survive recomposition and are lost when
 * the composable leaves the composition. The state is passed as holders rather than values, so the
 * children and loadRhopo can write to it.
 */
@Composable
fun RonScreen(viewModel: AdminViewModel, onBack: () -> Unit, modifier: Modifier = Modifier) {
  val context: Context = LocalContext.current
  val scope: CoroutineScope = rememberCoroutineScope()
  // The host is collected as state, so a change recomposes the screen and changes the
  // LaunchedEffect key below.
  val host: State<String> = viewModel.host.collectAsState()
  // The es-MX currency format is created once and shared by every amount on the screen, the charts
  // and the built texts.
  val format: NumberFormat = remember { NumberFormat.getCurrencyInstance(Locale("es", "MX")) }
  // Formats a value as a signed percentage with one decimal
  val formatter: (Double) -> String = remember {
    { value: Double -> String.format(Locale("es", "MX"), "%+.1f%%", value) }
  }
  val aviso: MutableState<String> = remember { mutableStateOf("") }
  val alertaProactiva: MutableState<String> = remember { mutableStateOf("") }
  val resumenTexto: MutableState<String> = remember { mutableStateOf("") }
  val snapshot: MutableState<RonSnapshotData?> = remember { mutableStateOf(null) }
  val loading: MutableState<Boolean> = remember { mutableStateOf(false) }
  val texto: MutableState<String> = remember { mutableStateOf("") }
  val lista: MutableState<List<Pair<String, String>>> = remember { mutableStateOf(emptyList()) }
  val consejosTexto: MutableState<String> = remember { mutableStateOf("") }
  val gastosTexto: MutableState<String> = remember { mutableStateOf("") }
  val validacion: MutableState<RonValidacionData?> = remember { mutableStateOf(null) }
  // These two values prefill the deductibility form. The Validar button stays enabled as long as
  // the concept is not blank.
  val tipo: MutableState<String> = remember { mutableStateOf("luz_electrica") }
  val monto: MutableState<String> = remember { mutableStateOf("500") }
  // Holds the answers gathered so far in a validation. It is null when no validation is running,
  // and aplicarResultadoValidacion sets or clears it together with validacion.
  val mapa: MutableState<Map<String, String>?> = remember { mutableStateOf(null) }
  // The effect is keyed on the host string, so it runs on first composition and again on every
  // host change. A blank host skips the load, so loadRhopo's toast only appears when the load is
  // started elsewhere. The load is launched in the remembered scope, not in the effect's scope, so
  // restarting the effect does not cancel it; loadRhopo cancels the previous job itself.
  LaunchedEffect(key1 = readHost(host)) {
    if (!readHost(host).isBlank()) {
      loadRhopo(context, scope, host, loading, format, viewModel, aviso, alertaProactiva,
          resumenTexto, snapshot, consejosTexto, gastosTexto, )
    }
  }
  // The top bar and the body receive the same state holders, so a refresh started from the bar
  // updates what the body shows.
  Scaffold(modifier = modifier.fillMaxSize(), topBar = {
    RonTopBar(onBack, host, context, scope, viewModel, format, loading, aviso, alertaProactiva
        , resumenTexto, snapshot, consejosTexto, gastosTexto)
  }, content = { padding ->
    RonContent(alertaProactiva, aviso, loading, snapshot, format, formatter, resumenTexto
        , consejosTexto, gastosTexto, host, scope, viewModel, tipo, monto, lista, validacion, mapa,
        texto, padding)
  })
}

// The screen body: alerts, the month's summary with its figures and charts, advice and expense
// analysis, the deductibility validation, and the question/copilot chat.
@Composable
private fun RonContent(
  alertaProactiva: MutableState<String>,
  aviso: MutableState<String>,
  loading: MutableState<Boolean>,
  snapshot: MutableState<RonSnapshotData?>,
  format: NumberFormat,
  formatter: (Double) -> String,
  resumenTexto: MutableState<String>,
  consejosTexto: MutableState<String>,
  gastosTexto: MutableState<String>,
  host: State<String>,
  scope: CoroutineScope,
  viewModel: AdminViewModel,
  tipo: MutableState<String>,
  monto: MutableState<String>,
  lista: MutableState<List<Pair<String, String>>>,
  validacion: MutableState<RonValidacionData?>,
  mapa: MutableState<Map<String, String>?>,
  texto: MutableState<String>,
  padding: PaddingValues,
) {
  // The Scaffold padding is applied before verticalScroll and the 16dp margin after it, so the
  // whole body scrolls as one column inside the bars.
  Column(
    modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
    verticalArrangement = Arrangement.spacedBy(12.dp),
  ) {
    Text(stringResource(R.string.rhopo_title) + " · " + stringResource(R.string.rhopo_subtitle), style = MaterialTheme.typography.titleMedium)
    // The progress bar is visible only while loadRhopo's flag is true.
    if (readLoading(loading)) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
    if (readAlertaProactiva(alertaProactiva).isNotBlank()) {
      // The proactive alert card comes first and is red. It is shown only when loadRhopo stored a
      // non-blank text, which happens when the server says to show it.
      Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color(0xFFFEE2E2))) { RonInfoCardText(alertaProactiva) }
    }
    if (readAviso(aviso).isNotBlank()) {
      Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF3CD))) { RonAvisoCardText(aviso) }
    }
    // When there is no summary yet, a blank host gives the settings hint. Otherwise the body is
    // empty and the card shows only its title.
    RonSectionCard(title = "Resumen del mes", body = readResumenTexto(resumenTexto).ifBlank {
      if (host.value.isBlank()) "Configure el servidor en Ajustes" else "" })
    // Everything in this block appears only once a summary load has stored a snapshot. A failed
    // later load leaves an earlier snapshot in place.
    readSnapshot(snapshot)?.let { snap ->
      val vMes = snap.ventas?.mesActual?.total ?: 0.0
      val vAnt = snap.ventas?.mesAnterior?.total ?: 0.0
      val gMes = snap.gastos?.mesActual?.total ?: 0.0
      val variacion = snap.variacionVentasPct
      Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        RonKpiCard("Ventas", format.format(vMes), Modifier.weight(1f))
        RonKpiCard("Gastos", format.format(gMes), Modifier.weight(1f))
      }
      Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The server's estimated profit is used when present. Otherwise it is sales minus
        // expenses, for example 12,000 − 4,500 = 7,500.
        RonKpiCard("Utilidad est.", format.format(snap.utilidadBrutaEstimada ?: (vMes - gMes)), Modifier.weight(1f))
        // With no variation the card shows a dash in the default colour. Zero or more is green and
        // below zero is red, so 5.24 shows "+5.2%" in green.
        RonKpiCard("Vs mes ant.", variacion?.let(formatter) ?: "—", Modifier.weight(1f),
            variacion?.let { if (it >= 0) Color(0xFF137333) else Color(0xFFC5221F) })
      }
      val isr = snap.fiscalMotor?.isr?.isrAPagar
      val iva = snap.fiscalMotor?.iva?.ivaAPagar
      // This row can hold zero, one or two cards, depending on which tax figures the snapshot
      // carries.
      Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        isr?.let { RonKpiCard("ISR est.", format.format(it), Modifier.weight(1f)) }
        iva?.let { RonKpiCard("IVA est.", format.format(it), Modifier.weight(1f)) }
      }
      snap.fiscalMotor?.semaforo?.mensaje?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
      // The chart appears only if at least one of the two months has positive sales.
      if (vMes > 0 || vAnt > 0) RonChartCard("Ventas: mes actual vs anterior") { RonComparativoMesChart(vMes, vAnt, format) }
      if (vMes > 0 || gMes > 0) RonChartCard("Ventas vs gastos (mes)") { RonVentasGastosChart(vMes, gMes, format) }
      // Methods with a null or non-positive total are dropped, and a missing name becomes "Otro".
      // The first five are kept in server order, which matches the five colours of
      // RonBarrasCincoColores.
      val metodos = snap.ventas?.porMetodoMes.orEmpty().filter { (it.total ?: 0.0) > 0 }
          .map { (it.metodo ?: "Otro") to (it.total ?: 0.0) }.take(5)
      if (metodos.isNotEmpty()) RonChartCard("Ventas por método de pago (mes)") { RonBarrasCincoColores(metodos, format) }
      // Up to three tax bars are built, and zero or negative amounts are filtered out. Their order
      // picks the colours of RonBarrasTresColores.
      val fiscal = listOfNotNull(isr?.let { "ISR" to it }, iva?.let { "IVA" to it },
          snap.fiscalMotor?.deducciones?.totalDeducible?.let { "Deduc." to it }).filter { it.second > 0 }
      if (fiscal.isNotEmpty()) RonChartCard("Fiscal estimado (mes)") { RonBarrasTresColores(fiscal, format) }
    }
    if (readConsejosTexto(consejosTexto).isNotBlank()) RonSectionCard("Consejos", readConsejosTexto(consejosTexto))
    if (readGastosTexto(gastosTexto).isNotBlank()) RonSectionCard("Análisis de gastos", readGastosTexto(gastosTexto))
    // The body is empty, so RonSectionCard draws only the title and the form below.
    RonSectionCard(title = "Validar gasto deducible", body = "") {
      OutlinedTextField(value = readTipo(tipo), onValueChange = { tipo.value = it }, label = { Text("Concepto") }, modifier = Modifier.fillMaxWidth(), singleLine = true)
      OutlinedTextField(value = readMonto(monto), onValueChange = { monto.value = it }, label = { Text("Monto") }, modifier = Modifier.fillMaxWidth(), singleLine = true)
      val paso = readValidacion(validacion)
      // A null step means no validation is running, so the start button is shown. Otherwise the
      // current question and its options replace it.
      if (paso == null) {
        // Commas are stripped before parsing, so "1,250.50" becomes 1250.5 and text that cannot be
        // parsed becomes 0.0. The request line is added to the chat before the coroutine starts.
        Button(onClick = {
          val m = monto.value.replace(",", "").toDoubleOrNull() ?: 0.0
          lista.value = lista.value + ("tu" to "Validar: ${tipo.value.trim()} (${format.format(m)})")
          scope.launch { runValidacionInicial(viewModel, m, tipo, lista, validacion, mapa, format) }
        }, enabled = tipo.value.isNotBlank()) { Text("Validar") }
      } else {
        // The question and its options come from the step that aplicarResultadoValidacion stored
        // last.
        Text(paso.pregunta.orEmpty(), fontWeight = FontWeight.SemiBold)
        // Each option posts its label (or its id when there is no label) to the chat as the user.
        // It then sends the option id with the current step to runValidacionResponder.
        paso.opciones.orEmpty().forEach { op ->
          OutlinedButton(onClick = {
            lista.value = lista.value + ("tu" to (op.label ?: op.id.orEmpty()))
            scope.launch { runValidacionResponder(viewModel, paso, op.id.orEmpty(), tipo, monto, mapa, lista, validacion, format) }
          }, modifier = Modifier.fillMaxWidth()) { Text(op.label ?: op.id.orEmpty()) }
        }
        // Cancelling clears both the step and the gathered answers, which brings back the Validar
        // button. Chat lines already posted stay.
        TextButton(onClick = { validacion.value = null; mapa.value = null }) { Text("Cancelar validación") }
      }
    }
    Text("Preguntar a RHOPO", style = MaterialTheme.typography.titleMedium)
    // Each chat entry is a role and text pair. Only the role "tu" is labelled as the user, and any
    // other role is shown as RHOPO.
    readChatLines(lista).forEach { (role, line) ->
      Card(modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(10.dp)) {
          Text(if (role == "tu") "Tú" else "RHOPO", style = MaterialTheme.typography.labelMedium)
          Text(line, style = MaterialTheme.typography.bodySmall)
        }
      }
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
      OutlinedTextField(value = readPregunta(texto), onValueChange = { texto.value = it }, placeholder = { Text("Escriba su pregunta") },
          modifier = Modifier.weight(1f), singleLine = true)
      // Blank questions are ignored. The field is cleared and the question added to the chat
      // before askRhopo is launched.
      TextButton(onClick = {
        val q = texto.value.trim()
        if (q.isNotEmpty()) {
          texto.value = ""
          lista.value = lista.value + ("tu" to q)
          scope.launch { askRhopo(viewModel, q, lista) }
        }
      }) { Text("Enviar") }
    }
    // Copilot shortcuts: the key is asked of the PC, the label is what the chat shows.
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
      // Each shortcut posts its short label as the user's chat line and passes both the key and
      // the label to sendRhopoQuery.
      listOf("consejos_mes_completo" to "Consejos", "analisis_gastos_mes" to "Gastos", "semaforo_fiscal" to "Semáforo").forEach { (clave, label) ->
        OutlinedButton(onClick = {
          lista.value = lista.value + ("tu" to label)
          scope.launch { sendRhopoQuery(clave, label, viewModel, lista) }
        }, modifier = Modifier.weight(1f)) { Text(label, maxLines = 1) }
      }
    }
  }
}

/**
 * Reads the collected host. Any read during composition subscribes the caller to later changes.
 */
private fun readHost(state: State<String>): String = state.value

/**
 * These setters each write one holder. Every write recomposes the composables that read that
 * holder.
 */
private fun setAviso(state: MutableState<String>, value: String) { state.value = value }
private fun setAlertaProactiva(state: MutableState<String>, value: String) { state.value = value }
private fun setResumenTexto(state: MutableState<String>, value: String) { state.value = value }
private fun setSnapshot(state: MutableState<RonSnapshotData?>, value: RonSnapshotData?) { state.value = value }
private fun setConsejosTexto(state: MutableState<String>, value: String) { state.value = value }
private fun setGastosTexto(state: MutableState<String>, value: String) { state.value = value }
private fun setProximaPregunta(state: MutableState<RonValidacionData?>, value: RonValidacionData?) { state.value = value }
private fun setRespuestasAcum(state: MutableState<Map<String, String>?>, value: Map<String, String>?) { state.value = value }
private fun setConversation(state: MutableState<List<Pair<String, String>>>, value: List<Pair<String, String>>) { state.value = value }

/**
 * Plain readers of the holders. Reading them inside a composable subscribes that composable to
 * changes.
 */
private fun readAviso(state: MutableState<String>): String {
  return state.value
}

private fun readAlertaProactiva(state: MutableState<String>): String {
  return state.value
}

private fun readResumenTexto(state: MutableState<String>): String {
  return state.value
}

private fun readSnapshot(state: MutableState<RonSnapshotData?>): RonSnapshotData? {
  return state.value
}

private fun readLoading(state: MutableState<Boolean>): Boolean {
  return state.value
}

private fun setLoading(state: MutableState<Boolean>, value: Boolean) {
  state.value = value
}

private fun readConsejosTexto(state: MutableState<String>): String {
  return state.value
}

/**
 * readChatLines is also used by aplicarResultadoValidacion to append to the current chat list.
 */
internal fun readChatLines(state: MutableState<List<Pair<String, String>>>): List<Pair<String, String>> {
  return state.value
}

private fun readGastosTexto(state: MutableState<String>): String {
  return state.value
}

private fun readPregunta(state: MutableState<String>): String {
  return state.value
}

private fun readValidacion(state: MutableState<RonValidacionData?>): RonValidacionData? {
  return state.value
}

internal fun readTipo(state: MutableState<String>): String {
  return state.value
}

internal fun readMonto(state: MutableState<String>): String {
  return state.value
}

/**
 * ronScreenLambda41 returns the current map of gathered validation answers, or null when no
 * validation is running.
 */
internal fun ronScreenLambda41(state: MutableState<Map<String, String>?>): Map<String, String>? {
  return state.value
}

/**
 * Puts the final result together line by line in a fixed order. A newline goes before the
 * deductible amount only when a message came first. For example, the message "Es deducible", an
 * amount of 500 and 100 percent give "Es deducible\nDeducible est.: $500.00\nPorcentaje: 100.0%".
 */
private fun formatValidacionFinal(format: NumberFormat, data: RonValidacionData): String {
    val texto = buildString {
        data.mensaje?.let { append(it) }
        data.montoDeducible?.let { m ->
            if (isNotEmpty()) append("\n")
            append("Deducible est.: ${format.format(m.toDouble())}")
        }
        data.porcentajeAplicado?.let { append("\nPorcentaje: ${it.toDouble()}%") }
        data.riesgo?.let { append("\nRiesgo: $it") }
        data.leyenda?.let { append("\n$it") }
    }
    // If the server sent none of the fields, the chat gets a generic completion line instead of an
    // empty entry.
    return texto.ifBlank { "Validación completada." }
}

/**
 * Applies one server step to the validation. Only the state "continuar" with a next question
 * continues the flow. Any other result, including "continuar" without a question, ends it.
 */
internal fun aplicarResultadoValidacion(
    proximaPreguntaState: MutableState<RonValidacionData?>,
    respuestasAcumState: MutableState<Map<String, String>?>,
    conversationState: MutableState<List<Pair<String, String>>>,
    format: NumberFormat,
    data: RonValidacionData,
) {
    // The next question and the answers gathered so far are stored together, so the next option
    // the user taps carries the whole history.
    if (data.estado == "continuar" && data.proximaPregunta != null) {
        setProximaPregunta(proximaPreguntaState, data.proximaPregunta)
        setRespuestasAcum(respuestasAcumState, data.respuestasAcum)
    } else {
        // The closing text is appended as a "rhopo" line, and clearing the step and the answers
        // returns the card to the Validar button.
        setConversation(
            conversationState,
            readChatLines(conversationState) + ("rhopo" to formatValidacionFinal(format, data)),
        )
        setProximaPregunta(proximaPreguntaState, null)
        setRespuestasAcum(respuestasAcumState, null)
    }
}

// The load currently running, replaced by each new call to loadRhopo.
private var rhopoLoadJob: Job? = null

// Loads aviso, resumen, alerta, consejos and gastos one after another on the IO dispatcher.
internal fun loadRhopo(
    context: Context,
    scope: CoroutineScope,
    serverState: State<String>,
    loading: MutableState<Boolean>,
    format: NumberFormat,
    model: AdminViewModel,
    aviso: MutableState<String>,
    alertaProactiva: MutableState<String>,
    resumenTexto: MutableState<String>,
    snapshot: MutableState<RonSnapshotData?>,
    consejosTexto: MutableState<String>,
    gastosTexto: MutableState<String>,
) {
    // A blank host only shows a toast. The loading flag and all texts are left as they are.
    if (readHost(serverState).isBlank()) {
        Toast.makeText(context, "Configure el servidor en Ajustes", Toast.LENGTH_SHORT).show()
        return
    }
    // Any earlier load is cancelled first, so two loads never write to the same holders in turn.
    rhopoLoadJob?.cancel()
    setLoading(loading, true)
    // After each withContext call returns, the state writes run back in the caller's scope, not on
    // the IO threads.
    rhopoLoadJob = scope.launch {
        try {
            // The API object is fetched first and then passed to each request. Notice, summary and
            // alert are all fetched before any of them is shown, while advice and expenses are
            // fetched and shown one at a time afterwards.
            val api = withContext(Dispatchers.IO) { fetchRhopoApi(model) }
            val avisoResp = withContext(Dispatchers.IO) { fetchRhopoAviso(api) }
            val vamosResp = withContext(Dispatchers.IO) { fetchRhopoComoVamos(api) }
            val alertaResp = withContext(Dispatchers.IO) { fetchRhopoAlerta(api) }
            // A failed notice keeps whatever notice text was already on screen.
            if (avisoResp.success) setAviso(aviso, avisoResp.corto ?: "")
            // The alert is cleared unless the request succeeded and the server asked for it to be
            // shown, so an old alert never lingers.
            if (alertaResp.success && alertaResp.mostrar) {
                setAlertaProactiva(alertaProactiva, alertaResp.texto ?: "")
            } else {
                setAlertaProactiva(alertaProactiva, "")
            }
            // On failure only the text changes to the server message or a fallback. The previous
            // snapshot and its charts stay.
            if (vamosResp.success) {
                setResumenTexto(resumenTexto, vamosResp.texto ?: "")
                setSnapshot(snapshot, vamosResp.data)
            } else {
                setResumenTexto(
                    resumenTexto,
                    vamosResp.message ?: "No se pudo cargar el resumen.",
                )
            }
            val consejosResp = withContext(Dispatchers.IO) { fetchRhopoConsejos(api) }
            if (consejosResp.success) {
                setConsejosTexto(consejosTexto, buildRonConsejosTexto(consejosResp))
            } else {
                setConsejosTexto(consejosTexto, consejosResp.message ?: "")
            }
            val gastosResp = withContext(Dispatchers.IO) { fetchRhopoGastos(api) }
            if (gastosResp.success) {
                setGastosTexto(gastosTexto, buildRonGastosTexto(gastosResp, format))
            } else {
                setGastosTexto(gastosTexto, gastosResp.message ?: "")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other failure is shown in the summary card. Fields already written before the
            // failure keep their new values.
            setResumenTexto(resumenTexto, "Error: ${e.message}")
        } finally {
            // Runs on success and on error, so the loading indicator never stays on. A replaced
            // load leaves the flag to the one that superseded it.
            if (isActive) setLoading(loading, false)
        }
    }
}

/**
 * The refresh action gets the same holders and the same format that loadRhopo takes, so it can run
 * a full reload.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun RonTopBar(
    onBack: () -> Unit,
    serverState: State<String>,
    context: Context,
    scope: CoroutineScope,
    model: AdminViewModel,
    format: NumberFormat,
    loading: MutableState<Boolean>,
    aviso: MutableState<String>,
    alertaProactiva: MutableState<String>,
    resumenTexto: MutableState<String>,
    snapshot: MutableState<RonSnapshotData?>,
    consejosTexto: MutableState<String>,
    gastosTexto: MutableState<String>,
) {
    TopAppBar(
        title = { Text("Rhopo") },
        navigationIcon = { iconButtonContent(onBack) },
        actions = {
            topAppBarAction(
                serverState, context, scope, model, format, loading, aviso,
                alertaProactiva, resumenTexto, snapshot, consejosTexto, gastosTexto,
            )
        },
    )
}

// A titled chart card that wraps a caller-supplied body.
@Composable
private fun RonChartCard(title: String, content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(title, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelLarge)
            content()
        }
    }
}

// A bar chart drawn on a canvas, with the name and formatted value of each bar laid out in a row below.
@Composable
private fun RonLabeledBarChart(
    values: List<Pair<String, Double>>,
    colors: List<Color>,
    numberFormatter: NumberFormat,
    modifier: Modifier = Modifier,
) {
    // Bars are scaled against the largest value, but never against less than 1.0.
    val maxVal = values.maxOfOrNull { it.second }?.coerceAtLeast(1.0) ?: 1.0
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // The draw lambda is remembered by value equality. Callers build new but equal lists on
        // recomposition, and those reuse the same lambda.
        val drawLambda = remember(values, maxVal, colors) {
            { scope: DrawScope ->
                drawBars(values, maxVal, colors, scope)
            }
        }
        // The bars take a fixed height of 88dp. Their names and amounts are drawn as text in the
        // row below, not on the canvas.
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(88.dp),
            onDraw = drawLambda,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            values.forEach { (name, v) ->
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(name, fontSize = 10.sp, maxLines = 1)
                    Text(numberFormatter.format(v), fontSize = 9.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
    }
}

// Draws one rounded bar per entry, each centred in its slot and scaled against maxValue.
private fun drawBars(bars: List<Pair<String, Double>>, maxValue: Double, colors: List<Color>, canvas: DrawScope) {
    // Dividing by at least 1 avoids a zero division when the list is empty, and then no bar is
    // drawn. Each bar fills 55% of its slot and is centred in it: at 300px wide with two bars,
    // each slot is 150px, each bar 82.5px, inset 33.75px.
    val slotW = canvas.size.width / bars.size.coerceAtLeast(1)
    val barW = slotW * 0.55f
    bars.forEachIndexed { index, item ->
        val height = ((item.second / maxValue) * canvas.size.height * 0.88).toFloat()
        // Colours repeat by index modulo the palette size when there are more bars than colours.
        canvas.drawRoundRect(
            color = colors[index % colors.size],
            topLeft = Offset(index * slotW + (slotW - barW) / 2, canvas.size.height - height),
            size = Size(barW, height),
            cornerRadius = CornerRadius(6f, 6f),
        )
    }
}

/**
 * A KPI value takes the given colour when there is one and the theme's onSurface colour otherwise.
 */
@Composable
private fun RonKpiCard(label: String, value: String, modifier: Modifier = Modifier, color: Color? = null) {
    Card(modifier = modifier) {
        Column(androidx.compose.ui.Modifier.padding(12.dp)) {
            Text(label, style = MaterialTheme.typography.labelSmall)
            Text(value, color = color ?: MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        }
    }
}

/**
 * Dark amber text for the yellow notice card set in RonContent.
 */
@Composable
private fun RonAvisoCardText(aviso: MutableState<String>) {
    Text(
        text = aviso.value,
        modifier = Modifier.padding(12.dp),
        color = Color(0xFF856404),
        style = MaterialTheme.typography.bodySmall
    )
}

/**
 * The alert text uses the default colour on the red card.
 */
@Composable
private fun RonInfoCardText(info: MutableState<String>) {
    Text(
        text = info.value,
        modifier = Modifier.padding(12.dp),
        style = MaterialTheme.typography.bodySmall
    )
}

/**
 * Two bars, this month and the previous one, drawn in green and grey.
 */
@Composable
private fun RonComparativoMesChart(esteMes: Double, mesAnterior: Double, format: NumberFormat) {
    RonLabeledBarChart(
        listOf("Este mes" to esteMes, "Mes ant." to mesAnterior),
        listOf(Color(0xFF059669), Color(0xFF94A3B8)),
        format
    )
}

/**
 * Sales are blue and expenses red. Both bars are scaled against the larger of the two.
 */
@Composable
private fun RonVentasGastosChart(ventas: Double, gastos: Double, format: NumberFormat) {
    RonLabeledBarChart(
        listOf("Ventas" to ventas, "Gastos" to gastos),
        listOf(Color(0xFF1A73E8), Color(0xFFC5221F)),
        format
    )
}

/**
 * The five colours match the five payment methods kept by RonContent, so no colour repeats.
 */
@Composable
private fun RonBarrasCincoColores(datos: List<Pair<String, Double>>, format: NumberFormat) {
    RonLabeledBarChart(
        datos,
        listOf(
            Color(0xFF137333),
            Color(0xFF1A73E8),
            Color(0xFF9334E6),
            Color(0xFFE37400),
            Color(0xFF5F6368)
        ),
        format
    )
}

/**
 * The three colours follow the ISR, IVA and deductions order built in RonContent.
 */
@Composable
private fun RonBarrasTresColores(datos: List<Pair<String, Double>>, format: NumberFormat) {
    RonLabeledBarChart(
        datos,
        listOf(Color(0xFF7C3AED), Color(0xFF0D9488), Color(0xFFCA8A04)),
        format
    )
}

/**
 * A blank body is skipped, so a card can show just its title and any optional content placed
 * below.
 */
@Composable
private fun RonSectionCard(
    title: String,
    body: String,
    content: (@Composable ColumnScope.() -> Unit)? = null
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                title,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall
            )

            if (body.isNotBlank()) {
                Text(
                    body,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            if (content != null) {
                content()
            }
        }
    }
}

/**
 * Turns the advice response into plain text. A failed response returns its message.
 */
private fun buildRonConsejosTexto(r: RonConsejosResponse): String {
    // The priority action comes first, followed by up to three red items and two yellow ones, each
    // with its title and advice.
    if (!r.success) return r.message.orEmpty()
    val sb = StringBuilder()

    r.resumen?.accionPrioritaria
        ?.takeIf { it.isNotBlank() }
        ?.let { sb.append("Prioridad: ").append(it).append("\n\n") }

    r.resumen?.rojos?.take(3)?.forEach { c ->
        sb.append("🔴 ").append(c.titulo.orEmpty()).append("\n")
        sb.append(c.consejo.orEmpty()).append("\n\n")
    }

    r.resumen?.amarillos?.take(2)?.forEach { c ->
        sb.append("🟡 ").append(c.titulo.orEmpty()).append("\n")
        sb.append(c.consejo.orEmpty()).append("\n\n")
    }

    // The general advice list is used only when the summary gave nothing. It adds up to four
    // "title: advice" lines.
    if (sb.isEmpty()) {
        r.consejos?.take(4)?.forEach { c ->
            sb.append(c.titulo.orEmpty()).append(": ").append(c.consejo.orEmpty()).append("\n")
        }
    }

    // Trimming removes the trailing blank lines left by the last item.
    return sb.toString().trim()
}

/**
 * Turns the expense analysis into text. A missing analysis gives an empty string, and RonContent
 * then hides the expense card.
 */
private fun buildRonGastosTexto(r: RonGastosAnalisisResponse, cur: NumberFormat): String {
    if (!r.success) return r.message.orEmpty()
    val a = r.analisis ?: return ""
    val sb = StringBuilder()

    a.totalGastos?.let { sb.append("Gastos mes: ").append(cur.format(it)).append("\n") }
    a.totalDeducible?.let { sb.append("Deducible: ").append(cur.format(it)).append("\n") }
    // The potential ISR saving appears only when it is positive, and a blank line follows it.
    a.ahorroIsrPotencial?.takeIf { it > 0 }?.let {
        sb.append("Ahorro potencial ISR: ").append(cur.format(it)).append("\n\n")
    }

    // Expenses not marked as deducible, meaning false or null, are listed, up to four. A missing
    // amount is formatted as zero.
    a.gastosAnalizados?.filter { it.deducible != true }?.take(4)?.forEach { g ->
        sb.append("• ").append(g.concepto).append(" ").append(cur.format(g.monto ?: 0.0))
        g.razon?.let { sb.append(" — ").append(it) }
        sb.append("\n")
    }

    // Up to three improvements follow, each starting on its own line, with the estimated monthly
    // saving when the server gives one.
    r.mejoras?.take(3)?.forEach { m ->
        sb.append("\n→ ").append(m.accion.orEmpty())
        m.ahorroMensualEstimado?.let { sb.append(" (~").append(cur.format(it)).append("/mes)") }
    }

    return sb.toString().trim()
}
