package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.ui.viewmodel.AdminViewModel

/**
 * Archiva tickets sin WhatsApp y muestra el resultado al usuario.
 */
suspend fun archiveWhatsappTickets(
    viewModel: AdminViewModel,
    context: Context,
    archivando: MutableState<Boolean>
) {
    // The returned value is shown as the toast text without further checks.
    val ok = viewModel.archivarTicketsSinWhatsapp(30)
    Toast.makeText(context, ok, Toast.LENGTH_LONG).show()
    // Reset only after the toast; if archiving throws, the flag stays true.
    archivando.value = false
}
