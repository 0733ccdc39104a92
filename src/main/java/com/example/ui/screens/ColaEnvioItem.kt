/*
 * Renders one queue entry of a lazy list as a card and hands it a reload callback that reloads the
 * screen's queue into the shared loading and item-list state.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.data.model.WhatsappColaItem
import com.example.ui.viewmodel.AdminViewModel

import kotlinx.coroutines.CoroutineScope

@Composable
fun LazyItemScope.ColaEnvioItem(
    items: List<WhatsappColaItem>,
    index: Int,
    viewModel: AdminViewModel,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    allItems: MutableState<List<WhatsappColaItem>>,
) {
    val item = items[index]
    // Keyed only on scope and viewModel, so the card gets the same lambda across recompositions
    // while those two stay unchanged.
    val onReload: () -> Unit = remember(scope, viewModel) {
        { colaEnviosScreenLoad(scope, viewModel, loading, allItems) }
    }
    ColaEnvioCard(item = item, viewModel = viewModel, onReload = onReload)
}
