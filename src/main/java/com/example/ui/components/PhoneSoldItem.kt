/*
 * Plain value record pairing a label with a float value; imageUrl may be omitted.
 */
package com.example.ui.components

data class PhoneSoldItem(
    val label: String,
    val value: Float,
    val imageUrl: String = ""
)
