/*
 * Renders a cash-register form that sends a phrase with opening and closing amounts through
 * AdminViewModel and, when the reply calls for it, shows one validation question with answer
 * buttons. All state lives in the MutableState holders passed in, which this composable only reads
 * and writes. The outcome is reported by writing "success", "validation", "ron_result" or "error"
 * into estadoScreen. The question block appears only while validacionRon holds a value, so a
 * submit must fill it before any answer can be sent. A successful answer or a cancel clears
 * validacionRon, which removes the block again.
 */
package com.example.ui.screens
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.RonValidacionData
import com.example.ui.viewmodel.AdminViewModel
import java.text.NumberFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Emits its fields, button and question block as siblings with no layout of its own, so the
 * caller's enclosing layout decides how they are arranged.
 */
@Composable
fun RonSectionContent(
    ronFrase: State<String>,
    scope: CoroutineScope,
    viewModel: AdminViewModel,
    colombiaCurrency: NumberFormat,
    montoInicial: MutableState<String>,
    montoFinal: MutableState<String>,
    estadoScreen: MutableState<String>,
    validacionRon: MutableState<RonValidacionData?>,
    respuestasRon: MutableState<Map<String, String>?>
) {
    // Monto inicial
    OutlinedTextField(
        value = montoInicial.value,
        onValueChange = { montoInicial.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Monto inicial en caja") },
        singleLine = true
    )

    // Monto final
    OutlinedTextField(
        value = montoFinal.value,
        onValueChange = { montoFinal.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Monto final en caja") },
        singleLine = true
    )

    // Nothing is sent while the phrase is blank, but the amounts are not checked, so empty amount
    // fields still submit.
    Button(
        onClick = {
            if (ronFrase.value.isNotBlank()) {
                // Commas are removed before parsing, so "1,250,000" becomes 1250000.0, and text
                // that still fails to parse, including an empty field, is sent as 0.0. The final
                // amount is read at click time, while the initial amount is read later inside the
                // coroutine.
                val final = montoFinal.value.replace(",", "").toDoubleOrNull() ?: 0.0
                scope.launch {
                    try {
                        val inicial = montoInicial.value.replace(",", "").toDoubleOrNull() ?: 0.0
                        // Suspends until the view model returns a Result. An exception thrown
                        // instead is caught below and also ends in the error state.
                        val respuesta = viewModel.registrarYValidarRon(
                            userId = "currentUser",
                            frase = ronFrase.value,
                            montoInicial = inicial,
                            montoFinal = final
                        )
                        respuesta.fold(
                            onSuccess = { resultado ->
                                if (ronVerdadero(resultado)) {
                                    estadoScreen.value = "success"
                                } else {
                                    // When ronVerdadero rejects the result, a null result or a
                                    // null question map becomes an empty map, and null answers
                                    // become empty strings, so respuestasRon holds only non-null
                                    // values.
                                    val preguntas = resultado?.preguntas ?: emptyMap()
                                    val opciones = preguntas.mapValues { it.value ?: "" }
                                    // Setting validacionRon makes the question block below appear
                                    // on the next recomposition.
                                    validacionRon.value = resultado
                                    respuestasRon.value = opciones
                                    estadoScreen.value = "validation"
                                }
                            },
                            onFailure = { tx ->
                                estadoScreen.value = "error"
                            }
                        )
                    } catch (e: Exception) {
                        estadoScreen.value = "error"
                    }
                }
            }
        },
        modifier = Modifier.fillMaxWidth()
    ) {
        Text("Enviar a Ron")
    }

    // Validation questions
    validacionRon.value?.let { resultado ->
        Text(
            text = resultado.pregunta.orEmpty(),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyMedium
        )
        // A null options list shows no answer buttons, leaving only the question text and the
        // cancel action.
        val opciones = resultado.opciones ?: emptyList()
        for (opcion in opciones) {
            // An option without an id gets an empty id, which the click handler ignores, so its
            // button does nothing.
            val opcionId = opcion.id.orEmpty()
            OutlinedButton(
                onClick = {
                    if (ronFrase.value.isNotBlank() && opcionId.isNotBlank()) {
                        scope.launch {
                            try {
                                // Missing validation ids and question keys are sent as empty
                                // strings.
                                val respuesta = viewModel.validarRonDiario(
                                    ronId = resultado.validacionId.orEmpty(),
                                    questionKey = resultado.preguntaKey.orEmpty(),
                                    respuestaValue = opcionId
                                )
                                respuesta.fold(
                                    onSuccess = { resultadoValidacion ->
                                        val mensajes = resultadoValidacion?.mensajes ?: emptyList()
                                        val mensajesActualizados = respuestasRon.value.orEmpty().toMutableMap()
                                            .apply {
                                                // Keeps the earlier entries and adds the reply's
                                                // messages joined by spaces under "mensaje_" plus
                                                // the reply's question. For example, question "caja"
                                                // with messages ["ok","cuadra"] stores mensaje_caja
                                                // = "ok cuadra". A null question gives the key
                                                // "mensaje_", and a repeated key overwrites the
                                                // earlier message.
                                                put("mensaje_${(resultadoValidacion?.pregunta ?: "")}", (mensajes.joinToString(" ") ?: ""))
                                            }
                                        respuestasRon.value = mensajesActualizados
                                        estadoScreen.value = "ron_result"
                                        validacionRon.value = null
                                    },
                                    onFailure = { tx ->
                                        estadoScreen.value = "error"
                                    }
                                )
                            } catch (e: Exception) {
                                estadoScreen.value = "error"
                            }
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth()
            ) {
                // Shows the id when the option has no label.
                Text(opcion.label ?: opcionId, fontSize = 12.sp)
            }
        }

        // Cancelling clears both the question and the stored answers without changing
        // estadoScreen.
        TextButton(
            onClick = {
                validacionRon.value = null
                respuestasRon.value = null
            }
        ) {
            Text("Cancelar validación")
        }
    }
}
