package com.example.ui.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.CatalogoGenerarRequest
import com.example.data.model.CatalogoGenerarResponse
import com.example.data.model.CotizacionImportPdfResponse
import com.example.data.model.GenericResponse
import com.example.data.model.Product
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class AdminViewModel(application: Application) : AndroidViewModel(application) {
    val context = application.applicationContext
    private val sessionManager = SessionManager(context)

    /**
     * Seeded once from the saved session when the view model is created.
     */
    val host = MutableStateFlow(sessionManager.getServerIp())

    suspend fun generarCatalogo(req: CatalogoGenerarRequest): CatalogoGenerarResponse? {
        // A blank host means no server is configured, so no request is attempted.
        if (host.value.isBlank()) return null
        return try {
            // The network call runs on the IO dispatcher, off the main thread.
            withContext(Dispatchers.IO) {
                getApiService().generarCatalogo(req)
            }
        } catch (e: Exception) {
            // Any failure, including network errors, becomes null, the same result as having no
            // host.
            null
        }
    }

    /** Envía una cotización de proveedor en PDF al servidor; devuelve null si no hay host o si falla. */
    suspend fun importarCotizacionPdf(bytes: ByteArray, filename: String): CotizacionImportPdfResponse? {
        if (host.value.isBlank()) return null
        return try {
            withContext(Dispatchers.IO) {
                val part = MultipartBody.Part.createFormData(
                    "pdf",
                    filename,
                    bytes.toRequestBody("application/pdf".toMediaType()),
                )
                getApiService().importarCotizacionPdf(part).body()
            }
        } catch (e: Exception) {
            Log.w("AdminViewModel", "importarCotizacionPdf: ${e.message}")
            null
        }
    }

    suspend fun subirImagenProducto(codigo: String, bytes: ByteArray, filename: String, productId: Int = 0): GenericResponse? {
        if (host.value.isBlank()) return null
        return try {
            withContext(Dispatchers.IO) {
                val fotoPart = MultipartBody.Part.createFormData("foto", filename, bytes.toRequestBody("image/jpeg".toMediaType()))
                val codigoBody = codigo.toRequestBody("text/plain".toMediaType())
                // The product-id part is null unless the id is positive, so 0 means no id is sent.
                val productIdBody = productId.takeIf { it > 0 }?.toString()?.toRequestBody("text/plain".toMediaType())
                getApiService().subirImagenProducto(fotoPart, codigoBody, productIdBody)
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Sube la foto del producto a la caja como JPG y, si se publica, refresca las imágenes
     * y el catálogo (o los productos con imágenes del inversor).
     */
    fun publicarFotoProducto(
        productId: Int,
        codigo: String,
        bytes: ByteArray,
        onDone: (Boolean, String) -> Unit
    ) {
        viewModelScope.launch {
            if (host.value.isBlank()) {
                onDone(false, "Foto en el teléfono. Conecta la PC para publicarla en el catálogo.")
                return@launch
            }
            // Publishing needs either a code or a positive id to identify the product on the
            // server.
            if (codigo.isBlank() && productId <= 0) {
                onDone(false, "Foto en el teléfono. Falta código para publicarla en la caja.")
                return@launch
            }
            try {
                // A blank code falls back to the id, which the previous check guarantees is
                // positive here. For example, code "" and id 42 give "id42".
                val codigoFinal = codigo.ifBlank { "id$productId" }
                val ext = "jpg"
                // A positive id takes precedence in the file name. Id 42 gives "foto_42.jpg"; id 0
                // with code "A1" gives "foto_A1.jpg".
                val filename = "foto_${productId.takeIf { it > 0 } ?: codigo}.$ext"
                val rsp = subirImagenProducto(codigoFinal, bytes, filename, productId)
                val ok = rsp?.success == true
                val msg = when {
                    ok -> "Foto publicada en el catálogo de la caja"
                    else -> rsp?.message ?: "No se pudo publicar en la caja"
                }
                // The result is reported before the refresh, so the caller does not wait on it.
                onDone(ok, msg)
                // The image store and the catalog are refreshed only after a successful upload.
                if (!ok) return@launch
                bumpImageStore()
                if (userRole.value == "inversor") refreshInvestorProductsWithImages { _, _ -> } else refreshCatalog()
            } catch (e: Exception) {
                onDone(false, humanError(e, "No se pudo publicar en la caja"))
            }
        }
    }

    /** Encola en segundo plano una actualización de stock. */
    fun enqueueOfflineStockUpdate(productId: Int, stock: Double, stockMinimo: Double, ubicacion: String) {
        viewModelScope.launch {
            runEnqueueOfflineStockUpdate(productId, stock, stockMinimo, ubicacion)
        }
    }

    private data class ProductFilters(
        val query: String = "",
        val category: String? = null,
        val location: String? = null,
        val stock: String? = null,
        val online: Boolean = false
    )

    data class BarcodeLookupResult(
        val product: Product,
        val scannedCode: String,
        val exactCodeMatch: Boolean
    )
}
