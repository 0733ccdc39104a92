package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.InvestorMobileAnalysisResponse
import com.example.data.model.InvestorMobileOrderLine
import com.example.data.model.InvestorMobilePanelResponse
import com.example.data.model.MovilModulos
import com.example.data.model.Product
import com.example.data.model.TicketCorteDetalle
import com.example.ui.util.OcrHit
import com.example.ui.util.RhoexSheetLine
import com.example.ui.util.appendOcrHitsToSheet
import com.example.ui.util.emptyRhoexSheet
import com.example.ui.util.mensajeErrorHumano
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class AdminViewModel(application: Application) : AndroidViewModel(application) {

    val investorId = MutableStateFlow<Int?>(null)
    val investorName = MutableStateFlow<String?>(null)
    val investorPct = MutableStateFlow<Double?>(null)
    val sesionHasta = MutableStateFlow<Long?>(null)
    /** Nombre del usuario del login (persona). */
    val loginUsuarioNombre = MutableStateFlow<String?>(null)
    val modulosMovil = MutableStateFlow(MovilModulos())
    /** Datos del inversionista. */
    val investorPanel = MutableStateFlow<InvestorMobilePanelResponse?>(null)
    val investorPanelLoading = MutableStateFlow(false)
    val ticketCorteDetalle = MutableStateFlow<TicketCorteDetalle?>(null)
    val ticketCorteError = MutableStateFlow<String?>(null)
    val ticketCorteCargando = MutableStateFlow(false)
    val investorLoginMessage = MutableStateFlow<String?>(null)
    val investorDays = MutableStateFlow(30)
    val investorCart = MutableStateFlow<List<InvestorMobileOrderLine>>(emptyList())
    val investorAnalysis = MutableStateFlow<InvestorMobileAnalysisResponse?>(null)
    val investorAnalysisLoading = MutableStateFlow(false)
    /** Última descarga de snapshot. */
    val lastSnapshotAt = MutableStateFlow<Long?>(null)
    val snapshotFromCache = MutableStateFlow(false)
    /** Última vez que el snapshot se trajo del servidor. */
    val investorAnalysisFetchedAt = MutableStateFlow<Long?>(null)
    val investorAnalysisViewDays = MutableStateFlow(30)
    val investorEvidenceNotice = MutableStateFlow<String?>(null)

    /** Indica si hay que pedir la fecha de cumpleaños al inversionista. */
    val pedirFechaCumple = MutableStateFlow(false)

    /** Aviso breve para el usuario. */
    private val _flashNotice = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val flashNotice: SharedFlow<String> = _flashNotice.asSharedFlow()

    fun notifyUser(message: String) {
        val m = message.trim()
        if (m.isBlank()) return
        // tryEmit never suspends. With no collector the message is lost, and with 8 unread
        // messages pending it is dropped.
        _flashNotice.tryEmit(m)
    }

    /** Convierte errores técnicos (timeout, json, etc.) a un mensaje corto y entendible. */
    fun humanError(t: Throwable, fallback: String = "No se pudo completar"): String =
        mensajeErrorHumano(t, fallback)

    /** Revisión del almacén de imágenes; sube con [bumpImageStore]. */
    val imageStoreRevision = MutableStateFlow(0)
    val imageDlProgress = MutableStateFlow(0 to 0)
    val imageDlRunning = MutableStateFlow(false)

    /** Hoja Rhoex en borrador. */
    val rhoexRows = MutableStateFlow<List<RhoexSheetLine>>(emptyList())

    fun bumpImageStore() {
        imageStoreRevision.value += 1
    }

    /** Revalida en segundo plano las miniaturas de la lista si hay servidor configurado. */
    private fun revalidarMiniaturas(lista: List<Product>) {
        // With no server base URL configured, nothing is revalidated and the revision is not
        // bumped.
        if (serverBaseUrl().isBlank()) return
        viewModelScope.launch(Dispatchers.IO) {
            if (lista.isEmpty()) return@launch
            bumpImageStore()
        }
    }

    private var rhoexUidSeq = 0L

    /** Cada fila de la hoja recibe un `uid` único. */
    fun nextRhoexUid(): Long = ++rhoexUidSeq

    fun replaceRhoexRows(lines: List<RhoexSheetLine>) {
        rhoexRows.value = if (lines.isEmpty()) emptyRhoexSheet(::nextRhoexUid) else lines
    }

    fun appendOcrHitsToRhoex(hits: List<OcrHit>): Int {
        val (next, added) = appendOcrHitsToSheet(rhoexRows.value, hits, ::nextRhoexUid)
        // The list is only republished when something was added, so collectors see no change for
        // zero hits.
        if (added > 0) rhoexRows.value = next
        return added
    }

    /**
     * A row counts as filled under the same rule that addProductToRhoex uses to find a blank row
     * to reuse.
     */
    fun rhoexFilledCount(): Int = rhoexRows.value.count { it.codigo.isNotBlank() || it.nombre.isNotBlank() }

    /**
     * Cantidad en la hoja (ROHEX) para el mismo producto.
     */
    fun qtyInRhoex(productId: Int, codigo: String?): Double {
        val c = codigo?.trim().orEmpty()
        // The first row whose positive productId matches, or whose code matches ignoring case,
        // wins. Later duplicates are not summed.
        val row = rhoexRows.value.firstOrNull { x ->
            (productId > 0 && x.productId == productId) ||
                (c.isNotBlank() && x.codigo.equals(c, ignoreCase = true))
        } ?: return 0.0
        return row.pz.toDoubleOrNull() ?: 0.0
    }

    /**
     * Si ya existe el mismo producto (ID o código), **suma 1 pz**; si no, agrega fila.
     * @return cantidad de piezas resultante (0 si no hay código ni nombre)
     */
    fun addProductToRhoex(nombre: String, codigo: String, productId: Int?): Double {
        val code = codigo.trim()
        val name = nombre.trim()
        if (code.isBlank() && name.isBlank()) return 0.0
        // A productId of zero or less is treated as absent, and matching then falls back to the
        // code alone.
        val pid = productId?.takeIf { it > 0 }
        val list = rhoexRows.value.toMutableList()
        val existingIdx = list.indexOfFirst { x ->
            (pid != null && x.productId == pid) ||
                (code.isNotBlank() && x.codigo.equals(code, ignoreCase = true))
        }
        // A "pz" that does not parse as a number counts as 0, so that row restarts at 1.
        val next = if (existingIdx >= 0) {
            (list[existingIdx].pz.toDoubleOrNull() ?: 0.0) + 1.0
        } else {
            1.0
        }
        // Whole quantities drop the decimal part and others keep one decimal, e.g. 3.0 becomes "3"
        // and 2.5 becomes "2.5".
        val qty = next.let { n -> if (n == n.toLong().toDouble()) n.toLong().toString() else "%.1f".format(n) }
        // En "más 1" conservamos datos previos salvo campo explícito nuevo (solo lo pisamos si trae texto).
        val row = RhoexSheetLine(
            uid = if (existingIdx >= 0) list[existingIdx].uid else nextRhoexUid(),
            codigo = if (code.isNotBlank()) code else (list.getOrNull(existingIdx)?.codigo.orEmpty()),
            nombre = if (name.isNotBlank()) name else (list.getOrNull(existingIdx)?.nombre.orEmpty()),
            pz = qty,
            tipo = "Catálogo",
            productId = pid ?: list.getOrNull(existingIdx)?.productId,
        )
        // A matched row keeps its position and uid. Only new products take the first blank row or
        // go to the end.
        if (existingIdx >= 0) {
            list[existingIdx] = row
        } else {
            // Reutilizamos la primera fila vacía, si la hay.
            val firstBlank = list.indexOfFirst { x ->
                x.codigo.isBlank() && x.nombre.isBlank()
            }
            if (firstBlank >= 0) list[firstBlank] = row else list.add(row)
        }
        rhoexRows.value = list
        return next
    }

    fun setRhoexLinePz(uid: Long, pz: Double) {
        // Zero or a negative quantity removes the line instead of storing it.
        if (pz <= 0.0) {
            removeRhoexLine(uid)
            return
        }
        // Uses the same format as addProductToRhoex, so 4.0 is stored as "4".
        val qty = pz.let { n -> if (n == n.toLong().toDouble()) n.toLong().toString() else "%.1f".format(n) }
        rhoexRows.value = rhoexRows.value.map { if (it.uid == uid) it.copy(pz = qty) else it }
    }

    fun removeRhoexLine(uid: Long) {
        // Goes through replaceRhoexRows so that removing the last row leaves a fresh empty sheet,
        // not an empty list.
        replaceRhoexRows(rhoexRows.value.filter { it.uid != uid })
    }

    fun clearRhoexSheet() {
        rhoexRows.value = emptyRhoexSheet(::nextRhoexUid)
    }

}
