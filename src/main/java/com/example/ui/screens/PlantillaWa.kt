package com.example.ui.screens

/** Plantilla de mensaje de WhatsApp: id, título y una función que arma el cuerpo del texto. */
internal data class PlantillaWa(
    val id: String,
    val titulo: String,
    val cuerpo: (msg2: String, app: String) -> String,
)
