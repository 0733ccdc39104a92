/*
 * Asks the view model to build an HTML catalog from the form state. On success it stores the
 * returned url in htmlListoPath for the share step and notifies the user. The generando flag is
 * cleared in finally on every exit.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.model.CatalogoGenerarRequest
import com.example.data.model.CatalogoGenerarResponse
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.CancellationException

internal class GenerarCatalogoAction(
    private val viewModel: AdminViewModel,
    private val isInvestor: Boolean,
    private val limite: MutableState<String>,
    private val soloStock: MutableState<Boolean>,
    private val investorId: State<Int>,
    private val htmlListoPath: MutableState<String?>,
    private val generando: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        try {
            // A limit that is not an integer falls back to 500, so "abc" or a blank field gives
            // 500. Investors get purchase prices and a hidden supplier, and their id is sent only
            // when it is positive.
            val resp: CatalogoGenerarResponse? = viewModel.generarCatalogo(
                CatalogoGenerarRequest(
                    limite = limite.value.toIntOrNull() ?: 500,
                    soloConStock = soloStock.value,
                    idInversor = if (isInvestor && investorId.value > 0) investorId.value else null,
                    preciosCompra = isInvestor,
                    ocultarProveedor = isInvestor,
                ),
            )
            // Success needs a non-null response, success true and a non-blank url; otherwise the
            // server message or a default text is shown.
            if (resp != null && resp.success && !resp.url.isNullOrBlank()) {
                htmlListoPath.value = resp.url
                viewModel.notifyUser("${resp.productos} productos en HTML. Compártelo abajo; no se abre Chrome.")
            } else {
                viewModel.notifyUser(resp?.message ?: "No se pudo generar")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            viewModel.notifyUser(viewModel.humanError(e, "No se pudo generar el catálogo"))
        } finally {
            generando.value = false
        }
    }
}
