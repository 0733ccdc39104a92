/*
 * Inserts a scan entry through the DAO and returns the Long that insert gives back.
 */
package com.example.ui.viewmodel

import com.example.data.local.RegistroDao
import com.example.data.local.RegistroScanEntry

internal suspend fun RegistroDao.insertEntry(entry: RegistroScanEntry): Long = insert(entry)
