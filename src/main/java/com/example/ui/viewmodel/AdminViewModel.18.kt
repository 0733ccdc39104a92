package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.CajaCerrarTurnoRequest
import com.example.data.model.CajaCerrarTurnoResponse
import com.example.data.model.CajaTurnoAbiertoResponse
import com.example.data.model.Product
import com.example.data.model.ReportFileResponse
import com.example.data.model.ReportGenerationRequest
import com.example.data.model.ScanSessionLine
import com.example.data.model.ScanUndoAction
import com.example.ui.util.UndoStack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdminViewModel(application: Application) : AndroidViewModel(application) {

    val isOnline = MutableStateFlow(false)

    private val scannedSession = MutableStateFlow<List<ScanSessionLine>>(emptyList())
    private val scanUndoStack = UndoStack<ScanUndoAction>()
    private val _scanCanUndo = MutableStateFlow(false)
    private val _undoNotice = MutableSharedFlow<UndoNotice>()

    fun removeProductFromSession(product: Product) {
        val currentSession = scannedSession.value.toMutableList()
        val index = currentSession.indexOfFirst { it.product.id == product.id }
        if (index != -1) {
            val line = currentSession[index]
            if (line.count > 1) {
                // The previous count is pushed before the decrement, so one undo restores exactly
                // one step.
                scanUndoStack.push(
                    ScanUndoAction.CountChange(
                        productId = product.id,
                        previousCount = line.count,
                        scannedCode = line.scannedCode
                    )
                )
                _scanCanUndo.value = true
                currentSession[index] = line.copy(count = line.count - 1)
                viewModelScope.launch {
                    _undoNotice.emit(UndoNotice("Cantidad reducida en cola", false))
                }
            } else {
                scanUndoStack.push(ScanUndoAction.RemovedLine(line))
                _scanCanUndo.value = true
                currentSession.removeAt(index)
                viewModelScope.launch {
                    // The name is cut to 40 characters to keep the notice short.
                    _undoNotice.emit(UndoNotice("\u00ab${product.nombre.take(40)}\u00bb quitado de la cola", false))
                }
            }
        }
        scannedSession.value = currentSession
    }

    fun clearSession() {
        val snapshot = scannedSession.value
        // An empty queue pushes no undo entry, so there is never an undo that restores nothing.
        if (snapshot.isEmpty()) return
        scanUndoStack.push(ScanUndoAction.ClearedSession(snapshot))
        _scanCanUndo.value = true
        scannedSession.value = emptyList()
        viewModelScope.launch {
            _undoNotice.emit(UndoNotice("Cola del esc\u00e1ner vaciada (${snapshot.size} l\u00ednea(s))", false))
        }
    }

    fun undoScanSession() {
        val action = scanUndoStack.pop() ?: return
        when (action) {
            is ScanUndoAction.RemovedLine -> {
                val session = scannedSession.value.toMutableList()
                val idx = session.indexOfFirst { it.product.id == action.line.product.id }
                // If the product was scanned again after removal, the counts are added together.
                // For example, a restored count of 2 plus a current count of 1 gives 3.
                if (idx >= 0) {
                    // Merge the restored line into an existing line for the same product
                    val existing = session[idx]
                    session[idx] = existing.copy(
                        count = existing.count + action.line.count,
                        scannedCode = action.line.scannedCode ?: existing.scannedCode
                    )
                } else {
                    session.add(action.line)
                }
                scannedSession.value = session
            }
            is ScanUndoAction.CountChange -> {
                val session = scannedSession.value.toMutableList()
                val idx = session.indexOfFirst { it.product.id == action.productId }
                // If the line was removed since the decrement, this undo entry is consumed without
                // changing anything.
                if (idx >= 0) {
                    session[idx] = session[idx].copy(count = action.previousCount)
                    scannedSession.value = session
                }
            }
            is ScanUndoAction.ClearedSession -> {
                // This replaces the whole queue with the snapshot, so any lines scanned after the
                // clear are dropped rather than merged.
                scannedSession.value = action.lines
            }
        }
        // This is recomputed from the stack, because an undo can leave earlier entries that can
        // still be undone.
        _scanCanUndo.value = scanUndoStack.isNotEmpty()
    }

    suspend fun generatePdf(tipo: String, inicio: String, fin: String): ReportFileResponse =
        withContext(Dispatchers.IO) {
            val response = apiService.generatePdfReport(
                ReportGenerationRequest(tipo, inicio, fin, "pdf")
            )
            response
        }

    suspend fun generateHtml(tipo: String, inicio: String, fin: String): ReportFileResponse =
        withContext(Dispatchers.IO) {
            val response = apiService.generateHtmlReport(
                ReportGenerationRequest(tipo, inicio, fin, "html")
            )
            response
        }

    suspend fun fetchCajaTurnoAbierto(): CajaTurnoAbiertoResponse {
        return withContext(Dispatchers.IO) {
            val response = apiService.getCajaTurnoAbierto()
            // Only a successful response marks the app online. A failure leaves the connection
            // state as it was.
            if (response.success) {
                isOnline.value = true
                connectionError.value = null
            }
            response
        }
    }

    suspend fun cerrarCajaTurno(
        montoCierre: Double,
        empleadoCierre: String?,
        notas: String?,
        generarDocumentos: Boolean = true
    ): CajaCerrarTurnoResponse {
        return withContext(Dispatchers.IO) {
            apiService.cerrarCajaTurno(
                CajaCerrarTurnoRequest(
                    montoCierre = montoCierre,
                    empleadoCierre = empleadoCierre?.takeIf { it.isNotBlank() },
                    notas = notas?.takeIf { it.isNotBlank() },
                    generarDocumentos = generarDocumentos
                )
            )
        }
    }

}
