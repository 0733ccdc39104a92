/*
 * Undo records for scan lines, each holding what is needed to restore a deleted line, a quantity
 * or a cleared session.
 */
package com.example.data.local

sealed class RegistroUndoAction {

    data class DeletedLine(val entry: RegistroScanEntry) : RegistroUndoAction()

    data class CantidadChange(
        val entryId: Long,
        val previousQty: Int,
    ) : RegistroUndoAction()

    data class ClearedSession(val entries: List<RegistroScanEntry>) : RegistroUndoAction()
}
