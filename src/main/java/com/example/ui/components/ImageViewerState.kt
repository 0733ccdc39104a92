/*
 * Holds Compose-observable viewer state that only open and dismiss can change; open sets the URL
 * and optional description, and dismiss clears both.
 */
package com.example.ui.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class ImageViewerState {
    var url by mutableStateOf<String?>(null)
        private set
    var description by mutableStateOf<String?>(null)
        private set

    fun open(url: String, description: String? = null) {
        // A blank URL is ignored and leaves any current image unchanged.
        if (url.isBlank()) return
        this.url = url
        this.description = description
    }

    fun dismiss() {
        url = null
        description = null
    }
}
