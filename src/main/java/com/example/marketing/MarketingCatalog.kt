/*
 * Maps each marketing type to a fixed list of three variants, each built from an id and a display
 * label, plus a shared list of sticker texts. The painter picks a variant by index with getOrNull
 * and compares its id to literal strings such as "sello", "cinta" or "neon". If an id here is
 * renamed, that variant falls through to the painter's default drawing.
 */
package com.example.marketing

object MarketingCatalog {
    /**
     * The when has no else branch, so it must cover every type. A new type needs its own list
     * here.
     */
    fun variants(type: MarketingType): List<MarketingVariant> = when (type) {
        MarketingType.DESCUENTO -> listOf(
            MarketingVariant("mega", "Mega Slash"),
            MarketingVariant("sello", "Sello Burst"),
            MarketingVariant("blast", "Price Blast"),
        )
        MarketingType.PRECIO -> listOf(
            MarketingVariant("grande", "Número grande"),
            MarketingVariant("monumento", "Monumento"),
            MarketingVariant("comparar", "Comparar"),
        )
        MarketingType.URGENCIA -> listOf(
            MarketingVariant("flash", "Flash bar"),
            MarketingVariant("ultimas", "Últimas pz"),
            MarketingVariant("sirena", "Sirena"),
        )
        MarketingType.PROMOCION -> listOf(
            MarketingVariant("2x1", "2x1"),
            MarketingVariant("cinta", "Cinta pack"),
            MarketingVariant("cupon", "Cupón"),
        )
        MarketingType.CATALOGO -> listOf(
            MarketingVariant("ficha", "Ficha"),
            MarketingVariant("industrial", "Industrial"),
            MarketingVariant("specs", "Specs"),
        )
        MarketingType.LANZAMIENTO -> listOf(
            MarketingVariant("spot", "Spot"),
            MarketingVariant("magazine", "Magazine"),
            MarketingVariant("neon", "Neon"),
        )
    }

    /**
     * These are preset choices only. The painter draws any non-blank sticker string, whether or
     * not it is in this list.
     */
    val stickers = listOf("SOLO HOY", "ENVÍO", "2x1", "NUEVO", "HOT")
}
