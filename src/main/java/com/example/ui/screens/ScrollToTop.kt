package com.example.ui.screens

import androidx.compose.foundation.ScrollState

private suspend fun scrollToTop(scrollState: ScrollState) {
    // Suspends until the animation ends; cancelling the calling coroutine stops it midway.
    scrollState.animateScrollTo(0)
}
