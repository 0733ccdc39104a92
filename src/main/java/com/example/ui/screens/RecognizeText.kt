/*
 * Returns the text that LabelOcr.recognizeBlocking gives for the content at the given URI.
 */
package com.example.ui.screens

import android.content.Context
import android.net.Uri
import com.example.ui.util.LabelOcr

internal suspend fun recognizeText(
    context: Context,
    uri: Uri
): String = LabelOcr.recognizeBlocking(context, uri)
