/*
 * Shows a date range's sales, expense and income totals from the PC, plus up to 50 sale rows. It
 * also asks the PC for a PDF or HTML report file of the chosen type over the same range. The range
 * defaults to the last seven days and is loaded once on entry; after editing the dates, Actualizar
 * reloads them. Each generate button has its own busy flag and shares lastUrl with the helper, and
 * the "Abrir reporte" button appears once that URL is non-blank.
 */
package com.example.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.components.PhonePageHeader
import com.example.ui.theme.retailDanger
import com.example.ui.theme.retailGreen
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Reports (Insights tab, staff): sales, expenses and incomes of a date range from the PC
 * (refreshReports), and the PDF/HTML report files the PC generates for that range.
 */
@Composable
fun ReportsScreen(viewModel: AdminViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val sales by viewModel.salesReport.collectAsState()
    val expenses by viewModel.expenseReport.collectAsState()
    val incomes by viewModel.incomeReport.collectAsState()
    val loading by viewModel.loadingReports.collectAsState()
    // Formatted in the device's time zone. Locale.US keeps the digits ASCII in the yyyy-MM-dd
    // text.
    val today = remember { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()) }
    // Six days of milliseconds back from now, so the default range is seven days counting today.
    val startDate = remember { mutableStateOf(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(System.currentTimeMillis() - 6 * 86_400_000L))) }
    val endDate = remember { mutableStateOf(today) }
    val reportType = remember { mutableStateOf("ventas") }
    // While this is blank there is no "Abrir reporte" button.
    val lastUrl = remember { mutableStateOf("") }
    val generatingPdf = remember { mutableStateOf(false) }
    val generatingHtml = remember { mutableStateOf(false) }
    val money = remember { dashboardMoney }

    // Loads only the default range. Edited dates take effect when Actualizar is pressed.
    LaunchedEffect(Unit) { viewModel.refreshReports(startDate.value, endDate.value) }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        PhonePageHeader("Reportes", if (loading) "Cargando…" else "${startDate.value} a ${endDate.value}", "📊")
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // The dates are free text and are not checked here before they go to refreshReports.
            OutlinedTextField(startDate.value, { startDate.value = it }, label = { Text("Desde") }, singleLine = true, modifier = Modifier.weight(1f))
            OutlinedTextField(endDate.value, { endDate.value = it }, label = { Text("Hasta") }, singleLine = true, modifier = Modifier.weight(1f))
        }
        // Disabled while loading, so refreshes do not overlap from this button.
        Button(onClick = { viewModel.refreshReports(startDate.value, endDate.value) }, enabled = !loading) { Text("Actualizar") }
        Card(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(12.dp)) {
                // A report that has not loaded (null) shows counts and amounts of 0.
                Text("Ventas (${sales?.totalVentas ?: 0})", fontSize = 12.sp)
                Text(money.format(sales?.montoTotal ?: 0.0), fontSize = 22.sp, fontWeight = FontWeight.Black, color = retailGreen)
                Text("Gastos (${expenses?.totalGastos ?: 0}): ${money.format(expenses?.montoTotal ?: 0.0)}", color = retailDanger)
                Text("Ingresos: ${money.format(incomes?.totalIngresos ?: 0.0)}")
                Text("Ingresos adicionales: ${money.format(incomes?.ingresosAdicionales ?: 0.0)}", fontSize = 12.sp)
            }
        }
        // Only the first 50 sales are listed, while the totals above cover the whole range.
        sales?.ventas.orEmpty().take(50).forEach { v ->
            Text("${v.fecha.orEmpty()}  ${money.format(v.resolvedMonto())}", fontSize = 12.sp)
        }
        Text("Archivo del reporte", fontWeight = FontWeight.Bold)
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // The chip text itself is the report type passed to the generators.
            listOf("ventas", "gastos", "ingresos", "inventario").forEach { t ->
                FilterChip(selected = reportType.value == t, onClick = { reportType.value = t }, label = { Text(t) })
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // The flag is set before launching, so a second tap is blocked at once. The flag state
            // goes to the helper with the dates, the type and lastUrl.
            OutlinedButton(enabled = !generatingPdf.value, onClick = {
                generatingPdf.value = true
                scope.launch { generatePdfReport(viewModel, context, reportType, startDate, endDate, lastUrl, generatingPdf) }
            }) { Text("Generar PDF") }
            // HTML has its own flag, so a PDF and an HTML report can be generated at the same
            // time.
            OutlinedButton(enabled = !generatingHtml.value, onClick = {
                generatingHtml.value = true
                scope.launch { generateHtmlReport(viewModel, context, reportType, startDate, endDate, lastUrl, generatingHtml) }
            }) { Text("Generar HTML") }
        }
        if (lastUrl.value.isNotBlank()) {
            // runCatching keeps a URL that no app can open from crashing the screen.
            Button(onClick = {
                runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(lastUrl.value)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
            }) { Text("Abrir reporte") }
        }
    }
}
