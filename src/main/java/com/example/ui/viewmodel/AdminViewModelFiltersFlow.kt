package com.example.ui.viewmodel

// Combina los cinco valores de filtro en un ProductFilters.
internal suspend fun adminViewModelFiltersFlow(
    texto: String,
    catId: String?,
    marcaId: String?,
    disp: String?,
    idioma: Boolean
): AdminViewModel.ProductFilters =
    AdminViewModel.ProductFilters(texto, catId, marcaId, disp, idioma)
