package com.example.ui.viewmodel

import com.example.data.model.RutaReposicionItem

// Items without a location sort after those that have one.
class RutaReposicionUbicacionComparator : Comparator<RutaReposicionItem> {
    override fun compare(a: RutaReposicionItem, b: RutaReposicionItem): Int {
        // A null location is compared as the plain string "zzz", case-sensitively.
        return compareValues(a.ubicacion ?: "zzz", b.ubicacion ?: "zzz")
    }
}
