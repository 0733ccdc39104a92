/*
 * Starts a new registro scan session. A non-empty snapshot of the current lines is pushed as an
 * undo action, the old session's rows are cleared from the database on IO, and a new random
 * session id is set. An undo notice is emitted only when lines were removed.
 */
package com.example.ui.viewmodel

import com.example.AdminApplication
import com.example.data.local.RegistroScanEntry
import com.example.data.local.RegistroUndoAction
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Inicia una nueva sesión de registro y permite deshacer el listado quitado. */
internal suspend fun nuevaSesionRegistro(model: AdminViewModel, snapshot: List<RegistroScanEntry>, old: String) {
        if (snapshot.isNotEmpty()) {
            model.registroUndoStack.push(
                RegistroUndoAction.ClearedSession(snapshot)
            )
            model._registroCanUndo.value = true
        }
        withContext(Dispatchers.IO) { AdminApplication.database.registroDao.clearSession(old) }
        model.registroSessionId.value = UUID.randomUUID().toString()
        if (snapshot.isNotEmpty()) {
            model._undoNotice.emit(
                AdminViewModel.UndoNotice(
                    "Nueva sesión · se quitaron ${snapshot.size} línea(s) del listado",
                    true,
                )
            )
        }
    }
