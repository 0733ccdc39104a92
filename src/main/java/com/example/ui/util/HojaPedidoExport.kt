/*
 * Builds an order sheet from a supplier name and a list of Line rows, saved under a "documentos"
 * folder in the app cache as either a CSV (writeCsv) or a paged A4 PDF (writePdf). Both writers
 * name the file with stamp(), which only goes down to the minute, so two exports of the same type
 * in one minute go to the same path and the later one replaces the earlier. writePdf uses local
 * functions that share mutable page, canvas and y state, so startPage must run before any row is
 * drawn.
 */
package com.example.ui.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Genera la hoja de pedido en el teléfono: PDF y CSV.
 */
object HojaPedidoExport {

    /**
     * One order row. All three fields are plain strings; pz is printed as given, and only the PDF
     * shows "—" when it is blank.
     */
    data class Line(val codigo: String, val nombre: String, val pz: String)

    /**
     * Local time as year, month and day, an underscore, then hours and minutes; it is used both in
     * file names and in the printed date.
     */
    fun stamp(): String =
        SimpleDateFormat("yyyyMMdd_HHmm", Locale.US).format(Date())

    /** CSV en UTF-8 con BOM, separado por comas. */
    fun writeCsv(context: Context, proveedor: String, lines: List<Line>): File {
        val dir = File(context.cacheDir, "documentos").apply { mkdirs() }
        val out = File(dir, "pedido_${stamp()}.csv")
        val content = buildString {
            append('\uFEFF') // BOM UTF-8
            // Two key/value rows (supplier and date), then a blank line, before the table header.
            append("Proveedor,").append(csv(proveedor)).append("\nFecha,").append(csv(stamp())).append("\n\n")
            append("#,Codigo,Que es,Pz").append('\n')
            // Row numbers start at 1 and are written unquoted, because digits never need escaping.
            lines.forEachIndexed { i, l ->
                append(i + 1).append(',')
                    .append(csv(l.codigo)).append(',')
                    .append(csv(l.nombre)).append(',')
                    .append(csv(l.pz))
                    .append('\n')
            }
        }
        /**
         * Overwrites any file from the same minute.
         */
        out.writeText(content, Charsets.UTF_8)
        return out
    }

    /**
     * Doubles every quote, then wraps the value in quotes if it holds a comma, quote or newline.
     * For example, x,y becomes "x,y" and a"b becomes "a""b".
     */
    private fun csv(value: String): String {
        val v = value.replace("\"", "\"\"")
        return if (v.contains(',') || v.contains('"') || v.contains('\n')) "\"$v\"" else v
    }

    /** PDF A4 tipo planilla, paginado. Devuelve el archivo generado. */
    fun writePdf(context: Context, proveedor: String, lines: List<Line>): File {
        val dir = File(context.cacheDir, "documentos").apply { mkdirs() }
        val out = File(dir, "pedido_${stamp()}.pdf")

        val pageW = 595 // A4 en puntos
        val pageH = 842
        val margin = 36f
        // Rows stop 40 points above the page edge, at y = 802.
        val bottom = pageH - 40f
        val rowH = 20f

        val doc = PdfDocument()

        val titlePaint = Paint().apply {
            color = 0xFF0F4D34.toInt(); textSize = 16f; typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD); isAntiAlias = true
        }
        val metaPaint = Paint().apply { color = 0xFF5A6B5F.toInt(); textSize = 10f; isAntiAlias = true }
        val headBg = Paint().apply { color = 0xFF1A6B48.toInt() }
        val headPaint = Paint().apply {
            color = 0xFFFFFFFF.toInt(); textSize = 10f; typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD); isAntiAlias = true
        }
        val cellPaint = Paint().apply { color = 0xFF142018.toInt(); textSize = 10f; isAntiAlias = true }
        val linePaint = Paint().apply { color = 0xFFCFD8CE.toInt(); strokeWidth = 1f }
        val zebra = Paint().apply { color = 0xFFEEF4F0.toInt() }

        // Column x positions. The Pz column is pinned to the right edge: 595 - 36 - 48 = 511.
        val colNum = margin
        val colCod = margin + 28f
        val colNom = margin + 150f
        val colPz = pageW - margin - 48f

        // Cabecera repetida en cada página; devuelve la Y donde empiezan las filas.
        fun drawHeader(canvas: Canvas): Float {
            // Title at y 48, supplier at 66, timestamp at 80, and the header band from 96 to 118,
            // so rows start at y 118.
            var y = margin + 12f
            canvas.drawText("Hoja de pedido", margin, y, titlePaint)
            y += 18f
            canvas.drawText("Proveedor: ${proveedor.ifBlank { "—" }}", margin, y, metaPaint)
            y += 14f
            canvas.drawText("Generado en el teléfono · ${stamp()}", margin, y, metaPaint)
            val headTop = margin + 60f
            canvas.drawRect(margin, headTop, pageW - margin, headTop + 22f, headBg)
            val ty = headTop + 15f
            canvas.drawText("#", colNum + 4f, ty, headPaint)
            canvas.drawText("Código", colCod + 4f, ty, headPaint)
            canvas.drawText("Qué es", colNom + 4f, ty, headPaint)
            canvas.drawText("Pz", colPz + 4f, ty, headPaint)
            return headTop + 22f
        }

        // Counts characters, not drawn width. If the text is too long, the result keeps max - 1
        // characters plus "…". For example, a 20-character code with max 16 becomes 15 characters
        // and an ellipsis.
        fun clip(text: String, max: Int): String {
            val t = text.trim()
            return if (t.length <= max) t else t.take(max - 1) + "…"
        }

        // page and canvas stay null until the first startPage, and y is the top of the next row.
        var pageNumber = 0
        var page: PdfDocument.Page? = null
        var canvas: Canvas? = null
        var y = 0f

        // Page numbers start at 1. Each new page redraws the header and resets y below it.
        fun startPage() {
            pageNumber++
            page = doc.startPage(PdfDocument.PageInfo.Builder(pageW, pageH, pageNumber).create())
            canvas = page!!.canvas
            y = drawHeader(canvas!!)
        }

        // Runs even for an empty list, so no lines still gives one page with only the header.
        startPage()

        lines.forEachIndexed { index, line ->
            if (y + rowH > bottom) {
                doc.finishPage(page)
                startPage()
            }
            val c = canvas!!
            // Uses the overall index, so the shading pattern continues unbroken across pages.
            if (index % 2 == 1) {
                c.drawRect(margin, y, pageW - margin, y + rowH, zebra)
            }
            val textY = y + 14f
            c.drawText((index + 1).toString(), colNum + 4f, textY, cellPaint)
            c.drawText(clip(line.codigo, 16), colCod + 4f, textY, cellPaint)
            c.drawText(clip(line.nombre, 32), colNom + 4f, textY, cellPaint)
            // The quantity is not clipped.
            c.drawText(line.pz.ifBlank { "—" }, colPz + 4f, textY, cellPaint)
            c.drawLine(margin, y + rowH, pageW - margin, y + rowH, linePaint)
            y += rowH
        }

        // The last page must be finished before writeTo, because PdfDocument refuses to write
        // while a page is open.
        doc.finishPage(page)
        FileOutputStream(out).use { doc.writeTo(it) }
        // Releases the document's native resources once the bytes are on disk.
        doc.close()
        return out
    }
}
