/*
 * Deletes each given registro entry from the local database by its id, with one DAO call per
 * entry.
 */
package com.example.ui.viewmodel

import com.example.AdminApplication
import com.example.data.local.RegistroScanEntry

internal suspend fun deleteExportedRegistroEntries(entries: List<RegistroScanEntry>) {
    val dao = AdminApplication.database.registroDao
    entries.forEach { dao.deleteEntry(it.id) }
}
