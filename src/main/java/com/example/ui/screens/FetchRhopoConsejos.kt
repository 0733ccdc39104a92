/*
 * Suspending wrapper that returns whatever api.getRhopoConsejos() returns.
 */
package com.example.ui.screens

import com.example.data.remote.ApiService

suspend fun fetchRhopoConsejos(api: ApiService) = api.getRhopoConsejos()
