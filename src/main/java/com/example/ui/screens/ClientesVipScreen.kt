package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.ClienteFrecuente
import com.example.ui.components.AppEmptyState
import com.example.ui.components.RetailTopBar
import com.example.ui.theme.retailGreen
import com.example.ui.theme.retailMuted
import com.example.ui.viewmodel.AdminViewModel

/** Clientes VIP: the PC's frequent customers with their level and points. */
@Composable
fun ClientesVipScreen(viewModel: AdminViewModel, onBack: () -> Unit) {
    val clientes = remember { mutableStateOf<List<ClienteFrecuente>>(emptyList()) }
    val cargando = remember { mutableStateOf(true) }
    LaunchedEffect(Unit) {
        clientes.value = viewModel.fetchClientesVip()
        cargando.value = false
    }
    Scaffold(topBar = { RetailTopBar("Clientes VIP", "${clientes.value.size} clientes frecuentes", onBack) }) { padding ->
        when {
            cargando.value -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            clientes.value.isEmpty() -> AppEmptyState(Icons.Default.Person, "Sin clientes frecuentes", "El PC aún no tiene clientes con compras registradas.", Modifier.padding(padding).padding(24.dp))
            else -> LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                items(clientes.value) { c ->
                    Card(Modifier.fillMaxWidth()) {
                        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text(c.nombre ?: "Cliente", fontWeight = FontWeight.Bold)
                                Text("${c.nivel ?: "-"} · ${c.puntos ?: 0} puntos", color = retailGreen)
                                c.telefono?.let { Text(it, color = retailMuted) }
                            }
                        }
                    }
                }
            }
        }
    }
}
