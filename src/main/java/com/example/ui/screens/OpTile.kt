/*
 * Holds the title, subtitle, emoji and click handler for one operation tile.
 */
package com.example.ui.screens

internal data class OpTile(
    val title: String,
    val subtitle: String,
    val emoji: String,
    val onClick: () -> Unit
)
