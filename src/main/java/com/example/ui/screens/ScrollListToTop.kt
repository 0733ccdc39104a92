package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyListState

/** Desplaza la lista al primer elemento con animación. */
internal suspend fun scrollListToTop(listState: LazyListState) {
    // Suspends the calling coroutine until the animation ends or is cancelled.
    listState.animateScrollToItem(0)
}
