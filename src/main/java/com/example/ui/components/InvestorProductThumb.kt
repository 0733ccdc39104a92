/*
 * Renders a rounded product thumbnail. A non-blank URL is loaded through Coil with a downsized,
 * cache-keyed request and cropped to fill the box. A blank or whitespace-only URL instead shows a
 * tinted placeholder icon of the same size and shape. The click lambda on the loaded image sets a
 * remembered flag, which composes FullscreenImageViewer until its onDismiss clears the flag.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Inventory
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest

@Composable
fun InvestorProductThumb(
    imageUrl: String,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    size: Dp = 48.dp,
    enabled: Boolean = true,
    cacheKey: String? = null
) {
    // Held with remember rather than rememberSaveable, so an open viewer is lost when the activity
    // is recreated, for example on rotation.
    var showViewer by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(8.dp)

    if (imageUrl.isNotBlank()) {
        val context = LocalContext.current
        // size.value is the bare dp number and is not scaled by density: 48.dp requests 144 px,
        // 16.dp gives 48 and is raised to 64, and 80.dp gives 240 and is capped at 192.
        val requestSizePx = (size.value * 3f).toInt().coerceIn(64, 192) // 3x the thumbnail size, clamped to 64..192 px
        // The memory and disk caches share one key, and without cacheKey the URL itself is that
        // key.
        val request = ImageRequest.Builder(context)
            .data(imageUrl)
            .size(requestSizePx)
            .crossfade(false)
            .memoryCacheKey(cacheKey ?: imageUrl)
            .diskCacheKey(cacheKey ?: imageUrl)
            .build()
        AsyncImage(
            model = request,
            contentDescription = contentDescription,
            modifier = modifier
                .size(size)
                .clip(shape)
                .clickOpenImage(enabled = enabled) { showViewer = true },
            contentScale = ContentScale.Crop
        )
        // The viewer is composed only while the flag is true, and only the image branch can set
        // it.
        if (showViewer) {
            FullscreenImageViewer(
                imageUrl = imageUrl,
                description = contentDescription,
                onDismiss = { showViewer = false }
            )
        }
    } else {
        Box(
            modifier = modifier
                .size(size)
                .clip(shape)
                .background(MaterialTheme.colorScheme.primaryContainer),
            contentAlignment = Alignment.Center
        ) {
            // The icon is 45% of the box, so a 48.dp box gives a 21.6.dp icon; with a null
            // description, accessibility services do not announce it.
            Icon(
                Icons.Filled.Inventory,
                contentDescription = null,
                modifier = Modifier.size(size * 0.45f),
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }
}
