/*
 * Marks a queue item as sent; only on success does it show a short toast and reload the list.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast

import com.example.ui.viewmodel.AdminViewModel

internal suspend fun marcarColaEnviadaAviso(
    viewModel: AdminViewModel,
    id: String,
    context: Context,
    onReload: () -> Unit,
) {
    if (viewModel.marcarColaEnviada(id)) {
        Toast.makeText(context, "Marcado enviado", Toast.LENGTH_SHORT).show()
        onReload()
    }
}
