package com.example.marketing

import android.content.Context
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View

/** Live preview of a story: draws the state with MarketingStoryPainter; dragging moves the photo. */
class MarketingStoryView(context: Context) : View(context) {
    var state: MarketingStoryState = MarketingStoryState()
        set(value) {
            field = value
            invalidate()
        }
    var onStateChange: ((MarketingStoryState) -> Unit)? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        MarketingStoryPainter.paint(canvas, state)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (width <= 0 || height <= 0) return false
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> true
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                val next = state.copy(
                    photoX = (event.x / width).coerceIn(0f, 1f),
                    photoY = (event.y / height).coerceIn(0f, 1f),
                )
                state = next
                onStateChange?.invoke(next)
                true
            }
            else -> super.onTouchEvent(event)
        }
    }
}
