package com.example.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.NumberFormat

// A titled chart card that wraps a caller-supplied body.
@Composable
private fun RonChartCard(title: String, content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(title, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelLarge)
            // The body sits below the title, separated by the column's 8.dp gap.
            content()
        }
    }
}

// A bar chart drawn on a canvas, with the name and formatted value of each bar laid out in a row below.
@Composable
private fun RonLabeledBarChart(
    values: List<Pair<String, Double>>,
    colors: List<Color>,
    numberFormatter: NumberFormat,
    modifier: Modifier = Modifier,
) {
    // Bars are scaled against the largest value, but never against less than 1.0.
    val maxVal = values.maxOfOrNull { it.second }?.coerceAtLeast(1.0) ?: 1.0
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Keyed on every input the draw reads, so the lambda is rebuilt only when values, maxVal
        // or colors change. maxVal is 1.0 for an empty list or for values 0.2 and 0.5, and 4.0 for
        // values 2.0 and 4.0.
        val drawLambda = remember(values, maxVal, colors) {
            { scope: DrawScope ->
                drawLabeledBars(values, maxVal, colors, scope)
            }
        }
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(88.dp),
            onDraw = drawLambda,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            // One label column per entry, in list order. The Row spaces these columns evenly on
            // its own, apart from the canvas.
            values.forEach { (name, v) ->
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // Held to one line so a long name is cut off rather than wrapped.
                    Text(name, fontSize = 10.sp, maxLines = 1)
                    Text(numberFormatter.format(v), fontSize = 9.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
    }
}
