/*
 * Writes cur minus one as the entry's quantity, so 3 stores 2.
 */
package com.example.ui.viewmodel

import com.example.data.local.RegistroDao

internal suspend fun RegistroDao.decrementEntryQuantity(entryId: Long, cur: Int) {
    setCantidad(entryId, cur - 1)
}
