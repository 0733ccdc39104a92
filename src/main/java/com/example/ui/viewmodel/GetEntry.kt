/*
 * Fetches one scan entry by id through the DAO; the result is nullable.
 */
package com.example.ui.viewmodel

import com.example.data.local.RegistroDao
import com.example.data.local.RegistroScanEntry

internal suspend fun RegistroDao.getEntry(entryId: Long): RegistroScanEntry? = getEntryById(entryId)
