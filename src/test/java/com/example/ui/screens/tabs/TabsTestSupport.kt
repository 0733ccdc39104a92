/*
 * Token shared by the tabs screen tests for their stub server rule.
 */
package com.example.ui.screens.tabs

internal const val TOKEN = "tok-screens-8"
