/*
 * Removes a new-intent listener from the activity when the owning effect is disposed, so the same
 * listener instance that was registered must be passed.
 */
package com.example.ui.screens

import android.content.Intent

import androidx.activity.ComponentActivity
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.util.Consumer

private class RemoveNewIntentListenerDisposable(
    private val activity: ComponentActivity,
    private val listener: Consumer<Intent>,
) : DisposableEffectResult {
    override fun dispose() {
        activity.removeOnNewIntentListener(listener)
    }
}
