/*
 * Suspends for 120 milliseconds, then calls reconectarEnLan(false); if the coroutine is cancelled
 * during the delay, that call never happens.
 */
package com.example.ui.viewmodel

import kotlinx.coroutines.delay

internal suspend fun AdminViewModel.reconnectAfterDelay() {
    delay(120)
    reconectarEnLan(false)
}
