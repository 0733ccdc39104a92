package com.example.marketing

/** One design of a type: the painter matches id, the editor shows label. */
data class MarketingVariant(val id: String, val label: String)
