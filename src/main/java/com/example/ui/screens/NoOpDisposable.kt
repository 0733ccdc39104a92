/*
 * A DisposableEffectResult whose dispose does nothing, for effects needing no cleanup.
 */
package com.example.ui.screens

import androidx.compose.runtime.DisposableEffectResult

private class NoOpDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
