package com.example.ui.screens

import com.example.data.model.WhatsappColaItem

// Maps a list index to the key of the item at that index.
private class ColaEnvioKeyLambda(
    private val key: (WhatsappColaItem) -> Any,
    private val items: List<WhatsappColaItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
