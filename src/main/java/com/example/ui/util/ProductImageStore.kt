package com.example.ui.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.math.max
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Almacén **local** de imágenes de producto (una por producto).
 * Se guarda en **almacenamiento interno** de la app (`filesDir/product_images/{id}.jpg`).
 */
object ProductImageStore {
    /**
     * Intervalo mínimo entre consultas de la misma URL, para no martillear el servidor.
     * Primera carga y `force` siempre llaman.
     */
    private const val RECHECK_MS = 30_000L

    /**
     * Keyed by product id, so a new URL for the same product still waits out the interval.
     */
    private val lastCheckMs = ConcurrentHashMap<Int, Long>()

    private val http by lazy {
        OkHttpClient.Builder()
            .connectTimeout(12, TimeUnit.SECONDS)
            .readTimeout(45, TimeUnit.SECONDS)
            .build()
    }

    private fun httpDateGmt(millis: Long): String {
        // Locale.US keeps the day and month names in English, and a new formatter per call avoids
        // sharing SimpleDateFormat across threads.
        val sdf = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        return sdf.format(Date(millis))
    }

    fun dir(context: Context): File =
        File(context.filesDir, "product_images").apply { mkdirs() }

    fun fileFor(context: Context, productId: Int): File =
        File(dir(context), "$productId.jpg")

    fun has(context: Context, productId: Int): Boolean {
        if (productId <= 0) return false
        val f = fileFor(context, productId)
        return f.isFile && f.length() > 40L
    }

    /** Datos para Coil: local si existe, si no la URL remota. */
    fun coilData(context: Context, productId: Int, remoteUrl: String): Any? =
        when {
            has(context, productId) -> fileFor(context, productId)
            remoteUrl.isNotBlank() -> remoteUrl
            else -> null
        }

    /**
     * Clave de caché: con archivo local incluye fecha y tamaño del archivo.
     * Si no hay archivo local, la URL remota, o `pimg:{id}` si está vacía.
     */
    fun coilCacheKey(context: Context, productId: Int, remoteUrl: String): String {
        val f = fileFor(context, productId)
        // Date and size in the key give a replaced file a new key, so Coil does not serve the old
        // image from its cache.
        return if (f.isFile && f.length() > 40L) {
            "pimg:$productId:${f.lastModified()}:${f.length()}"
        } else {
            remoteUrl.takeIf { it.isNotBlank() } ?: "pimg:$productId"
        }
    }

    fun coilUriString(data: Any): String = when (data) {
        is File -> Uri.fromFile(data).toString()
        is Uri -> data.toString()
        else -> data.toString()
    }

    data class Stats(val count: Int, val bytes: Long) {
        val mb: Double get() = bytes / (1024.0 * 1024.0)
    }

    fun stats(context: Context): Stats {
        val files = dir(context).listFiles()?.filter { it.isFile } ?: emptyList()
        return Stats(files.size, files.sumOf { it.length() })
    }

    fun clearAll(context: Context): Int {
        var n = 0
        dir(context).listFiles()?.forEach { f ->
            if (f.delete()) n++
        }
        return n
    }

    private fun saveScaledJpeg(context: Context, productId: Int, bytes: ByteArray): Boolean {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        // inSampleSize is the longer side divided by 1080, at least 1, so 4000x3000 gives 3. This
        // decode only saves memory, and the exact 1080 cap is applied below.
        var sample = max(1, max(bounds.outWidth.coerceAtLeast(1), bounds.outHeight.coerceAtLeast(1)) / 1080)
        val opts = BitmapFactory.Options().apply { inSampleSize = sample }
        val raw = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts) ?: return false

        val scaled = if (max(raw.width, raw.height) > 1080) {
            // The longer side is scaled to exactly 1080, so 4000x3000 times 0.27 gives 1080x810.
            val f = 1080f / max(raw.width, raw.height)
            val w = (raw.width * f).toInt().coerceAtLeast(1)
            val h = (raw.height * f).toInt().coerceAtLeast(1)
            // createScaledBitmap can return its input, so raw is recycled only when a new bitmap
            // came back.
            Bitmap.createScaledBitmap(raw, w, h, true).also { if (it != raw) raw.recycle() }
        } else {
            raw
        }

        FileOutputStream(fileFor(context, productId)).use { out ->
            scaled.compress(Bitmap.CompressFormat.JPEG, 82, out)
        }
        // Only the bitmap that survived is still live here; raw was already recycled above if a
        // scaled copy replaced it.
        if (scaled != raw) scaled.recycle() else raw.recycle()
        return true
    }

    /** Guarda la imagen de una URI local. */
    fun saveJpegFromUri(context: Context, productId: Int, uri: Uri): Boolean {
        if (productId <= 0) return false
        return try {
            val input = context.contentResolver.openInputStream(uri)
            // A null stream counts as ok, so the result then depends only on an image already
            // stored for the product.
            val ok = input?.use { saveScaledJpeg(context, productId, it.readBytes()) } ?: true
            ok && has(context, productId)
        } catch (_: Exception) { false }
    }

    /** Guarda o reemplaza la imagen de un producto con bytes ya descargados/recortados. */
    fun saveBytes(context: Context, productId: Int, bytes: ByteArray): Boolean {
        if (productId <= 0 || bytes.size < 40) return false
        return try {
            saveScaledJpeg(context, productId, bytes) && has(context, productId)
        } catch (_: Exception) { false }
    }

    /**
     * Primera importación o **imagen actualizada** en la misma URL.
     * Envía **If-Modified-Since** con la fecha del `.jpg` local.
     * Si hay 304, deja el archivo como está.
     */
    fun refreshFromUrlIfChanged(context: Context, productId: Int, url: String, force: Boolean = false): Boolean {
        if (productId <= 0 || url.isBlank()) return false
        val now = System.currentTimeMillis()
        val last = lastCheckMs[productId] ?: 0L
        // The time is stored before the request, so a failed call or a 304 also waits 30 s. force
        // skips the wait but still resets it.
        if (!force && now - last < RECHECK_MS) return false
        lastCheckMs[productId] = now

        val file = fileFor(context, productId)
        return try {
            val req = Request.Builder().url(url).get().apply {
                // The header is sent only for a file that has() would accept, so a missing or tiny
                // file always gets a full download.
                if (file.isFile && file.length() > 40L) {
                    header("If-Modified-Since", httpDateGmt(file.lastModified()))
                }
            }.build()
            http.newCall(req).execute().use { resp ->
                when {
                    resp.code == 304 -> false
                    !resp.isSuccessful -> false
                    else -> {
                        val body = resp.body?.bytes() ?: return false
                        saveBytes(context, productId, body)
                    }
                }
            }
        } catch (_: Exception) {
            false
        }
    }

    /** Descarga la imagen del producto y la guarda en local. */
    fun downloadFromUrl(context: Context, productId: Int, url: String): Boolean =
        refreshFromUrlIfChanged(context, productId, url, force = true) || has(context, productId)
}
