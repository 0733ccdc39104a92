/*
 * Renders a marketing card from a state object, either onto a caller-supplied Canvas through paint
 * or into a new ARGB_8888 bitmap sized by the format through renderBitmap. All positions and sizes
 * are fractions of the canvas width and height, so one layout scales to any size. paint draws in
 * layers: gradient background, type accent, photo, logo, sticker, then a dark panel or white card,
 * the headline chosen by type and variant id, and finally name and code. The progress value
 * animates the card: text fades in over the first 20% and the photo grows from 88% to full size.
 */
package com.example.marketing

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import kotlin.math.max

object MarketingStoryPainter {

    /**
     * Width-to-height ratio matching exportSize; 720×1280 is 9:16.
     */
    fun aspect(format: MarketingFormat) = when (format) {
        MarketingFormat.STORY, MarketingFormat.AD -> 9f / 16f
        MarketingFormat.FEED -> 1f
    }

    fun exportSize(format: MarketingFormat): Pair<Int, Int> = when (format) {
        MarketingFormat.STORY, MarketingFormat.AD -> 720 to 1280
        MarketingFormat.FEED -> 720 to 720
    }

    /**
     * The default progress of 1 draws the finished frame. progress is clamped wherever it is used.
     */
    fun paint(canvas: Canvas, state: MarketingStoryState, progress: Float = 1f) {
        // Clamped to at least 1, so a zero-size canvas does not yield zero extents for the
        // gradient and ratios.
        val w = canvas.width.toFloat().coerceAtLeast(1f)
        val h = canvas.height.toFloat().coerceAtLeast(1f)
        // fade reaches 1 at progress 0.2. For example, progress 0.1 gives 0.5, which halves every
        // text alpha; negative progress gives 0.
        val fade = (progress / 0.2f).coerceIn(0f, 1f)
        // An out-of-range variantIndex yields null, so vid matches no variant id and every variant
        // check below takes its default.
        val v = MarketingCatalog.variants(state.type).getOrNull(state.variantIndex)
        val vid = v?.id.orEmpty()

        // Fondo base
        val bg = background(state.type)
        // Diagonal gradient from top-left to bottom-right between the type's two colors.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = LinearGradient(0f, 0f, w, h, bg[0], bg[1], Shader.TileMode.CLAMP)
        }
        canvas.drawRect(0f, 0f, w, h, paint)

        // Acentos por tipo
        when (state.type) {
            // Accents are drawn before the photo, so a photo placed near the top covers the
            // urgency bar.
            MarketingType.URGENCIA -> drawUrgenciaTop(canvas, w, h, fade, vid)
            MarketingType.PROMOCION -> if (vid == "cinta") drawPromoCinta(canvas, w, h)
            MarketingType.LANZAMIENTO -> if (vid == "neon") drawNeonFrame(canvas, w, h)
            else -> {}
        }

        // Foto de producto
        drawPhoto(canvas, state, w, h, progress)

        // Logo
        drawLogo(canvas, state, w, h)

        // Sticker
        if (state.sticker.isNotBlank()) drawSticker(canvas, state.sticker, w, h)

