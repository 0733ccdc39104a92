/*
 * Reads each picked image URI fully into memory and wraps it as a multipart part named fotos.
 */
package com.example.ui.viewmodel

import android.app.Application
import android.net.Uri
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

internal fun uploadEvidenceParts(viewModel: AdminViewModel, uris: List<Uri>): List<MultipartBody.Part> {
    val resolver = viewModel.getApplication<Application>().contentResolver
    return uris.mapNotNull { uri ->
        val bytes = resolver.openInputStream(uri)?.use { it.readBytes() } ?: return@mapNotNull null
        if (bytes.isEmpty() || bytes.size > 12 * 1024 * 1024) return@mapNotNull null
        val body = bytes.toRequestBody("image/jpeg".toMediaType())
        MultipartBody.Part.createFormData("fotos", "factura_${System.currentTimeMillis()}.jpg", body)
    }
}
