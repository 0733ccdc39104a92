/*
 * Keeps closing-report HTML files in an app-internal directory and finds or fetches the one for an
 * event. ensureFromEvent runs on the IO dispatcher and derives a file name with nameFromEvent. It
 * returns an existing non-empty file if there is one. Otherwise it saves the event's inline HTML,
 * or downloads the HTML from the PC and saves the response body. Every name is passed through
 * safeName before it becomes a file, so stored files stay directly inside that directory.
 */
package com.example.ui.util

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.example.data.model.MovilEvento
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/** HTML de cierre en almacenamiento interno. */
object CierreHtmlStore {
    private const val DIR = "cierres"
    private const val TAG = "CierreHtmlStore"

    fun dir(context: Context): File =
        File(context.filesDir, DIR).also { it.mkdirs() }

    /**
     * Keeps only the last path segment, drops any query string and turns every character other
     * than letters, digits, dot, underscore and hyphen into an underscore. A blank result becomes
     * cierre.html, and the name is capped at 80 characters including ".html". For example,
     * "/x/Reporte 1.htm?v=2" becomes "Reporte_1.htm.html".
     */
    fun safeName(raw: String?): String {
        val name = (raw ?: "")
            .substringAfterLast('/')
            .substringBefore('?')
            .trim()
            .replace(Regex("[^A-Za-z0-9._-]"), "_")
        val base = name.ifBlank { "cierre.html" }
        return if (base.endsWith(".html", true)) base.take(80) else "${base.take(76)}.html"
    }

    fun nameFromEvent(ev: MovilEvento): String {
        val fromUrl = ev.payload?.htmlUrlPath?.let { safeName(it) }
        // The generic fallback name is rejected, so events without a usable URL name get
        // cierre_<id>.html and do not all share one file.
        if (!fromUrl.isNullOrBlank() && fromUrl != "cierre.html") return fromUrl
        return safeName("cierre_${ev.id}.html")
    }

    fun file(context: Context, name: String): File = File(dir(context), safeName(name))

    fun find(context: Context, name: String?): File? {
        if (name.isNullOrBlank()) return null
        val f = file(context, name)
        // A zero-length file counts as absent, so an empty write gets another try later.
        if (f.isFile && f.length() > 0L) return f
        return null
    }

    fun save(context: Context, name: String, html: String): File {
        val out = file(context, name)
        out.writeText(html, Charsets.UTF_8)
        return out
    }

    /** Copia el HTML desde el aviso o lo descarga del PC, en segundo plano. */
    suspend fun ensureFromEvent(
        context: Context,
        ev: MovilEvento,
        host: String,
        prefs: SharedPreferences,
    ): File? = withContext(Dispatchers.IO) {
        val name = nameFromEvent(ev)
        // A cached file wins, and nothing is rewritten or downloaded.
        find(context, name)?.let { return@withContext it }
        val inline = ev.payload?.htmlContenido?.trim().orEmpty()
        if (inline.isNotEmpty()) {
            Log.i(TAG, "Cierre HTML copiado del aviso: $name")
            return@withContext save(context, name, inline)
        }
        download(context, ev, host, prefs, name)
    }

    private fun download(
        context: Context,
        ev: MovilEvento,
        host: String,
        prefs: SharedPreferences,
        name: String,
    ): File? {
        val path = ev.payload?.htmlUrlPath?.trim().orEmpty()
        if (path.isEmpty() || host.isBlank()) return null
        val port = prefs.getString("port", "8082") ?: "8082"
        val scheme = if (prefs.getBoolean("use_https", false)) "https" else "http"
        val cleanHost = host.trim().removePrefix("http://").removePrefix("https://").trimEnd('/')
        val url = if (path.startsWith("http")) path else "$scheme://$cleanHost:$port$path"
        val token = prefs.getString("token", "")?.trim().orEmpty()
        val target = url.toHttpUrlOrNull()
        if (target == null) return null
        val base = "$scheme://$cleanHost:$port/".toHttpUrlOrNull()
        // The token goes only to a URL with the same scheme, host and port as the configured PC,
        // so an absolute path pointing elsewhere does not receive it.
        val sendToken = token.isNotEmpty() && base != null &&
            target.scheme == base.scheme &&
            target.host == base.host &&
            target.port == base.port
        val client = OkHttpClient.Builder()
            .connectTimeout(12, TimeUnit.SECONDS)
            .readTimeout(25, TimeUnit.SECONDS)
            .build()
        val req = Request.Builder().url(url)
            .header("User-Agent", "ELRHOS-Android")
            .header("Accept", "text/html")
            .apply {
                if (sendToken) {
                    header("X-Admin-Token", token)
                    header("Authorization", "Bearer $token")
                }
            }
            .get().build()
        return try {
            // use closes the response, and the return null inside it exits download.
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) {
                    Log.w(TAG, "Descarga cierre HTTP ${resp.code}")
                    return null
                }
                // A blank body counts as a failure, and nothing is saved.
                val body = resp.body?.string()?.trim().orEmpty()
                if (body.isEmpty()) return null
                Log.i(TAG, "Cierre HTML descargado: $name")
                save(context, name, body)
            }
        } catch (e: Exception) {
            // Any failure, including one while writing the file, is logged and yields null.
            Log.w(TAG, "No se pudo copiar el cierre: ${e.message}")
            null
        }
    }
}
