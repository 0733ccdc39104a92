package com.example.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Insights
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.InvestorHistorialDia
import com.example.data.model.formatPiezas
import com.example.data.model.historialInversionOFallback
import com.example.data.model.normalizarPorcentajeGanancia
import com.example.ui.components.AppEmptyState
import com.example.ui.components.RetailTopBar
import com.example.ui.theme.retailGreen
import com.example.ui.theme.retailMuted
import com.example.ui.viewmodel.AdminViewModel
import java.text.NumberFormat
import java.util.Locale

/**
 * Investor tool "Ganancias": how the money was put in, day by day (the panel's history, or one
 * rebuilt from the products' creation dates), with what each day's stock earns if it sells.
 */
@Composable
fun InvestorGananciasScreen(
    viewModel: AdminViewModel,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val panel by viewModel.investorPanel.collectAsState()
    val money = remember { NumberFormat.getCurrencyInstance(Locale("es", "MX")) }
    LaunchedEffect(Unit) { viewModel.loadInvestorPanel() }
    val p = panel
    val pct = normalizarPorcentajeGanancia(
        p?.porcentajeGanancia ?: p?.inversor?.porcentajeGanancia,
        p?.esCienPorciento == true || p?.inversor?.esCienPorciento == true,
    )
    val pctTxt = "${formatPiezas(pct)}%"
    val dias = remember(p, pct) { p?.historialInversionOFallback(pct)?.dias.orEmpty() }
    var abierto by remember { mutableStateOf<InvestorHistorialDia?>(null) }
    var conLineas by remember { mutableStateOf(false) }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = { RetailTopBar("Ganancias", "Cómo se invirtió · tu $pctTxt", onBack) },
    ) { pad ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(pad),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            if (dias.isEmpty()) {
                item { AppEmptyState(Icons.Default.Insights, "Sin días todavía", "Aquí salen los días en que cargaste mercancía.") }
            }
            val content = InvestorGananciasItemContent(
                dias, money, pctTxt,
                { abierto = it; conLineas = false },
                { abierto = it; conLineas = true },
            )
            items(
                dias.size,
                key = GananciasKeyLambda({ it.fecha ?: "" }, dias),
                contentType = GananciasContentTypeLambda(GananciasNullContentType, dias),
            ) { i -> content.invoke(this, i) }
        }
    }

    abierto?.let { dia ->
        AlertDialog(
            onDismissRequest = { abierto = null },
            confirmButton = { TextButton(onClick = { abierto = null }) { Text("Cerrar") } },
            title = { Text(dia.titulo ?: dia.fecha.orEmpty()) },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    if (conLineas) {
                        dia.lineas.orEmpty().forEach { l ->
                            Text("${l.codigo ?: "—"} · ${l.nombre ?: ""}", fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
                            Text(
                                "${formatPiezas(l.pz)} pz · invertido ${money.format(l.invertido ?: 0.0)} · ganas ${money.format(l.ganancia ?: 0.0)}",
                                fontSize = 12.sp, color = retailMuted,
                            )
                        }
                    } else {
                        Text("Antes: ${money.format(dia.aperturaInvertido ?: 0.0)} · ${dia.aperturaProductos ?: 0} art · ${formatPiezas(dia.aperturaPz)} pz")
                        Text("Cargaste: ${money.format(dia.cargaste ?: 0.0)} · ${dia.nCodigos ?: 0} códigos · ${formatPiezas(dia.pz)} pz")
                        Text("Después: ${money.format(dia.cierreInvertido ?: 0.0)} · ${dia.cierreProductos ?: 0} art · ${formatPiezas(dia.cierrePz)} pz")
                        Text("Si se vende: ${money.format(dia.gananciaSiVende ?: 0.0)}", color = retailGreen, fontWeight = FontWeight.Bold)
                    }
                }
            },
        )
    }
}

/** One day: date, what was loaded, what it earns at the investor's share; two ways to open it. */
@Composable
internal fun DiaCard(
    dia: InvestorHistorialDia,
    money: NumberFormat,
    pctTxt: String,
    onOpenDay: () -> Unit,
    onOpenSheet: () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onOpenDay),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(dia.titulo ?: dia.fecha.orEmpty(), fontWeight = FontWeight.Bold)
            Text(
                listOfNotNull(dia.diaSemana, dia.categoria?.takeIf { it.isNotBlank() }, dia.via).joinToString(" · "),
                fontSize = 12.sp, color = retailMuted,
            )
            Text("Cargaste ${money.format(dia.cargaste ?: 0.0)} · ${formatPiezas(dia.pz)} pz · ${dia.nCodigos ?: 0} códigos")
            Text("Si se vende, tu $pctTxt: ${money.format(dia.gananciaSiVende ?: 0.0)}", color = retailGreen, fontWeight = FontWeight.SemiBold)
            Row {
                TextButton(onClick = onOpenSheet) { Text("Ver códigos") }
            }
        }
    }
}
