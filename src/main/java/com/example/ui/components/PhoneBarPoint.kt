/*
 * Plain value record holding an id, a float value, and a today flag that defaults to false.
 */
package com.example.ui.components

data class PhoneBarPoint(
    val id: String,
    val value: Float,
    val today: Boolean = false
)
