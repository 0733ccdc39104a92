/*
 * Suspending wrapper that returns whatever api.getRhopoComoVamos() returns.
 */
package com.example.ui.screens

import com.example.data.remote.ApiService

suspend fun fetchRhopoComoVamos(api: ApiService) = api.getRhopoComoVamos()
