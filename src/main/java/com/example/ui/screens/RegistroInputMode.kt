package com.example.ui.screens

/** Modos de entrada del registro. */
private enum class RegistroInputMode { CAMERA, BLUETOOTH }
