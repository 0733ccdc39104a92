/*
 * Puts a removed entry back by inserting it unchanged and returns the insert's Long result.
 */
package com.example.ui.viewmodel

import com.example.AdminApplication
import com.example.data.local.RegistroScanEntry

internal suspend fun undoRegistroRestoreEntry(restored: RegistroScanEntry): Long {
    val dao = AdminApplication.database.registroDao
    return dao.insert(restored)
}
