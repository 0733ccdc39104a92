/*
 * Manages evidence photos. newCaptureUri creates a timestamped file in the cache and exposes it
 * through the packageName.fileprovider authority, so a camera can write into it. saveLocalCopy
 * then copies it into filesDir/evidencias, and localEvidencia finds that copy again by product and
 * type.
 */
package com.example.ui.util

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

object EvidenciaFotoHelper {
    fun newCaptureUri(context: Context, prefix: String): Pair<Uri, File> {
        val dir = File(context.cacheDir, "capturas").apply { mkdirs() }
        val file = File(dir, "${prefix}_${System.currentTimeMillis()}.jpg")
        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            file,
        )
        return uri to file
    }

    fun saveLocalCopy(context: Context, source: File, productId: Int, tipo: String): File? {
        return try {
            val dir = File(context.filesDir, "evidencias").apply { mkdirs() }
            // This name must match the one in localEvidencia. There is one file per product and
            // type, and a later copy replaces it.
            val dest = File(dir, "${productId}_${tipo}.jpg")
            source.copyTo(dest, overwrite = true)
            dest
        } catch (_: Exception) {
            null
        }
    }

    fun localEvidencia(context: Context, productId: Int, tipo: String): File? {
        val f = File(File(context.filesDir, "evidencias"), "${productId}_${tipo}.jpg")
        return f.takeIf { it.isFile && it.length() > 0L }
    }

    fun readBytes(file: File): ByteArray? = try {
        file.readBytes()
    } catch (_: Exception) {
        null
    }
}
