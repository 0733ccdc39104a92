package com.example.ui.screens

import com.example.data.model.WhatsappColaItem

// Maps a list index to the content type of the item at that index.
private class ColaEnvioContentTypeLambda(
    private val contentType: (WhatsappColaItem) -> Any?,
    private val items: List<WhatsappColaItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
