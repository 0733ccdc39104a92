/*
 * Builds the WhatsApp message text and optional link for a queue item, choosing by the first
 * positive id in the order supplier quote, client quote, sale. It returns null when no id is
 * positive or the chosen preparation fails.
 */
package com.example.ui.screens

import com.example.data.model.WhatsappColaItem
import com.example.ui.viewmodel.AdminViewModel

internal suspend fun prepararEnvioWhatsapp(
    cotProvId: Int,
    viewModel: AdminViewModel,
    item: WhatsappColaItem,
    cotCliId: Int,
    ventaId: Int,
    htmlApiPath: String?,
    publicBaseUrl: String,
): Pair<String, String?>? =
    when {
        // A positive supplier quote id wins even if the other ids are also positive. Success must
        // be exactly true, and a null message becomes an empty string.
        cotProvId > 0 -> {
            val r = viewModel.prepararWhatsappCotizacionProveedor(cotProvId, null, item.numero)
            if (r?.success != true) null else {
                (r.mensaje ?: "") to r.waUrl
            }
        }
        cotCliId > 0 -> {
            val r = viewModel.prepararWhatsappCotizacionCliente(cotCliId, null, item.numero)
            if (r?.success != true) null else {
                (r.mensaje ?: "") to r.waUrl
            }
        }
        ventaId > 0 -> {
            val base = viewModel.absoluteServerUrl("").trimEnd('/')
            val embedHtml = !htmlApiPath.isNullOrBlank()
            val prep = viewModel.prepararWhatsappVenta(
                ventaId = ventaId,
                baseUrl = base,
                whatsapp = item.numero,
                incluirHtml = !embedHtml,
            )
            val msg = prep?.mensaje
            // The sale branch checks no success flag; a null result or a blank message counts as
            // failure.
            if (prep == null || msg.isNullOrBlank()) null else msg to prep.waUrl
        }
        else -> null
    }
