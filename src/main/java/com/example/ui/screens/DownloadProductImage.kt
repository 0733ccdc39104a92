/*
 * Downloads a product's image from the given URL into ProductImageStore on the IO dispatcher, then
 * bumps the view model's image revision and tells the user whether the download succeeded.
 */
package com.example.ui.screens

import android.content.Context
import com.example.data.model.Product
import com.example.ui.util.ProductImageStore
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun downloadProductImage(
    viewModel: AdminViewModel,
    context: Context,
    product: Product,
    fullImageUrl: String,
) {
    val ok = withContext(Dispatchers.IO) {
        ProductImageStore.downloadFromUrl(context, product.id, fullImageUrl)
    }
    // This runs whatever the result, so a failed download still bumps the revision.
    viewModel.bumpImageStore()
    viewModel.notifyUser(if (ok) "Foto bajada al teléfono" else "No se pudo bajar esta foto")
}
