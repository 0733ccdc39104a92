package com.example.marketing

/** Kind of marketing piece; label is the chip text in the editor. */
enum class MarketingType(val label: String) {
    DESCUENTO("Descuento"),
    PRECIO("Precio"),
    URGENCIA("Urgencia"),
    PROMOCION("Promoción"),
    CATALOGO("Catálogo"),
    LANZAMIENTO("Lanzamiento"),
}
