/*
 * Runs the supplier update on the IO dispatcher so the database write stays off the caller's
 * thread.
 */
package com.example.ui.viewmodel

import com.example.data.model.ProductoProveedor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun updateRegistroProveedor(entryId: Long, proveedor: ProductoProveedor) {
    withContext(Dispatchers.IO) {
        updateRegistroProveedorWrite(entryId, proveedor)
    }
}
