/*
 * Sends prebuilt photo parts to the investor evidence endpoint for the given id, plus a fixed
 * inversor field and the notes, both as plain text.
 */
package com.example.ui.viewmodel

import com.example.data.model.GenericResponse
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun requestInvestorEvidenceUpload(
    viewModel: AdminViewModel,
    id: Int,
    parts: List<MultipartBody.Part>,
    notes: String,
): GenericResponse =
    viewModel.apiService.uploadInvestorEvidence(
        id,
        parts,
        "inversor".toRequestBody("text/plain".toMediaType()),
        notes.toRequestBody("text/plain".toMediaType()),
    )
