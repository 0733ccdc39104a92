/*
 * Wraps the PDF bytes as an application/pdf request body inside a multipart form part named
 * archivo, keeps the caller's filename, and uploads the part through the view model's API service.
 */
package com.example.ui.viewmodel

import com.example.data.model.CotizacionImportPdfResponse

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

// Sube los bytes del PDF de cotización como parte multipart "archivo".
internal suspend fun importarCotizacionPdf(
        bytes: ByteArray,
        filename: String,
        model: AdminViewModel
    ): CotizacionImportPdfResponse {
        val body = bytes.toRequestBody("application/pdf".toMediaType())
        val part = MultipartBody.Part.createFormData("archivo", filename, body)
        return model.apiService.importarCotizacionPdf(part)
    }
