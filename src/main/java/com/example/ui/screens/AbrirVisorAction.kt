package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.Product

internal class AbrirVisorAction(
    private val product: Product,
    private val viewerUrl: MutableState<String?>,
    private val viewerDesc: MutableState<String>,
) : (String) -> Unit {
    /**
     * Sets url and description together so the viewer shows this product.
     */
    override fun invoke(url: String) {
        viewerUrl.value = url
        viewerDesc.value = product.nombre
    }
}
