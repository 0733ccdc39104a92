/*
 * Loads a URL with Coil into a software Bitmap, returning null on any failure except cancellation.
 */
package com.example.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable

import coil.ImageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult
import kotlin.coroutines.cancellation.CancellationException

suspend fun loadStoryBitmap(context: Context, url: String): Bitmap? = try {
    val loader = ImageLoader(context)
    // allowHardware(false) keeps the decoded bitmap drawable onto a software Canvas, and size 720
    // caps decode dimensions.
    val request = ImageRequest.Builder(context)
        .data(url)
        .size(720)
        .allowHardware(false)
        .build()
    val result = loader.execute(request)
    // An error result has no drawable, so it ends as null.
    val drawable = (result as? SuccessResult)?.drawable
    if (drawable is BitmapDrawable) {
        drawable.bitmap
    } else {
        // Other drawables are rendered onto a fresh bitmap
        drawable?.let { d ->
            val w = d.intrinsicWidth.coerceAtLeast(1)
            // Drawables without an intrinsic size report -1; coercing to 1 yields a 1x1 bitmap
            // instead of a createBitmap exception.
            val h = d.intrinsicHeight.coerceAtLeast(1)
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { bmp ->
                val canvas = Canvas(bmp)
                d.setBounds(0, 0, w, h)
                d.draw(canvas)
            }
        }
    }
} catch (e: CancellationException) {
    // Rethrown so coroutine cancellation propagates rather than returning null.
    throw e
} catch (e: Exception) {
    // Any other exception yields null, just like a failed request.
    null
}
