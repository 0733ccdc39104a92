/*
 * Copies a supplier's id, name, code and purchase price onto one registro entry, leaving
 * dispatcher choice to the caller.
 */
package com.example.ui.viewmodel

import com.example.AdminApplication
import com.example.data.model.ProductoProveedor

internal suspend fun updateRegistroProveedorWrite(entryId: Long, proveedor: ProductoProveedor) {
    val dao = AdminApplication.database.registroDao
    dao.updateProveedor(
        entryId = entryId,
        provId = proveedor.proveedorId,
        nombre = proveedor.proveedorNombre ?: "",
        codigoProv = proveedor.codigoProveedor,
        precio = proveedor.precioCompra
    )
}
