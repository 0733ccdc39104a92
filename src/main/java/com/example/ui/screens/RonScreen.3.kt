/*
 * Renders an administrative dashboard and chat panel driven entirely by local Compose state. When
 * a snapshot is present, its sales, expense and fiscal figures become KPI cards, a colored status
 * message and small charts, and each chart appears only when its data has something positive to
 * plot. A small form and a free-text field append the user's message to a shared chat list at
 * once, then launch a coroutine that asks the AdminViewModel for a reply and appends that reply.
 * Quick-question buttons follow the same pattern with fixed intent keys.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.data.model.RonSnapshotData
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.launch
import java.text.NumberFormat

@Composable
fun RonScreen(
    token: String,
    adminViewModel: AdminViewModel,
    modifier: Modifier = Modifier,
) {
    // Coroutines launched from this scope are tied to this composition, so a pending reply is
    // dropped if the screen leaves composition.
    val scope = rememberCoroutineScope()
    // The click handlers read currentToken.value when they run, so a request made after
    // recomposition uses the newest token rather than the one captured in an older lambda.
    val currentToken = rememberUpdatedState(token)
    // The formatter is remembered so it is built once, not on every recomposition; it always
    // prints exactly two decimals, for example 1234.5 shows with the fraction 50.
    val format = remember { NumberFormat.getNumberInstance(java.util.Locale("es", "CR")).apply { minimumFractionDigits = 2; maximumFractionDigits = 2 } }
    // Always shows a sign and one decimal, so 12.345 becomes "+12.3%" and -4.0 becomes "-4.0%";
    // String.format uses the default locale, so the decimal mark may differ from the one used by
    // the es-CR formatter.
    val formatPct: (Double) -> String = { "%+.1f%%".format(it) }

    // Stays null until set, and while it is null the whole indicators and charts section is
    // skipped.
    var snapshot by remember { mutableStateOf<RonSnapshotData?>(null) }
    var loading by remember { mutableStateOf(false) }
    var errorText by remember { mutableStateOf("") }
    var demoBanner by remember { mutableStateOf("") }
    var narrative by remember { mutableStateOf("") }
    var consejero by remember { mutableStateOf("") }
    var gastos by remember { mutableStateOf("") }
    var question by remember { mutableStateOf("") }
    var gastoDescripcion by remember { mutableStateOf("") }
    var gastoMonto by remember { mutableStateOf("") }
    var gastoProveedor by remember { mutableStateOf("") }
    var gastoCategoria by remember { mutableStateOf("") }
    // Each entry is a role and its text; "tu" marks the user and any other role is shown as RHOPO.
    // Every append assigns a new list so the state change triggers recomposition.
    var chatMessages by remember { mutableStateOf<List<Pair<String, String>>>(emptyList()) }

    Scaffold(modifier = modifier) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // The banner and error cards below are shown only for non-blank text, so an empty or
            // whitespace-only value hides them.
            if (demoBanner.isNotBlank()) {
                Card(colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF3CD))) {
                    Text(demoBanner, modifier = Modifier.padding(10.dp), style = MaterialTheme.typography.bodyMedium)
                }
            }
            if (errorText.isNotBlank()) {
                Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)) {
                    Text(errorText, modifier = Modifier.padding(10.dp), style = MaterialTheme.typography.bodyMedium)
                }
            }
            if (loading) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }

            // A local copy allows a smart cast to non-null, which a delegated var property cannot
            // get.
            val snap = snapshot
            if (snap != null) {
                // A missing sales or expense total counts as 0.0, so the cards show zero instead
                // of failing.
                val vMes = snap.ventas?.mesActual?.total ?: 0.0
                val vAnt = snap.ventas?.mesAnterior?.total ?: 0.0
                val gMes = snap.gastos?.mesActual?.total ?: 0.0
                // The server's estimate wins; when it is absent, profit is sales minus expenses,
                // so 1000.0 in sales and 400.0 in expenses give 600.0.
                val uEst = snap.utilidadBrutaEstimada ?: (vMes - gMes)
                val isr = snap.fiscalMotor?.isr
                val iva = snap.fiscalMotor?.iva
                val semaforo = snap.fiscalMotor?.semaforo
                val variacion = snap.variacionVentasPct

                Text("Indicadores del mes", style = MaterialTheme.typography.titleMedium)

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    RonKpiCard(
                        title = "Ventas",
                        value = format.format(vMes),
                        modifier = Modifier.weight(1f),
                    )
                    RonKpiCard(
                        title = "Gastos",
                        value = format.format(gMes),
                        modifier = Modifier.weight(1f),
                    )
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    RonKpiCard(
                        title = "Utilidad est.",
                        value = format.format(uEst),
                        modifier = Modifier.weight(1f),
                    )
                    RonKpiCard(
                        title = "Vs mes ant.",
                        value = variacion?.let { formatPct(it) } ?: "—",
                        modifier = Modifier.weight(1f),
                        valueColor = when {
                            variacion == null -> null
                            variacion >= 0 -> Color(0xFF137333)
                            else -> Color(0xFFC5221F)
                        },
                    )
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Each fiscal card appears only when its amount exists; with one card, the
                    // weight lets it fill the row, and with none the row stays empty.
                    isr?.isrAPagar?.let { RonKpiCard("ISR est.", format.format(it), modifier = Modifier.weight(1f)) }
                    iva?.ivaAPagar?.let { RonKpiCard("IVA est.", format.format(it), modifier = Modifier.weight(1f)) }
                }

                // The message is shown only when present; a color of "verde" or "rojo" picks green
                // or red, and any other value, including null, falls back to yellow.
                semaforo?.mensaje?.let { msg ->
                    val bg = when (semaforo.color) {
                        "verde" -> Color(0xFFDCFCE7)
                        "rojo" -> Color(0xFFFEE2E2)
                        else -> Color(0xFFFEF9C3)
                    }
                    Text(
                        text = msg,
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(bg, RoundedCornerShape(8.dp))
                            .padding(10.dp),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }

                snap.fiscalMotor?.diasDeclarar?.diasRestantes?.let { dias ->
                    if (dias in 0..31) {
                        Text(
                            "Declaración mensual: $dias día(s) (ref. ${snap.fiscalMotor.diasDeclarar.fechaLimite ?: ""})",
                            style = MaterialTheme.typography.labelMedium,
                            color = MaterialTheme.colorScheme.primary,
                        )
                    }
                }

                // The comparison chart is skipped when neither month has positive sales, since it
                // would have nothing to draw.
                if (vMes > 0 || vAnt > 0) {
                    RonChartCard(title = "Ventas: mes actual vs anterior") {
                        ChartVentasMesAnterior(vMes, vAnt, format)
                    }
                }
                if (vMes > 0 || gMes > 0) {
                    RonChartCard(title = "Ventas vs gastos (mes)") {
                        ChartVentasGastos(vMes, gMes, format)
                    }
                }
                // Methods with a null or non-positive total are dropped, a null name becomes
                // "Otro", and the first five that remain are kept in server order without sorting;
                // for example, seven methods with two at zero leave five.
                val metodos = snap.ventas?.porMetodoMes
                    ?.filter { (it.total ?: 0.0) > 0 }
                    ?.map { (it.metodo ?: "Otro") to (it.total ?: 0.0) }
                    ?.take(5)
                    .orEmpty()
                if (metodos.isNotEmpty()) {
                    RonChartCard(title = "Ventas por método de pago (mes)") {
                        ChartMetodoPago(metodos, format)
                    }
                }
                // Only amounts above zero go in, so ISR 0.0 with IVA 150.0 charts just IVA, and
                // the card is hidden when all are zero or missing.
                val fiscalItems = buildList {
                    val isrPagar = isr?.isrAPagar
                    if (isrPagar != null && isrPagar > 0) add("ISR" to isrPagar)
                    val ivaPagar = iva?.ivaAPagar
                    if (ivaPagar != null && ivaPagar > 0) add("IVA" to ivaPagar)
                    val ded = snap.fiscalMotor?.deducciones?.totalDeducible
                    if (ded != null && ded > 0) add("Deduc." to ded)
                }
                if (fiscalItems.isNotEmpty()) {
                    RonChartCard(title = "Fiscal estimado (mes)") {
                        ChartFiscal(fiscalItems, format)
                    }
                }
            }

            Text("Resumen narrativo", style = MaterialTheme.typography.titleMedium)
            // Shows a prompt to refresh while the narrative is blank.
            Text(
                narrative.ifBlank { "Pulse Actualizar cuando el servidor esté en línea." },
                style = MaterialTheme.typography.bodySmall,
            )

            if (consejero.isNotBlank()) {
                RonSectionCard(
                    title = "Consejero fiscal (Fase 5)",
                    body = consejero,
                )
            }
            if (gastos.isNotBlank()) {
                RonSectionCard(
                    title = "Análisis de gastos (Fase 6)",
                    body = gastos,
                )
            }

            // An empty body with a content lambda turns the section card into a form container.
            RonSectionCard(
                title = "Validar gasto (Fase 7)",
                body = "",
            ) {
                OutlinedTextField(
                    value = gastoDescripcion,
                    onValueChange = { gastoDescripcion = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Descripción") },
                )
                OutlinedTextField(
                    value = gastoMonto,
                    onValueChange = { gastoMonto = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Monto") },
                )
                OutlinedTextField(
                    value = gastoProveedor,
                    onValueChange = { gastoProveedor = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Proveedor") },
                )
                OutlinedTextField(
                    value = gastoCategoria,
                    onValueChange = { gastoCategoria = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Categoría") },
                )
                Button(
                    onClick = {
                        val monto = gastoMonto.replace(",", ".").toDoubleOrNull()
                        if (gastoDescripcion.isNotBlank() && monto != null) {
                            // The description is fixed at click time, while provider and category
                            // are read when the coroutine body runs.
                            val descripcion = gastoDescripcion
                            // The user's line is shown before the request starts, so it appears
                            // even while the reply is still pending.
                            chatMessages = chatMessages + ("tu" to "Validar gasto: $descripcion (${format.format(monto)})")
                            scope.launch {
                                val respuesta = adminViewModel.ronValidarGasto(
                                    currentToken.value,
                                    descripcion,
                                    monto,
                                    gastoProveedor,
                                    gastoCategoria,
                                )
                                // The reply is appended to whatever the list holds when it
                                // arrives, so several pending requests add their replies in
                                // completion order, not request order.
                                chatMessages = chatMessages + ("rhopo" to respuesta)
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text("Validar")
                }
            }

            HorizontalDivider()
            Text("Preguntar a RHOPO", style = MaterialTheme.typography.titleMedium)

            // Every message is redrawn in list order on each recomposition, and the role alone
            // picks both the label and the card color.
            for ((role, text) in chatMessages) {
                val who = if (role == "tu") "Tú" else "RHOPO"
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(
                        containerColor = if (role == "tu") {
                            MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.35f)
                        } else {
                            MaterialTheme.colorScheme.surfaceVariant
                        },
                    ),
                ) {
                    Column(modifier = Modifier.padding(10.dp)) {
                        Text(who, style = MaterialTheme.typography.labelMedium)
                        Text(text, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                OutlinedTextField(
                    value = question,
                    onValueChange = { question = it },
                    modifier = Modifier.weight(1f),
                    placeholder = { Text("Escriba su pregunta") },
                    singleLine = true,
                )
                // The question is trimmed, and a blank one is ignored; the field is cleared before
                // the request so the user can type again right away.
                IconButton(onClick = {
                    val pregunta = question.trim()
                    if (pregunta.isNotEmpty()) {
                        question = ""
                        chatMessages = chatMessages + ("tu" to pregunta)
                        scope.launch {
                            val respuesta = adminViewModel.ronPreguntar(currentToken.value, pregunta)
                            chatMessages = chatMessages + ("rhopo" to respuesta)
                        }
                    }
                }) {
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Enviar")
                }
            }

            // Quick questions: the key is sent to RHOPO, the label is shown on the button and in the chat.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for ((intent, label) in listOf(
                    "consejos_mes_completo" to "Consejos",
                    "analisis_gastos_mes" to "Gastos",
                    "gastos_pendientes_validacion" to "Pendientes",
                )) {
                    OutlinedButton(
                        onClick = {
                            chatMessages = chatMessages + ("tu" to label)
                            scope.launch {
                                // Unlike the other calls, the quick questions send no token, only
                                // the fixed intent key.
                                val respuesta = adminViewModel.ronConsulta(intent)
                                chatMessages = chatMessages + ("rhopo" to respuesta)
                            }
                        },
                        modifier = Modifier.weight(1f),
                    ) {
                        Text(label)
                    }
                }
            }
            // The second row works like the first, with three fiscal intents whose labels are
            // echoed into the chat.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for ((intent, label) in listOf(
                    "isr_estimado" to "ISR",
                    "iva_mes" to "IVA",
                    "semaforo_fiscal" to "Semáforo",
                )) {
                    OutlinedButton(
                        onClick = {
                            chatMessages = chatMessages + ("tu" to label)
                            scope.launch {
                                val respuesta = adminViewModel.ronConsulta(intent)
                                chatMessages = chatMessages + ("rhopo" to respuesta)
                            }
                        },
                        modifier = Modifier.weight(1f),
                    ) {
                        Text(label)
                    }
                }
            }
            // Extra space at the end keeps the last button row clear of the bottom edge when
            // scrolled fully down.
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}
