/*
 * Holds the display texts and click action for one entry, visible only within this file.
 */
package com.example.ui.screens

private data class MasItem(val emoji: String, val title: String, val subtitle: String, val onClick: () -> Unit)
