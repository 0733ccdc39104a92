/*
 * Records enough state to reverse one scan step: a count change, one removed line, or a whole
 * cleared session.
 */
package com.example.data.model

sealed class ScanUndoAction {
    data class CountChange(
        val productId: Int,
        val previousCount: Int,
        val scannedCode: String?
    ) : ScanUndoAction()

    data class RemovedLine(
        val line: ScanSessionLine
    ) : ScanUndoAction()

    data class ClearedSession(
        val lines: List<ScanSessionLine>
    ) : ScanUndoAction()
}
