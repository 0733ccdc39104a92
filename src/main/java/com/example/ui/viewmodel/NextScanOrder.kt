/*
 * Returns the DAO's maxScanOrder for the session unchanged, adding nothing, and the result is
 * nullable.
 */
package com.example.ui.viewmodel

import com.example.data.local.RegistroDao

internal suspend fun RegistroDao.nextScanOrder(sessionId: String): Int? = maxScanOrder(sessionId)
