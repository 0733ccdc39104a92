/*
 * Copies images picked for OCR into an "ocr_captures" folder under the app's files directory.
 * saveJpeg decodes a content Uri, shrinks the image and re-encodes it as JPEG; saveFile copies an
 * existing file as is. Both name the output by the current millisecond and return null instead of
 * throwing.
 */
package com.example.ui.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File

/** Guarda las fotos para OCR como JPEG en el almacenamiento interno de la app. */
object OcrPhotoStore {
    private const val DIR = "ocr_captures"

    fun dir(context: Context): File =
        File(context.filesDir, DIR).apply { mkdirs() }

    fun saveJpeg(context: Context, uri: Uri): File? {
        return try {
            val out = File(dir(context), "ocr_${System.currentTimeMillis()}.jpg")
            // If the resolver gives no stream, this block is skipped, no file is created, and the
            // takeIf below returns null.
            context.contentResolver.openInputStream(uri)?.use { input ->
                val bytes = input.readBytes()
                val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
                // Submuestreo para que el lado mayor quede cerca de 1600 px.
                val maxEdge = maxOf(opts.outWidth, opts.outHeight).coerceAtLeast(1)
                // Integer division: a 4000-pixel edge gives 2, while anything under 3200 gives 1
                // and stays full size. The decoder rounds values that are not powers of two down,
                // so 3 acts as 2.
                val sample = maxOf(1, maxEdge / 1600)
                val dopts = BitmapFactory.Options().apply { inSampleSize = sample }
                val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, dopts) ?: return null
                out.outputStream().use { o ->
                    bmp.compress(Bitmap.CompressFormat.JPEG, 85, o)
                }
                bmp.recycle()
            }
            // Files of 40 bytes or less count as failed.
            out.takeIf { it.isFile && it.length() > 40 }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Copies the bytes unchanged, with no resizing or re-encoding, whatever the source format.
     */
    fun saveFile(context: Context, source: File): File? = try {
        val out = File(dir(context), "ocr_${System.currentTimeMillis()}.jpg")
        source.copyTo(out, overwrite = true)
        out.takeIf { it.isFile && it.length() > 40 }
    } catch (_: Exception) {
        null
    }
}
