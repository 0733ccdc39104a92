package com.example.sync

/** Un servidor respondió en /api/info en esta IP. */
data class LanPcHit(
    val host: String,
    val port: Int,
    val ipLocal: String?,
)
