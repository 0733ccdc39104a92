/*
 * Keeps three fixed composable lambdas used as building blocks. They are a small week sparkline
 * placeholder, an offline warning block and a scroll-to-top icon. Each is stored once as a field,
 * so every use gets the same lambda instance. The warning block takes a ColumnScope receiver, so
 * it can be passed as content to a column-based container.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsDashboardScreen {
    /**
     * The placeholder is sized to a fixed 72×40 dp.
     */
    val `lambda-1`: @Composable (() -> Unit) = {
        WeekSparklinePlaceholder(modifier = Modifier.size(width = 72.dp, height = 40.dp))
    }
    /**
     * Every colour here is onErrorContainer, so the block is meant to sit on an errorContainer
     * background that it does not draw itself. The 4 dp spacing separates the title row from the
     * hint text.
     */
    val `lambda-2`: @Composable (ColumnScope.() -> Unit) = {
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            modifier = Modifier.padding(12.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon has a null description because the bold text next to it already states
                // the problem.
                Icon(
                    Icons.Default.Warning,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onErrorContainer,
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    "Sin conexión al servidor",
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onErrorContainer,
                )
            }
            // Drawn at 11 sp with 0.85 alpha, this hint reads as secondary to the bold title. The
            // guillemet-quoted text has to match a button label shown elsewhere.
            Text(
                "Pulsa «Intentar conectar (esta Wi‑Fi)» arriba. El QR en Más → Ajustes solo si nunca se vinculó.",
                fontSize = 11.sp,
                color = MaterialTheme.colorScheme.onErrorContainer.copy(alpha = 0.85f),
            )
        }
    }
    /**
     * This is icon-only, so "Ir al inicio" is its only label for screen readers.
     */
    val `lambda-3`: @Composable (() -> Unit) = { Icon(Icons.Default.KeyboardArrowUp, contentDescription = "Ir al inicio") }
}
