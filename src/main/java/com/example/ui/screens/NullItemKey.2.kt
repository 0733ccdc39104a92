package com.example.ui.screens

/** Tipo de contenido por defecto de cada elemento: siempre null. */
internal val NullItemKey: (Any?) -> Any? = { null }
