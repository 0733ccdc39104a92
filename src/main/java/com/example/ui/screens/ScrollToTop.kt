/*
 * Animates the given scroll state back to offset 0, suspending until done.
 */
package com.example.ui.screens

import androidx.compose.foundation.ScrollState

internal suspend fun scrollToTop(scrollState: ScrollState) {
    scrollState.animateScrollTo(0)
}
