package com.example.ui.util

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.TimeUnit

/** Downloads the PC's documents into the cache and hands files to other apps (share sheet, WhatsApp, browser). */
object DocumentShareHelper {

    private val WHATSAPP_PACKAGES = listOf("com.whatsapp", "com.whatsapp.w4b")

    private fun uriFor(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)

    private fun Intent.startFrom(context: Context) {
        if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(this)
    }

    /** Opens the system share sheet for one file. */
    fun shareFile(context: Context, file: File, mimeType: String, title: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = mimeType
            putExtra(Intent.EXTRA_STREAM, uriFor(context, file))
            putExtra(Intent.EXTRA_SUBJECT, file.name)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        Intent.createChooser(intent, title).startFrom(context)
    }

    /**
     * Downloads a PC path (or a full URL) with the device token into cacheDir: PDFs and HTML of
     * tickets go to tickets/, everything else to documentos/. Null when the PC gives nothing.
     */
    suspend fun downloadToCache(context: Context, viewModel: AdminViewModel, storagePath: String, fileName: String): File? =
        withContext(Dispatchers.IO) {
            if (storagePath.isBlank()) return@withContext null
            val url = if (storagePath.startsWith("http")) storagePath else viewModel.absoluteServerUrl(storagePath)
            val folder = if (fileName.startsWith("ticket") || storagePath.contains("ticket")) "tickets" else "documentos"
            val dir = File(context.cacheDir, folder).apply { mkdirs() }
            val target = File(dir, fileName.replace(Regex("[^A-Za-z0-9._-]"), "_"))
            val token = viewModel.token.value.trim()
            val sameServer = url.startsWith(viewModel.serverBaseUrl())
            val client = OkHttpClient.Builder()
                .connectTimeout(12, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build()
            val request = Request.Builder().url(url).apply {
                if (sameServer && token.isNotEmpty()) {
                    header("X-Admin-Token", token)
                    header("Authorization", "Bearer $token")
                }
            }.get().build()
            try {
                client.newCall(request).execute().use { resp ->
                    val body = resp.body
                    if (!resp.isSuccessful || body == null) return@withContext null
                    target.outputStream().use { out -> body.byteStream().copyTo(out) }
                }
                target.takeIf { it.length() > 0 }
            } catch (e: Exception) {
                target.delete()
                null
            }
        }

    /** Opens a web page in the browser. */
    fun openUrl(context: Context, url: String) {
        try {
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).startFrom(context)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "No hay app para abrir el enlace", Toast.LENGTH_SHORT).show()
        }
    }

    /** Opens a wa.me / api.whatsapp.com link (blank does nothing). */
    fun openWhatsappUrl(context: Context, url: String?) {
        if (url.isNullOrBlank()) return
        openUrl(context, url)
    }

    private fun installedWhatsapp(context: Context): String? =
        WHATSAPP_PACKAGES.firstOrNull { context.packageManager.getLaunchIntentForPackage(it) != null }

    private fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText("mensaje", text))
    }

    /**
     * Sends files with a text to WhatsApp (the share sheet when WhatsApp is not installed). The text
     * is also copied, since some WhatsApp versions drop the caption of several files. False if no
     * app could take them.
     */
    fun shareFilesToWhatsappSafe(context: Context, files: List<File>, text: String, phone: String? = null): Boolean {
        if (files.isEmpty()) return false
        copyToClipboard(context, text)
        val uris = ArrayList(files.map { uriFor(context, it) })
        val mime = files.map { mimeOf(it) }.distinct().singleOrNull() ?: "*/*"
        val intent = if (uris.size == 1) {
            Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
        } else {
            Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        }.apply {
            type = mime
            putExtra(Intent.EXTRA_TEXT, text)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val digits = phone?.filter { it.isDigit() }.orEmpty()
            if (digits.isNotEmpty()) putExtra("jid", "$digits@s.whatsapp.net")
        }
        val pkg = installedWhatsapp(context)
        return try {
            if (pkg != null) intent.setPackage(pkg).startFrom(context)
            else Intent.createChooser(intent, "Enviar").startFrom(context)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    /**
     * Downloads the document's PDF (and its HTML when given) from the PC and sends them with the
     * message to WhatsApp, to the customer's chat when a phone is known. False when the PDF could not
     * be had or nothing took it.
     */
    suspend fun downloadAndSharePdfToWhatsapp(
        context: Context,
        viewModel: AdminViewModel,
        pdfApiPath: String,
        pdfFileName: String,
        message: String,
        customerPhone: String?,
        htmlApiPath: String? = null,
        htmlFileName: String? = null,
        onSharePreparedSuccess: (() -> Unit)? = null,
    ): Boolean {
        val pdf = downloadToCache(context, viewModel, pdfApiPath, pdfFileName) ?: return false
        val html = if (!htmlApiPath.isNullOrBlank()) {
            downloadToCache(context, viewModel, htmlApiPath, htmlFileName ?: pdfFileName.substringBeforeLast('.') + ".html")
        } else null
        val ok = withContext(Dispatchers.Main) {
            shareFilesToWhatsappSafe(context, listOfNotNull(pdf, html), message, customerPhone)
        }
        if (ok) onSharePreparedSuccess?.invoke()
        return ok
    }

    private fun mimeOf(file: File): String = when (file.extension.lowercase()) {
        "pdf" -> "application/pdf"
        "html", "htm" -> "text/html"
        "png" -> "image/png"
        "jpg", "jpeg" -> "image/jpeg"
        "mp4" -> "video/mp4"
        "csv" -> "text/csv"
        else -> "*/*"
    }
}
