/*
 * Suspending wrapper that returns whatever api.getRhopoAviso() returns.
 */
package com.example.ui.screens

import com.example.data.remote.ApiService

suspend fun fetchRhopoAviso(api: ApiService) = api.getRhopoAviso()
