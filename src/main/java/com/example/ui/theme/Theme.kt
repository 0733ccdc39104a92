/*
 * Builds one fixed light Material 3 colour scheme from the shared shop palette and wraps content
 * in it; there is no dark or dynamic scheme, so the colours do not follow the system theme.
 */
package com.example.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val RetailColors = lightColorScheme(
    primary = retailGreen,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD5EDE0),
    onPrimaryContainer = retailGreenDark,
    secondary = retailGreenDark,
    error = retailDanger,
    background = retailSurface,
    onBackground = retailText,
    surface = Color.White,
    onSurface = retailText,
    onSurfaceVariant = retailMuted,
    outline = retailLine,
)

@Composable
fun MyApplicationTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = RetailColors, content = content)
}
