package com.example.ui.screens

import com.example.data.model.WhatsappColaItem

// Default content type for every queue item: none.
private class ColaEnvioContentTypeDefault : (WhatsappColaItem) -> Any? {
    override fun invoke(item: WhatsappColaItem): Any? = null
}
