/*
 * Renders a chat-style screen where the user's messages and canned shortcut prompts go to the view
 * model through analizarRon, and the conversation is kept as a list of (role, text) pairs in local
 * Compose state. Outgoing entries are added to history immediately on tap. Ron entries come from
 * two places: the ronResultado effect whenever that value changes, and each call's failure
 * handler. The send button also needs a non-blank ronConsejoTag, while the shortcut buttons send
 * without checking it.
 */
package com.example.ui.screens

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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.RonConsejosResponse
import com.example.data.model.RonGastosAnalisisResponse
import com.example.ui.viewmodel.AdminViewModel
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RonScreen(
    model: AdminViewModel,
    modifier: Modifier = Modifier
) {
    // Collected as Compose state, so every new value from the model recomposes the screen and
    // re-keys the LaunchedEffect below.
    val ronResultado by model.ronResultado.collectAsState()
    val ronConsejoTag by model.ronConsejoTag.collectAsState()

    var inputText by remember { mutableStateOf("") }
    var errorText by remember { mutableStateOf("") }
    // Each entry is (role, text); the role "tu" is shown as "Tú" and any other role as "Ron". The
    // history starts with a single Ron entry, so the list is never empty on first display.
    var history by remember { mutableStateOf(listOf<Pair<String, String>>("ron" to "Listo.")) }

    // Assigning a new list, rather than mutating one, is what marks the state as changed and
    // triggers recomposition.
    fun addLog(role: String, text: String) {
        history = history + (role to text)
    }

    // Runs again only when ronResultado changes, so two identical results in a row add one entry.
    // A non-blank value that is already present on first composition is also appended.
    LaunchedEffect(ronResultado) {
        if (ronResultado.isNotBlank()) {
            addLog("ron", ronResultado)
        }
    }

    val scope = rememberCoroutineScope()
    val cur = NumberFormat.getCurrencyInstance(Locale("es", "DO"))

    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(12.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text(
            "Ron IA",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold
        )

        Card(modifier = Modifier.fillMaxWidth()) {
            // The fixed 220dp height is required because this lazy list sits inside a vertically
            // scrolling Column, which would otherwise give it an unbounded height.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(220.dp)
                    .padding(10.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Items are identified by position and each Pair is destructured into role and
                // text.
                items(history) { (role, text) ->
                    val who = if (role == "tu") "Tú" else "Ron"
                    Card {
                        Text(
                            text = "$who: $text",
                            modifier = Modifier.padding(10.dp),
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            OutlinedTextField(
                value = inputText,
                onValueChange = { inputText = it },
                label = { Text("Escribe a Ron") },
                modifier = Modifier.weight(1f),
                enabled = true
            )

            Spacer(Modifier.padding(4.dp))

            // The text is trimmed before checking, so an input of "  hola " sends "hola" and
            // whitespace-only input sends nothing.
            Button(
                onClick = {
                    val text = inputText.trim()
                    // Only send when there is a message and a tag to send it with
                    if (text.isNotBlank() && ronConsejoTag.isNotBlank()) {
                        // The user's entry is logged and the field cleared before the call starts,
                        // so both happen even if analizarRon later fails.
                        history = history + ("tu" to text)
                        inputText = ""
                        // The scope comes from rememberCoroutineScope, so the call is cancelled if
                        // this composable leaves the composition.
                        scope.launch {
                            runCatching { model.analizarRon(text) }
                                .onFailure {
                                    // Uses the exception message when there is one, otherwise the
                                    // fallback text, so a failure always leaves a visible Ron
                                    // entry.
                                    history = history + ("ron" to "Error: ${it.message ?: "intenta otra vez"}")
                                }
                        }
                    }
                },
                enabled = true
            ) {
                Text("Enviar")
            }
        }

        // The error line is shown only while errorText is non-blank, and softWrap = false keeps it
        // to a single unwrapped line.
        if (errorText.isNotBlank()) {
            Text(
                text = errorText,
                color = MaterialTheme.colorScheme.error,
                softWrap = false
            )
        }

        Card(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    "Atajos",
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall,
                    softWrap = false
                )

                // Each button has weight(1f), so the two buttons in this row split its width
                // equally and SpaceEvenly has no free space left to distribute.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    listOf(
                        "ITBIS vendi 500" to "Vendi 500 de arroz al contado",
                        "Riesgo DGII" to "Me pediste DGII sobre facturas a credito este mes"
                    ).forEach { (label, prompt) ->
                        OutlinedButton(
                            onClick = {
                                scope.launch {
                                    // The short label is logged but the longer prompt is sent. For
                                    // example, tapping "ITBIS vendi 500" shows that label in
                                    // history while analizarRon receives "Vendi 500 de arroz al
                                    // contado". Unlike the send button, this path does not check
                                    // ronConsejoTag.
                                    history = history + ("tu" to label)
                                    runCatching { model.analizarRon(prompt) }
                                        .onFailure {
                                            history = history + ("ron" to "Error: ${it.message ?: "intenta otra vez"}")
                                        }
                                }
                            },
                            modifier = Modifier.weight(1f)
                        ) {
                            Text(
                                label,
                                fontSize = 10.sp,
                                maxLines = 1
                            )
                        }
                    }
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    listOf(
                        "Gastos" to "Gaste 150 en gasolina y 75 de internet el mes pasado",
                        "Cobros" to "Estoy lento con mis cobros y dudo si pago ITBIS automatico"
                    ).forEach { (label, prompt) ->
                        OutlinedButton(
                            onClick = {
                                scope.launch {
                                    // Uses the same log-then-call-then-log-failure pattern as the
                                    // row above. Here the label "Gastos" is shown while the
                                    // gasoline and internet sentence is the text sent.
                                    history = history + ("tu" to label)
                                    runCatching { model.analizarRon(prompt) }
                                        .onFailure {
                                            history = history + ("ron" to "Error: ${it.message ?: "intenta otra vez"}")
                                        }
                                }
                            },
                            modifier = Modifier.weight(1f)
                        ) {
                            Text(
                                label,
                                fontSize = 10.sp,
                                maxLines = 1
                            )
                        }
                    }
                }

                // These two shortcuts use full-width buttons instead of weighted halves and a
                // slightly larger 11sp label. They follow the same flow: log the label, send the
                // prompt, and append an error entry on failure.
                listOf(
                    "Consejos personalizados" to "Resume alertas DGII",
                    "Análisis de gastos" to "Analiza mis gastos"
                ).forEach { (label, prompt) ->
                    OutlinedButton(
                        onClick = {
                            scope.launch {
                                history = history + ("tu" to label)
                                // Because this is called inside runCatching, an exception from
                                // analizarRon becomes a history entry instead of crashing the
                                // coroutine.
                                runCatching { model.analizarRon(prompt) }
                                    .onFailure {
                                        history = history + ("ron" to "Error: ${it.message ?: "intenta otra vez"}")
                                    }
                            }
                        },
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(
                            label,
                            fontSize = 11.sp,
                            maxLines = 1
                        )
                    }
                }
            }
        }
    }
}
