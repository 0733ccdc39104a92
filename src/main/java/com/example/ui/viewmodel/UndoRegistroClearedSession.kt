/*
 * Undoes a session clear by inserting every saved entry again, one at a time, under the session id
 * passed in rather than the stored one.
 */
package com.example.ui.viewmodel

import com.example.AdminApplication
import com.example.data.local.RegistroUndoAction

internal suspend fun undoRegistroClearedSession(action: RegistroUndoAction, sessionId: String) {
    val dao = AdminApplication.database.registroDao
    val a = action as RegistroUndoAction.ClearedSession
    a.entries.forEach { e ->
        // Reinsertamos con id nuevo bajo el sessionId indicado.
        dao.insert(e.copy(id = 0L, sessionId = sessionId))
    }
}
