/*
 * Suspending wrapper that returns the result of api.getRhopoGastosAnalisis().
 */
package com.example.ui.screens

import com.example.data.remote.ApiService

suspend fun fetchRhopoGastos(api: ApiService) = api.getRhopoGastosAnalisis()
