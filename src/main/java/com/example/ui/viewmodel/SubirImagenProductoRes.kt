/*
 * Uploads product image bytes as a JPEG multipart part named imagen, together with text parts for
 * the code and id, through apiService.
 */
package com.example.ui.viewmodel

import com.example.data.model.GenericResponse
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun AdminViewModel.subirImagenProductoRes(bytes: ByteArray, codigo: String, productId: Int, filename: String): GenericResponse {
        val body = bytes.toRequestBody("image/jpeg".toMediaType())
        val codigoPart = codigo.toRequestBody("text/plain".toMediaType())
        // A productId of zero or less is sent as an empty text part instead of a number.
        val idPart = (if (productId > 0) productId.toString() else "").toRequestBody("text/plain".toMediaType())
        val multipart = MultipartBody.Part.createFormData("imagen", filename, body)
        return apiService.subirImagenProducto(multipart, codigoPart, idPart)
    }
