/*
 * Encodes the current story state to an MP4 at a fixed cache path and returns that file.
 */
package com.example.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.marketing.MarketingStoryState
import com.example.marketing.StoryVideoEncoder

import java.io.File

fun writeStoryVideo(context: Context, state: MutableState<MarketingStoryState>): File {
    val dir = File(context.cacheDir, "documentos").apply { mkdirs() }
    val file = File(dir, "elrhos-story.mp4")
    // Removes any earlier output before encoding.
    if (file.exists()) file.delete()
    StoryVideoEncoder.encode(file, state.value)
    return file
}
