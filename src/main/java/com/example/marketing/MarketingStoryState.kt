package com.example.marketing

import android.graphics.Bitmap

/**
 * Everything one story/feed piece shows. Positions are fractions of the canvas (photoX/photoY are
 * the photo centre, logoX/logoY the logo's top-left corner); photoRot is in degrees.
 */
data class MarketingStoryState(
    val type: MarketingType = MarketingType.DESCUENTO,
    val variantIndex: Int = 0,
    val format: MarketingFormat = MarketingFormat.STORY,
    val sticker: String = "",
    val photo: Bitmap? = null,
    val photoScale: Float = 1f,
    val photoX: Float = 0.5f,
    val photoY: Float = 0.38f,
    val photoRot: Float = 0f,
    val logoText: String = "Tienda Ejemplo",
    val logoX: Float = 0.06f,
    val logoY: Float = 0.05f,
    val priceLabel: String = "",
    val productName: String = "",
    val productCode: String = "",
)
