/*
 * Suspending wrapper that delegates straight to the view model's reconectarSiEstamosOffline.
 */
package com.example.ui.screens

import com.example.ui.viewmodel.AdminViewModel

internal suspend fun reconnectIfOffline(viewModel: AdminViewModel) {
    viewModel.reconectarSiEstamosOffline()
}
