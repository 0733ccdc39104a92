package com.example.ui.screens

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.ui.viewmodel.AdminViewModel

/** Asks a signed-in investor once for their birthday (pedirFechaCumple), saved on the PC. */
@Composable
fun InvestorCumpleDialog(viewModel: AdminViewModel) {
    val pedir by viewModel.pedirFechaCumple.collectAsState()
    if (!pedir) return
    val context = LocalContext.current
    var fecha by remember { mutableStateOf("") }
    var guardando by remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = {},
        title = { Text("¿Cuándo es tu cumpleaños?") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Ese día te llega un mensaje de la tienda.")
                OutlinedTextField(value = fecha, onValueChange = { fecha = it.take(10) }, label = { Text("aaaa-mm-dd") }, singleLine = true)
            }
        },
        confirmButton = {
            TextButton(enabled = !guardando, onClick = {
                guardando = true
                viewModel.guardarFechaCumple(fecha) { _, msg ->
                    guardando = false
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                }
            }) { Text("Guardar") }
        },
        dismissButton = { TextButton(onClick = { viewModel.omitirFechaCumple() }) { Text("Ahora no") } },
    )
}
