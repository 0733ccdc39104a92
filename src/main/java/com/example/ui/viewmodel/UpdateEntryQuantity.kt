/*
 * Adds qty to the existing entry's own cantidad and stores it under that entry's id, so 4 plus 2
 * stores 6.
 */
package com.example.ui.viewmodel

import com.example.data.local.RegistroDao
import com.example.data.local.RegistroScanEntry

internal suspend fun RegistroDao.updateEntryQuantity(existing: RegistroScanEntry, qty: Int) {
    setCantidad(existing.id, existing.cantidad + qty)
}
