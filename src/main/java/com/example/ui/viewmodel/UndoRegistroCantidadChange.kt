/*
 * Reverts a quantity edit by writing the saved previous quantity back onto its entry.
 */
package com.example.ui.viewmodel

import com.example.AdminApplication
import com.example.data.local.RegistroUndoAction

internal suspend fun undoRegistroCantidadChange(action: RegistroUndoAction) {
    val dao = AdminApplication.database.registroDao
    val a = action as RegistroUndoAction.CantidadChange
    // Skips the write when the entry has since been deleted.
    if (dao.getEntryById(a.entryId) != null) {
        dao.setCantidad(a.entryId, a.previousQty)
    }
}
