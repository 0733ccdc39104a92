/*
 * Writes cur plus delta as the entry's quantity, capped above at 999_999: cur 999_990 with delta
 * 20 stores 999_999.
 */
package com.example.ui.viewmodel

import com.example.data.local.RegistroDao

internal suspend fun RegistroDao.adjustEntryQuantity(entryId: Long, cur: Int, delta: Int) {
    setCantidad(entryId, (cur + delta).coerceAtMost(999_999))
}
