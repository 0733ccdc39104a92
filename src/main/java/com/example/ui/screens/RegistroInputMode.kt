package com.example.ui.screens

/** Modos de entrada del registro. */
internal enum class RegistroInputMode { CAMERA, BLUETOOTH }
