package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.local.SnapshotStore
import com.example.data.model.InvestorMobileAnalysisResponse
import com.example.data.model.InvestorMobileOrderLine
import com.example.data.model.Product
import com.example.data.model.ScanSessionLine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// This file shows one slice of the AdminViewModel class. This slice covers loading the investor
// analysis, sending an investor order, and editing the scanned session lines. The members below
// are declared in other slices and are used here:
//   val investorLoginMessage: MutableStateFlow<String>
//   val investorAnalysisLoading: MutableStateFlow<Boolean>
//   fun appCtx(): Application
//   private fun markLiveSnapshot()
//   fun markCachedSnapshot(at: Long)
//   private fun aplicarPctInversor(raw: Double?, esCien: Boolean?)
//   fun clearInvestorCart()
class AdminViewModel(application: Application) : AndroidViewModel(application) {

    /* —— Inversor (cliente móvil) —— */
    private val investorId = MutableStateFlow(0)
    val investorAnalysis = MutableStateFlow<InvestorMobileAnalysisResponse?>(null)
    val investorAnalysisFetchedAt = MutableStateFlow(0L)

    /* —— Sesión de búsqueda —— */
    private val scannedSession = MutableStateFlow<List<ScanSessionLine>>(emptyList())

    /** reutiliza el análisis en memoria si tiene menos de 20 min; sin red, usa la copia guardada. */
    fun loadInvestorAnalysis(force: Boolean = false) {
        val uid = investorId.value
        if (uid <= 0) return
        val frescoCache = investorAnalysis.value != null && investorAnalysis.value?.inversor?.id == uid
        val edadMs = System.currentTimeMillis() - investorAnalysisFetchedAt.value
        // Reuse the cached analysis only when it belongs to this investor and is 1 ms up to under
        // 20 minutes old (20 * 60 * 1000 = 1,200,000 ms). An age of zero or less, as after a clock
        // change, forces a reload.
        if (!force && frescoCache && edadMs in 1 until 20 * 60 * 1000L) return
        viewModelScope.launch {
            investorAnalysisLoading.value = true
            try {
                val resp = withContext(Dispatchers.IO) { api.investorMobileAnalysis(uid) }
                if (!resp.success) {
                    investorLoginMessage.value = resp.message
                } else {
                    investorAnalysis.value = resp
                    // The top-level percentage wins over the investor's own. The 100% flag is set
                    // if either source says true.
                    val pct = resp.porcentajeGanancia ?: resp.inversor?.porcentajeGanancia
                    aplicarPctInversor(pct, resp.esCienPorciento == true || resp.inversor?.esCienPorciento == true)
                    // The fetch time is stamped only after a live success. A stored fallback
                    // leaves it unchanged, so the next call tries the network again.
                    investorAnalysisFetchedAt.value = System.currentTimeMillis()
                    withContext(Dispatchers.IO) { persistInvestorAnalysis(uid, resp) }
                    markLiveSnapshot()
                }
            } catch (e: Exception) {
                // Only a thrown error falls back to the stored copy. A response with success false
                // just shows its message.
                val local = withContext(Dispatchers.IO) { investorAnalysisLocal(uid) }
                if (local != null) {
                    investorAnalysis.value = local
                    markCachedSnapshot(SnapshotStore.savedAt(appCtx(), SnapshotStore.investorAnalysisKey(uid)))
                } else if (investorAnalysis.value == null) investorLoginMessage.value = e.localizedMessage
            } finally {
                investorAnalysisLoading.value = false
            }
        }
    }

    /** envía el pedido del inversor; si se acepta, vacía el carrito. */
    fun sendInvestorOrder(
        lines: List<InvestorMobileOrderLine>,
        notes: String = "",
        onDone: (ok: Boolean, msg: String?) -> Unit,
    ) {
        val uid = investorId.value
        if (uid <= 0) {
            onDone(false, "Entra con tu PIN primero")
            return
        }
        viewModelScope.launch {
            try {
                val r = withContext(Dispatchers.IO) { sendInvestorOrderRemote(uid, lines, notes) }
                // The cart is emptied only on acceptance, before the callback runs.
                if (r.success) clearInvestorCart()
                onDone(r.success, r.message ?: if (r.success) "Pedido enviado al PC" else "No se envió")
            } catch (e: Exception) {
                onDone(false, e.localizedMessage ?: "No se pudo enviar")
            }
        }
    }

    /** escanear muchas veces sube cantidad, detalle cloud enriquecido sin recortar keys */
    fun addProductToSession(product: Product, scannedCode: String? = null) {
        val list = scannedSession.value.toMutableList()
        // Keep one line per product id: a rescan adds 1 to the count and keeps the earlier code
        // when the new one is null.
        val idx = list.indexOfFirst { it.product.id == product.id }
        if (idx != -1) {
            val old = list[idx]
            list[idx] = old.copy(
                product = product.mergeWithDetail(old.product),
                count = old.count + 1,
                scannedCode = scannedCode ?: old.scannedCode,
            )
        } else {
            list.add(ScanSessionLine(product, 1, scannedCode))
        }
        scannedSession.value = list
    }

    fun updateSessionProduct(productId: Int, updated: Product) {
        // An unknown id leaves every line as it was.
        scannedSession.value = scannedSession.value.map { l ->
            if (l.product.id == productId) l.copy(product = updated) else l
        }
    }

}
