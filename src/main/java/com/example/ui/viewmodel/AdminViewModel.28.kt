package com.example.ui.viewmodel

import android.app.Application
import android.net.Uri
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.ClienteFrecuente
import com.example.data.model.InvestorEvidenceItem
import com.example.data.model.InvestorEvidenceMarkRequest
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

class AdminViewModel(application: Application) : AndroidViewModel(application) {

    private val host = MutableStateFlow("")

    private val investorId = MutableStateFlow(0)

    val investorEvidenceItems = MutableStateFlow<List<InvestorEvidenceItem>>(emptyList())

    suspend fun fetchClientesVip(): List<ClienteFrecuente> {
        // With a blank host no request is made. Errors and unsuccessful responses also return an
        // empty list, so callers cannot tell a failure from no clients.
        if (host.value.isBlank()) return emptyList()
        return try {
            val resp = withContext(Dispatchers.IO) { apiService.getClientesFrecuentes() }
            if (resp.success) resp.clientes ?: emptyList() else emptyList()
        } catch (_: Exception) {
            emptyList()
        }
    }

    fun loadInvestorEvidence() {
        val invId = investorId.value
        if (invId <= 0) return
        viewModelScope.launch {
            investorEvidenceLoading.value = true
            try {
                val resp = withContext(Dispatchers.IO) { loadInvestorEvidenceResponse(invId) }
                if (resp.success) investorEvidenceItems.value = resp.evidencias ?: emptyList()
            } catch (e: Exception) {
                android.util.Log.w("AdminViewModel", "loadInvestorEvidence: ${e.message}")
            } finally {
                // This is cleared in finally, so the loading flag never stays on after an
                // exception.
                investorEvidenceLoading.value = false
            }
        }
    }

    fun syncInvestorEvidenceOnConnect() {
        val invId = investorId.value
        if (invId <= 0) return
        viewModelScope.launch {
            try {
                val synced = withContext(Dispatchers.IO) { downloadPendingInvestorEvidence(invId) }
                if (synced > 0) {
                    investorEvidenceNotice.value = "Llegaron $synced foto(s) de factura/nota"
                    // The list is reloaded only when at least one photo arrived.
                    loadInvestorEvidence()
                }
            } catch (e: Exception) {
                android.util.Log.w("AdminViewModel", "syncInvestorEvidenceOnConnect: ${e.message}")
            }
        }
    }

    // Downloads pending evidence photos not yet stored locally, then marks the stored ones as delivered.
    private suspend fun downloadPendingInvestorEvidence(invId: Int): Int {
        val listResp = apiService.listInvestorEvidence(invId, estado = 1)
        if (!listResp.success) return 0
        val pendientes = listResp.evidencias ?: emptyList()
        if (pendientes.isEmpty()) return 0
        val dir = java.io.File(getApplication<Application>().filesDir, "evidencias/inv_$invId")
        dir.mkdirs()
        val entregadas = mutableListOf<Int>()
        for (item in pendientes) {
            // Items without an id cannot be stored or marked, so they are skipped.
            val id = item.id ?: continue
            val archivo = java.io.File(dir, "ev_$id.jpg")
            // A zero-length file counts as missing and is downloaded again. A non-empty file is
            // reused without another request.
            if (!archivo.exists() || archivo.length() == 0L) {
                val response = apiService.downloadInvestorEvidence(invId, id)
                if (!response.isSuccessful) continue
                val body = response.body() ?: continue
                archivo.outputStream().use { output -> body.byteStream().copyTo(output) }
            }
            // Only files that exist and are non-empty are marked delivered, so a failed or skipped
            // download stays pending for the next sync.
            if (archivo.exists() && archivo.length() > 0L) entregadas.add(id)
        }
        if (entregadas.isNotEmpty()) {
            apiService.markInvestorEvidenceDelivered(invId, InvestorEvidenceMarkRequest(entregadas))
        }
        return entregadas.size
    }

    fun uploadInvestorEvidenceUris(uris: List<Uri>, notes: String, onDone: (Boolean, String) -> Unit) {
        val invId = investorId.value
        if (invId <= 0) {
            // Without an investor session, onDone is called at once and no coroutine is started.
            onDone(false, "Sin sesión de inversor")
            return
        }
        viewModelScope.launch {
            uploadEvidenceFiles(onDone, this@AdminViewModel, uris, invId, notes)
        }
    }

    fun localInvestorEvidenceFile(evidenceId: Int): File? {
        val invId = investorId.value
        if (invId <= 0) return null
        // This path must match the one downloadPendingInvestorEvidence writes to, or stored photos
        // will not be found.
        val f = java.io.File(getApplication<Application>().filesDir, "evidencias/inv_$invId/ev_$evidenceId.jpg")
        return f.takeIf { it.isFile && it.length() > 0 }
    }
}
