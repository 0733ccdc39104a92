/*
 * Builds the sheet's PDF on the IO dispatcher, then shares it as application/pdf through
 * DocumentShareHelper. Any failure becomes a user notice, and the generating flag is cleared
 * however the call ends.
 */
package com.example.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.ui.util.DocumentShareHelper
import com.example.ui.viewmodel.AdminViewModel

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun sharePdfHoja(
    context: Context,
    viewModel: AdminViewModel,
    hojaTitulo: String,
    lineas: List<HojaLine>,
    generating: MutableState<Boolean>,
) {
    try {
        val file = withContext(Dispatchers.IO) { hojaPedidoPdfFile(context, hojaTitulo, lineas) }
        DocumentShareHelper.shareFile(context, file, "application/pdf", "Compartir PDF")
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        viewModel.notifyUser(viewModel.humanError(e, "No se pudo armar el PDF"))
    } finally {
        generating.value = false
    }
}
