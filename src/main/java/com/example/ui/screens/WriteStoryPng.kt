/*
 * Renders the story state at scale 1 to a PNG in the cache folder and returns that file.
 */
package com.example.ui.screens

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

import com.example.marketing.MarketingStoryPainter
import com.example.marketing.MarketingStoryState

import java.io.File
import java.io.FileOutputStream

fun writeStoryPng(context: Context, state: MutableState<MarketingStoryState>): File {
    val st = state.value
    val bitmap = MarketingStoryPainter.renderBitmap(st, 1f)
    val dir = File(context.cacheDir, "documentos").apply { mkdirs() }
    // The fixed name means each call overwrites the previous image.
    val file = File(dir, "elrhos-story.png")
    FileOutputStream(file).use { out ->
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
    }
    // The painter may return the state's own photo, which must stay usable.
    if (bitmap !== state.value.photo) bitmap.recycle()
    return file
}
