package com.example.ui.screens

import com.example.data.remote.ApiService

// ── Suspend functions ────────────────────────────────────────────────────

suspend fun fetchRhopoAlerta(api: ApiService) = api.getRhopoAlertaProactiva()
