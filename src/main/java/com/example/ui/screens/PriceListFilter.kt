package com.example.ui.screens

/** Filtro de la lista de precios: en piso, agotado, por pedir o catálogo completo. */
internal enum class PriceListFilter { EN_PISO, AGOTADO, PEDIR, CATALOGO }
