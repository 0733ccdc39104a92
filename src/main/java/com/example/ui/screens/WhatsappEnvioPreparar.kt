package com.example.ui.screens

import com.example.data.model.WhatsappColaItem
import com.example.ui.viewmodel.AdminViewModel

private suspend fun prepararEnvioWhatsapp(
    cotProvId: Int,
    viewModel: AdminViewModel,
    item: WhatsappColaItem,
    cotCliId: Int,
    ventaId: Int,
    htmlApiPath: String?,
    publicBaseUrl: String,
): Pair<String, String?>? =
    when {
        cotProvId > 0 -> {
            val r = viewModel.prepararWhatsappCotizacionProveedor(cotProvId, publicBaseUrl, item.numero)
            if (r?.success != true) null else {
                (r.mensaje ?: "") to r.waUrl
            }
        }
        cotCliId > 0 -> {
            val r = viewModel.prepararWhatsappCotizacionCliente(cotCliId, publicBaseUrl, item.numero)
            if (r?.success != true) null else {
                (r.mensaje ?: "") to r.waUrl
            }
        }
        ventaId > 0 -> {
            val base = viewModel.absoluteServerUrl("").trimEnd(*charArrayOf())
            val embedHtml = !htmlApiPath.isNullOrBlank()
            val prep = viewModel.prepararWhatsappVenta(
                ventaId = ventaId,
                publicBaseUrl = base,
                whatsappNumero = item.numero,
                abrirWhatsapp = false,
                omitirEnlaceHtml = embedHtml,
            )
            val msg = prep?.mensaje
            if (prep == null || msg.isNullOrBlank()) null else msg to prep.waUrl
        }
        else -> null
    }
