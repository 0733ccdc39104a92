package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.model.RonSnapshotData
import com.example.data.model.RonValidacionData
import com.example.ui.viewmodel.AdminViewModel
import java.text.NumberFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Builds the closing text from whichever validation fields are present, falling back to a fixed
 * message when none give text.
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
    return texto.ifBlank { "Validación completada." }
}

/**
 * Either advances to the next question or ends the exchange by posting the final text as a "rhopo"
 * entry.
 */
private fun aplicarResultadoValidacion(
    proximaPreguntaState: MutableState<RonValidacionData?>,
    respuestasAcumState: MutableState<Map<String, String>?>,
    conversationState: MutableState<List<Pair<String, String>>>,
    format: NumberFormat,
    data: RonValidacionData,
) {
    // The flow continues only when estado is "continuar" and a next question exists. Otherwise the
    // pending question and accumulated answers are both cleared.
    if (data.estado == "continuar" && data.proximaPregunta != null) {
        setProximaPregunta(proximaPreguntaState, data.proximaPregunta)
        setRespuestasAcum(respuestasAcumState, data.respuestasAcum)
    } else {
        setConversation(
            conversationState,
            conversationList(conversationState) + ("rhopo" to formatValidacionFinal(format, data)),
        )
        setProximaPregunta(proximaPreguntaState, null)
        setRespuestasAcum(respuestasAcumState, null)
    }
}

// Loads aviso, resumen, alerta, consejos and gastos one after another on the IO dispatcher.
private fun loadRhopo(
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
    // A blank server URL returns before loading is set, so the flag is never touched.
    if (serverUrl(serverState).isBlank()) {
        Toast.makeText(context, "Configure el servidor en Ajustes", Toast.LENGTH_SHORT).show()
        return
    }
    setLoading(loading, true)
    scope.launch {
        try {
            val api = withContext(Dispatchers.IO) { model.apiService() }
            val avisoResp = withContext(Dispatchers.IO) { api.ronAviso() }
            val vamosResp = withContext(Dispatchers.IO) { api.ronComoVamos() }
            val alertaResp = withContext(Dispatchers.IO) { api.rhopoAlerta() }
            // A failed aviso keeps the previous value, while alerta is cleared unless the server
            // asks to show it.
            if (avisoResp.success) setAviso(aviso, avisoResp.corto ?: "")
            if (alertaResp.success && alertaResp.mostrar) {
                setAlertaProactiva(alertaProactiva, alertaResp.texto ?: "")
            } else {
                setAlertaProactiva(alertaProactiva, "")
            }
            if (vamosResp.success) {
                setResumenTexto(resumenTexto, vamosResp.texto ?: "")
                setSnapshot(snapshot, vamosResp.data)
            } else {
                setResumenTexto(
                    resumenTexto,
                    vamosResp.message ?: "No se pudo cargar el resumen.",
                )
            }
            // Consejos and gastos run only after the earlier results are applied. A failure here
            // still leaves the summary shown.
            val consejosResp = withContext(Dispatchers.IO) { api.ronConsejos() }
            if (consejosResp.success) {
                setConsejosTexto(consejosTexto, buildRonConsejosTexto(consejosResp))
            } else {
                setConsejosTexto(consejosTexto, consejosResp.message ?: "")
            }
            val gastosResp = withContext(Dispatchers.IO) { api.ronGastosAnalisis() }
            if (gastosResp.success) {
                setGastosTexto(gastosTexto, buildRonGastosTexto(gastosResp, format))
            } else {
                setGastosTexto(gastosTexto, gastosResp.message ?: "")
            }
        } catch (e: Exception) {
            // Any thrown exception skips the remaining calls. Only the summary shows the error,
            // and the other fields keep their last values.
            setResumenTexto(resumenTexto, "Error: ${e.message}")
        } finally {
            // Runs on success and on error, so the loading indicator never stays on.
            setLoading(loading, false)
        }
    }
}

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
        navigationIcon = { navigationIcon(onBack) },
        actions = {
            trailingActions(
                serverState, context, scope, model, format, loading, aviso,
                alertaProactiva, resumenTexto, snapshot, consejosTexto, gastosTexto,
            )
        },
    )
}
