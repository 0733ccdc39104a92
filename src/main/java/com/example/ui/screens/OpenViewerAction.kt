/*
 * Builds a remembered handler that opens the viewer on a given URL and uses the item's name as the
 * description.
 */
package com.example.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.data.model.InvestorMobileStockItem

@Composable
internal fun OpenViewerAction(
    p: InvestorMobileStockItem,
    viewerUrl: MutableState<String?>,
    viewerDesc: MutableState<String?>,
): (String) -> Unit = remember(p, viewerUrl, viewerDesc) {
    { url ->
        viewerUrl.value = url
        viewerDesc.value = p.nombre
    }
}
