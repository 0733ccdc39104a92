package com.example.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Draws one rounded bar per entry, each centred in its slot and scaled against maxValue.
private fun drawBars(bars: List<Pair<String, Double>>, maxValue: Double, colors: List<Color>, canvas: DrawScope) {
    // Dividing by at least 1 keeps slot width finite when the list is empty.
    val slotW = canvas.size.width / bars.size.coerceAtLeast(1)
    // The bar fills 55% of its slot, leaving equal side gaps: a 100px slot gives a 55px bar with
    // 22.5px on each side.
    val barW = slotW * 0.55f
    // Each bar's height is its share of maxValue times 88% of the canvas height, so a bar equal to
    // maxValue stops short of the top edge. For example, 50 of 100 on a 200px canvas gives 88px.
    bars.forEachIndexed { index, item ->
        val height = ((item.second / maxValue) * canvas.size.height * 0.88).toFloat()
        // Colours repeat in order when there are more bars than colours.
        canvas.drawRoundRect(
            color = colors[index % colors.size],
            topLeft = Offset(index * slotW + (slotW - barW) / 2, canvas.size.height - height),
            size = Size(barW, height),
            cornerRadius = CornerRadius(6f, 6f),
        )
    }
}

@Composable
private fun RonKpiCard(label: String, value: String, modifier: Modifier = Modifier, color: Color? = null) {
    Card(modifier = modifier) {
        Column(androidx.compose.ui.Modifier.padding(12.dp)) {
            Text(label, style = MaterialTheme.typography.labelSmall)
            // With no colour given, the value uses the theme's onSurface colour.
            Text(value, color = color ?: MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        }
    }
}
