package com.example.ui.viewmodel

import com.example.AdminApplication
import com.example.data.local.RegistroScanEntry
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

// Emits the registro entries of the given session, or an empty list when no session is set.
internal suspend inline fun FlowCollector<List<RegistroScanEntry>>.emitSessionEntries(session: String?) {
    // A blank session is treated like null. emitAll keeps relaying the DAO flow's updates until
    // that flow completes.
    emitAll(if (session.isNullOrBlank()) flowOf(emptyList()) else AdminApplication.database.registroDao.entriesForSession(session))
}