        // Panel inferior legible
        val panelTop = h * 0.62f
        // Runs from transparent at 62% of the height to 0xCC black at the bottom, so the text sits
        // on a darkened area.
        val panel = Paint().apply {
            shader = LinearGradient(0f, panelTop, 0f, h, 0x00000000, 0xCC000000.toInt(), Shader.TileMode.CLAMP)
        }
        // The catalog background is light, so catalog cards get a white card and dark text instead
        // of the dark panel. Their headline and name also sit 4% higher.
        val catalog = state.type == MarketingType.CATALOGO
        if (!catalog) {
            canvas.drawRect(0f, panelTop, w, h, panel)
        } else {
            val cardPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }
            canvas.drawRoundRect(RectF(w * 0.05f, h * 0.58f, w * 0.95f, h * 0.94f), 18f, 18f, cardPaint)
        }

        val textColor = if (catalog) 0xFF142018.toInt() else 0xFFFFFFFF.toInt()
        // PRECIO and CATALOGO take the else branch and share the green accent with PROMOCION.
        val accent = when (state.type) {
            MarketingType.URGENCIA -> 0xFFFF6B6B.toInt()
            MarketingType.PROMOCION -> 0xFF7DCEA0.toInt()
            MarketingType.LANZAMIENTO -> 0xFFA78BFA.toInt()
            MarketingType.DESCUENTO -> 0xFFE8C547.toInt()
            else -> 0xFF7DCEA0.toInt()
        }

        val headline = headlineOf(state)
        // On a 1280-tall export, the headline baseline lands at about 870 px for catalog and 922
        // px otherwise.
        val headlineTop = h * if (catalog) 0.68f else 0.72f
        // The first matching type-and-variant pair wins. Every other combination uses the plain
        // fitted headline, at most 14% of the width tall.
        when {
            // Unlike the other headlines, the seal sits in the upper-left area. Its center is at
            // (28% w, 28% h) and its radius is 22% of the width.
            state.type == MarketingType.DESCUENTO && vid == "sello" ->
                drawSeal(canvas, headline, w * 0.28f, h * 0.28f, w * 0.22f, accent, fade)
            state.type == MarketingType.DESCUENTO && vid == "blast" ->
                drawBlastBox(canvas, headline, w * 0.07f, headlineTop - w * 0.12f, w * 0.55f, accent, fade)
            state.type == MarketingType.PRECIO && vid == "monumento" ->
                drawFitText(canvas, headline, w * 0.07f, headlineTop, w * 0.86f, w * 0.18f, textColor, fade)
            // This variant ignores the headline and always shows the literal 2×1 in the accent
            // color.
            state.type == MarketingType.PROMOCION && vid == "2x1" ->
                drawFitText(canvas, "2×1", w * 0.07f, headlineTop, w * 0.5f, w * 0.2f, accent, fade)
            state.type == MarketingType.PROMOCION && vid == "cupon" ->
                drawCoupon(canvas, headline, w * 0.07f, headlineTop - w * 0.08f, w * 0.7f, fade)
            else ->
                drawFitText(canvas, headline, w * 0.07f, headlineTop, w * 0.86f, w * 0.14f, textColor, fade)
        }

        // Nombre + código
        val nameTop = h * if (catalog) 0.78f else 0.82f
        // The name is ellipsized to 86% of the width. The code is only cut to 24 characters and is
        // not measured.
        val nameP = textPaint(textColor, w * 0.042f, true).apply { alpha = (230 * fade).toInt() }
        canvas.drawText(ellipsize(state.productName, nameP, w * 0.86f), w * 0.07f, nameTop, nameP)
        val codeP = textPaint(textColor, w * 0.03f, false).apply { alpha = (170 * fade).toInt() }
        canvas.drawText(state.productCode.take(24), w * 0.07f, nameTop + w * 0.05f, codeP)

        // Adds a fixed caption one line below the code.
        if (state.type == MarketingType.PRECIO && vid == "comparar") {
            val cp = textPaint(0xFFFFAAAA.toInt(), w * 0.035f, false).apply { alpha = (200 * fade).toInt() }
            canvas.drawText("Antes · oferta especial", w * 0.07f, nameTop + w * 0.1f, cp)
        }
    }

    /**
     * Each call creates a new bitmap at the export size. A progress below 1 renders a
     * mid-animation frame.
     */
    fun renderBitmap(state: MarketingStoryState, progress: Float = 1f): Bitmap {
        val (ew, eh) = exportSize(state.format)
        val bmp = Bitmap.createBitmap(ew, eh, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        paint(canvas, state, progress)
        return bmp
    }

    /**
     * Discount and urgency types show priceLabel only if it starts with "-" or contains "%".
     * Otherwise they show "-20%", so "1500" or a blank label becomes "-20%". Other types show
     * priceLabel, or "$0" when it is blank.
     */
    private fun headlineOf(state: MarketingStoryState): String = when (state.type) {
        MarketingType.DESCUENTO, MarketingType.URGENCIA ->
            if (state.priceLabel.startsWith("-") || state.priceLabel.contains("%")) state.priceLabel else "-20%"
        else -> state.priceLabel.ifBlank { "\$0" }
    }

    private fun drawPhoto(canvas: Canvas, state: MarketingStoryState, w: Float, h: Float, progress: Float) {
        // Scales from 0.88 at progress 0 to 1.0 at progress 1.
        val pulse = 0.88f + 0.12f * progress.coerceIn(0f, 1f)
        // The side is 40% of the width times photoScale. For example, width 720, scale 1 and
        // progress 1 give 288 px.
        val size = w * 0.40f * state.photoScale * pulse
        val cx = state.photoX * w
        val cy = state.photoY * h
        // Moves the origin to the photo center and rotates by photoRot degrees. It then shifts
        // back by half the side, so the square turns about its own center; restore keeps later
        // layers unrotated.
        canvas.save()
        canvas.translate(cx, cy)
        canvas.rotate(state.photoRot)
        canvas.translate(-size / 2f, -size / 2f)
        val rect = RectF(0f, 0f, size, size)
        val radius = size * 0.08f
        val bmp = state.photo
        // Drawing a recycled bitmap throws, so a recycled photo gets the placeholder instead.
        if (bmp != null && !bmp.isRecycled) {
            val shader = BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            val m = Matrix()
            // The larger ratio makes the image cover the whole square. A 1000×500 image into 288
            // px gives max(0.288, 0.576) = 0.576, or 576×288. Because the shader is anchored at
            // the top-left, the left part is shown.
            val scale = max(size / bmp.width, size / bmp.height)
            m.setScale(scale, scale)
            shader.setLocalMatrix(m)
            val p = Paint(Paint.ANTI_ALIAS_FLAG).apply { setShader(shader) }
            canvas.drawRoundRect(rect, radius, radius, p)
        } else {
            val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF7DCEA0.toInt() }
            canvas.drawRoundRect(rect, radius, radius, fill)
            val icon = textPaint(0xFF0F4D34.toInt(), size * 0.11f, true).apply { textAlign = Paint.Align.CENTER }
            canvas.drawText("FOTO", size / 2f, size / 2f + size * 0.04f, icon)
        }
        canvas.restore()
    }

    /**
     * The pill's width is the text width plus 4.5% of the canvas width. Its top-left corner comes
     * from the logoX/logoY fractions with no clamping, so it is not kept inside the canvas.
     */
    private fun drawLogo(canvas: Canvas, state: MarketingStoryState, w: Float, h: Float) {
        val p = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }
        val tp = textPaint(0xFF0F4D34.toInt(), w * 0.028f, true)
        val pad = w * 0.018f
        val width = tp.measureText(state.logoText) + w * 0.045f
        val height = w * 0.07f
        val x = state.logoX * w
        val y = state.logoY * h
        canvas.drawRoundRect(RectF(x, y, x + width, y + height), 8f, 8f, p)
        canvas.drawText(state.logoText, x + pad, y + w * 0.048f, tp)
    }

    /**
     * The sticker has a fixed position at 6% of the width and 14% of the height. Only its width
     * follows the text.
     */
    private fun drawSticker(canvas: Canvas, text: String, w: Float, h: Float) {
        val tp = textPaint(0xFF111111.toInt(), w * 0.028f, true)
        val pad = w * 0.02f
        val width = tp.measureText(text) + pad * 2
        val height = w * 0.06f
        val x = w * 0.06f
        val y = h * 0.14f
        val p = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFE8C547.toInt() }
        canvas.drawRoundRect(RectF(x, y, x + width, y + height), 30f, 30f, p)
        canvas.drawText(text, x + pad, y + w * 0.042f, tp)
    }

    /**
     * The bar covers the top 7.5% and does not fade; only its label does. "flash" and any unknown
     * id show ÚLTIMAS HORAS.
     */
    private fun drawUrgenciaTop(canvas: Canvas, w: Float, h: Float, fade: Float, vid: String) {
        val bar = Paint().apply { color = 0xFFC0392B.toInt() }
        canvas.drawRect(0f, 0f, w, h * 0.075f, bar)
        val label = when (vid) {
            "ultimas" -> "ÚLTIMAS PIEZAS"
            "sirena" -> "¡APURATE!"
            else -> "ÚLTIMAS HORAS"
        }
        val tp = textPaint(0xFFFFFFFF.toInt(), w * 0.03f, true).apply { alpha = (255 * fade).toInt() }
        canvas.drawText(label, w * 0.06f, h * 0.048f, tp)
    }

    private fun drawPromoCinta(canvas: Canvas, w: Float, h: Float) {
        val p = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFE8C547.toInt() }
        canvas.save()
        // Rotates -18° around (50% w, 20% h). The band extends 20% past both sides, so after
        // rotation it still spans about -0.17w to 1.17w and crosses the full width.
        canvas.rotate(-18f, w * 0.5f, h * 0.2f)
        canvas.drawRect(-w * 0.2f, h * 0.16f, w * 1.2f, h * 0.22f, p)
        canvas.restore()
    }

    private fun drawNeonFrame(canvas: Canvas, w: Float, h: Float) {
        val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFFA78BFA.toInt()
            style = Paint.Style.STROKE
            strokeWidth = w * 0.012f
        }
        // Outline inset 4% on every side, with a stroke 1.2% of the width.
        canvas.drawRoundRect(RectF(w * 0.04f, h * 0.04f, w * 0.96f, h * 0.96f), 24f, 24f, p)
    }

    private fun drawSeal(
        canvas: Canvas,
        text: String,
        cx: Float,
        cy: Float,
        r: Float,
        color: Int,
        fade: Float,
    ) {
        // The ring stroke is 12% of the radius. The inner fill below uses 88% of the radius.
        val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            style = Paint.Style.STROKE
            strokeWidth = r * 0.12f
            alpha = (255 * fade).toInt()
        }
        canvas.drawCircle(cx, cy, r, ring)
        val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = 0x33000000 }
        // Setting alpha after color replaces the 0x33 alpha, so at full fade the fill is about 70%
        // opaque black.
        fill.alpha = (180 * fade).toInt()
        canvas.drawCircle(cx, cy, r * 0.88f, fill)
        val tp = textPaint(color, r * 0.55f, true).apply {
            textAlign = Paint.Align.CENTER
            alpha = (255 * fade).toInt()
        }
        // Dropping the baseline by 0.18 r roughly centers the text vertically in the circle.
        canvas.drawText(text, cx, cy + r * 0.18f, tp)
    }

    private fun drawBlastBox(
        canvas: Canvas,
        text: String,
        x: Float,
        y: Float,
        bw: Float,
        color: Int,
        fade: Float,
    ) {
        val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            alpha = (240 * fade).toInt()
        }
        // The box is 45% of its width tall, and the text baseline sits 32% of the width below its
        // top.
        canvas.drawRoundRect(RectF(x, y, x + bw, y + bw * 0.45f), 16f, 16f, p)
        drawFitText(canvas, text, x + bw * 0.06f, y + bw * 0.32f, bw * 0.88f, bw * 0.28f, 0xFF111111.toInt(), fade)
    }

    private fun drawCoupon(canvas: Canvas, text: String, x: Float, y: Float, bw: Float, fade: Float) {
        val p = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }
        p.alpha = (235 * fade).toInt()
        // The coupon is 28% of its width tall. The dashed inner border below uses a fixed 8 px
        // inset that does not scale with the canvas.
        canvas.drawRoundRect(RectF(x, y, x + bw, y + bw * 0.28f), 12f, 12f, p)
        val dash = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF0F4D34.toInt()
            style = Paint.Style.STROKE
            strokeWidth = 3f
            pathEffect = DashPathEffect(floatArrayOf(12f, 10f), 0f)
        }
        dash.alpha = (220 * fade).toInt()
        canvas.drawRoundRect(RectF(x + 8, y + 8, x + bw - 8, y + bw * 0.28f - 8), 10f, 10f, dash)
        drawFitText(canvas, text, x + bw * 0.08f, y + bw * 0.2f, bw * 0.84f, bw * 0.14f, 0xFF0F4D34.toInt(), fade)
    }

    private fun drawFitText(
        canvas: Canvas,
        text: String,
        x: Float,
        baselineY: Float,
        maxW: Float,
        maxSize: Float,
        color: Int,
        fade: Float,
    ) {
        val p = textPaint(color, maxSize, true)
        var size = maxSize
        // Shrinks in 10% steps until the text fits or the size drops to 35% of maxSize. For
        // maxSize 100 that is 100, 90, 81 and so on, stopping by 34.87 at the latest; ellipsize
        // then trims whatever still overflows.
        while (size > maxSize * 0.35f && p.measureText(text) > maxW) {
            size *= 0.9f
            p.textSize = size
        }
        // Alpha is set after sizing, because textPaint builds the paint fully opaque.
        p.alpha = (255 * fade).toInt()
        canvas.drawText(ellipsize(text, p, maxW), x, baselineY, p)
    }

    /**
     * Drops one character at a time until the text plus "…" fits. It keeps at least one character,
     * so the result can still exceed maxW.
     */
    private fun ellipsize(text: String, paint: Paint, maxW: Float): String {
        if (paint.measureText(text) <= maxW) return text
        var t = text
        while (t.length > 1 && paint.measureText("$t…") > maxW) t = t.dropLast(1)
        return "$t…"
    }

    /**
     * The when has no else branch, so each type needs its own two-stop gradient here.
     */
    private fun background(type: MarketingType): IntArray = when (type) {
        MarketingType.URGENCIA -> intArrayOf(0xFF7A1D1D.toInt(), 0xFF111111.toInt())
        MarketingType.PROMOCION -> intArrayOf(0xFF122018.toInt(), 0xFF0F4D34.toInt())
        MarketingType.LANZAMIENTO -> intArrayOf(0xFF0B1020.toInt(), 0xFF1A1030.toInt())
        MarketingType.DESCUENTO -> intArrayOf(0xFF111111.toInt(), 0xFF1A1208.toInt())
        MarketingType.PRECIO -> intArrayOf(0xFF0F4D34.toInt(), 0xFF1A6B48.toInt())
        MarketingType.CATALOGO -> intArrayOf(0xFFEEF2EC.toInt(), 0xFFCFD8CE.toInt())
    }

    /**
     * Returns a new anti-aliased Paint on each call, set to sans-serif bold or normal.
     */
    private fun textPaint(color: Int, size: Float, bold: Boolean) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        textSize = size
        typeface = Typeface.create(Typeface.SANS_SERIF, if (bold) Typeface.BOLD else Typeface.NORMAL)
    }
}
