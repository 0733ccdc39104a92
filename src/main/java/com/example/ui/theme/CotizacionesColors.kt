package com.example.ui.theme

import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Colours and text-field colours the quote screens use (written from their callers).
val SoftGold = Color(0xFFC9A227)
val SilverMist = Color(0xFF8A9499)

/** Outlined text-field colours in the app's palette: green focus, muted label and border. */
@Composable
fun appTextFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedBorderColor = retailGreen,
    focusedLabelColor = retailGreen,
    cursorColor = retailGreen,
    unfocusedBorderColor = retailLine,
    unfocusedLabelColor = retailMuted,
)
