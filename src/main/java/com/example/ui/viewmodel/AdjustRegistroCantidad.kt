/*
 * Applies a quantity change to a stored registro entry: non-negative deltas go straight to the
 * DAO, while a decrement at quantity 1 or below removes the entry, and any other decrement is
 * recorded for undo and announced.
 */
package com.example.ui.viewmodel

import com.example.AdminApplication
import com.example.data.local.RegistroUndoAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AdminViewModel.adjustRegistroCantidad(delta: Int, entryId: Long) {
    val dao = AdminApplication.database.registroDao
    val entry =
        withContext(Dispatchers.IO) { dao.getEntry(entryId) } ?: return
    val cur = entry.cantidad
    if (delta >= 0) {
        withContext(Dispatchers.IO) { dao.adjustEntryQuantity(entryId, cur, delta) }
        return
    }
    if (cur <= 1) {
        removeRegistroEntry(entryId, true)
        return
    }
    // Saves the quantity from before the change, e.g. 5, so undo can restore it.
    registroUndoStack.push(RegistroUndoAction.CantidadChange(entryId, cur))
    _registroCanUndo.value = true
    withContext(Dispatchers.IO) { dao.decrementEntryQuantity(entryId, cur) }
    _undoNotice.emit(
        AdminViewModel.UndoNotice(
            "−1 ${entry.unidadCorta ?: entry.unidad ?: "pz"} · ${entry.nombre.take(36)}",
            true,
        )
    )
}
