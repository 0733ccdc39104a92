/*
 * Pairs a text label with a float value for one chart point.
 */
package com.example.ui.components

data class ChartPoint(val label: String, val value: Float)
