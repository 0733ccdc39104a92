package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// Shop palette shared by the screens (the code hard-codes the same green, 0xFF1A6B48, in places).
val retailGreen = Color(0xFF1A6B48)
@get:JvmName("getRetailGreenColor")
val RetailGreen = retailGreen
val retailGreenDark = Color(0xFF0F4D34)
val retailDanger = Color(0xFFC62828)
val retailWarn = Color(0xFFB7791F)
val retailOrange = Color(0xFFE65100)
val retailText = Color(0xFF1B1F1D)
val retailMuted = Color(0xFF5F6B66)
val retailGray = Color(0xFF757575)
val retailLine = Color(0xFFE2E6E4)
val retailSurface = Color(0xFFF6F8F7)
