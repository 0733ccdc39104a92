package com.example.ui.viewmodel

import com.example.AdminApplication
import com.example.data.local.RegistroUndoAction

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Borra la línea [entryId] del registro. Si [recordUndo] es true, la apila para
 * poder deshacer el borrado y emite el aviso correspondiente.
 */
suspend fun AdminViewModel.removeRegistroEntry(entryId: Long, recordUndo: Boolean) {
    val dao = AdminApplication.database.registroDao
    // An unknown id returns here, so nothing is pushed, deleted or announced.
    val entry = withContext(Dispatchers.IO) { dao.getEntryById(entryId) } ?: return
    if (recordUndo) {
        // The row read before deletion is stacked so undo can restore it.
        registroUndoStack.push(RegistroUndoAction.DeletedLine(entry))
        _registroCanUndo.value = true
    }
    withContext(Dispatchers.IO) { dao.deleteEntry(entryId) }
    if (recordUndo) {
        _undoNotice.emit(
            AdminViewModel.UndoNotice(
                "«${entry.nombre.take(40)}» quitado del registro",
                true,
            )
        )
    }
}
