package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.example.data.model.RonSnapshotData
import com.example.data.model.RonValidacionData
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.CoroutineScope
import java.text.NumberFormat
import java.util.Locale

@Composable
fun RonScreen(viewModel: AdminViewModel, onBack: () -> Unit, modifier: Modifier = Modifier) {
  val context: Context = LocalContext.current
  // Coroutines launched from this scope are cancelled when RonScreen leaves the composition.
  val scope: CoroutineScope = rememberCoroutineScope()
  val host: State<String> = viewModel.host.collectAsState()
  val format: NumberFormat = remember { NumberFormat.getCurrencyInstance(Locale("es", "MX")) }
  // Formats a value as a signed percentage with one decimal
  val formatter: (Double) -> String = remember {
    { value: Double -> String.format(Locale("es", "MX"), "%+.1f%%", value) }
  }
  // These holders use remember, not rememberSaveable, so their contents are lost on configuration
  // change or process recreation.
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
  val tipo: MutableState<String> = remember { mutableStateOf("luz_electrica") }
  // The amount is kept as text so the field can hold partial or invalid input. It starts at "500".
  val monto: MutableState<String> = remember { mutableStateOf("500") }
  val mapa: MutableState<Map<String, String>?> = remember { mutableStateOf(null) }
  // The effect restarts whenever the value derived from host changes, and Compose cancels the load
  // still running for the previous key.
  LaunchedEffect(key1 = ronScreenLambda0(host)) {
    // No load is attempted while that value is blank, so the screen stays empty until a host is
    // known.
    if (!ronScreenLambda0(host).isBlank()) {
      ronScreenLoadRhopo(context, scope, host, loading, format, viewModel, aviso, alertaProactiva,
          resumenTexto, snapshot, consejosTexto, gastosTexto, )
    }
  }
  // The top bar and the content get the same state holders, so a reload from either one updates
  // both.
  Scaffold(modifier = modifier.fillMaxSize(), topBar = {
    ronScreenLambda55(onBack, host, context, scope, viewModel, format, loading, aviso, alertaProactiva
        , resumenTexto, snapshot, consejosTexto, gastosTexto)
  }, content = { padding ->
    ronScreenLambda111(alertaProactiva, aviso, loading, snapshot, format, formatter, resumenTexto
        , consejosTexto, gastosTexto, host, scope, viewModel, tipo, monto, lista, validacion, mapa,
        texto, padding)
  })
}

/**
 * Reading value during composition subscribes the caller to recomposition when it changes.
 */
private fun ronScreenLambda5(state: MutableState<String>): String {
  return state.value
}

private fun ronScreenLambda8(state: MutableState<String>): String {
  return state.value
}

private fun ronScreenLambda11(state: MutableState<String>): String {
  return state.value
}

private fun ronScreenLambda14(state: MutableState<RonSnapshotData?>): RonSnapshotData? {
  return state.value
}

private fun ronScreenLambda17(state: MutableState<Boolean>): Boolean {
  return state.value
}

/**
 * Writing value triggers recomposition of every reader.
 */
private fun ronScreenLambda18(state: MutableState<Boolean>, value: Boolean) {
  state.value = value
}

private fun ronScreenLambda20(state: MutableState<String>): String {
  return state.value
}

internal fun ronScreenLambda23(state: MutableState<List<Pair<String, String>>>): List<Pair<String, String>> {
  return state.value
}

private fun ronScreenLambda26(state: MutableState<String>): String {
  return state.value
}

private fun ronScreenLambda29(state: MutableState<String>): String {
  return state.value
}

private fun ronScreenLambda32(state: MutableState<RonValidacionData?>): RonValidacionData? {
  return state.value
}

internal fun ronScreenLambda35(state: MutableState<String>): String {
  return state.value
}

internal fun ronScreenLambda38(state: MutableState<String>): String {
  return state.value
}

internal fun ronScreenLambda41(state: MutableState<Map<String, String>?>): Map<String, String>? {
  return state.value
}
