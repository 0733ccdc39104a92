/*
 * Deletes a queue item and reloads the list only on reported success.
 */
package com.example.ui.screens

import com.example.ui.viewmodel.AdminViewModel

internal suspend fun eliminarColaItemAviso(
    viewModel: AdminViewModel,
    id: String,
    onReload: () -> Unit,
) {
    if (viewModel.eliminarColaItem(id)) onReload()
}
