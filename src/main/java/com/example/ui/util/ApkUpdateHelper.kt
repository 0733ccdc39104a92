/*
 * Finds an APK update, downloads it with a SHA-256 check and hands it to the system installer.
 * fetchBestAvailable asks the shop PC saved in shared preferences and falls back to a cloud
 * manifest. downloadApk streams the file into the cache while hashing it, and installApk opens it
 * through the FileProvider. Installing from outside the store needs a user permission, which
 * canRequestInstall reports and openInstallPermissionSettings lets the user grant. One lazily
 * built OkHttp client serves both the manifest request and the download.
 */
package com.example.ui.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import androidx.core.content.FileProvider
import com.example.AdminApplication
import com.example.data.model.ApkUpdateResponse
import com.example.data.remote.ApiClientProvider
import com.example.ui.viewmodel.AdminViewModel
import com.squareup.moshi.Moshi
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/** Actualización del APK: consulta (PC, luego nube), descarga con SHA-256 e instalación. */
object ApkUpdateHelper {
    private const val TAG = "ApkUpdateHelper"

    /** Manifiesto de la nube ("R2"); su dirección no está en el código, así que queda vacía. */
    private const val R2_MANIFEST_URL = ""

    /**
     * A short connect timeout makes an unreachable host fail fast, and a long read timeout leaves
     * time for large APK bodies.
     */
    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(12, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    /** PC de la tienda primero (GET api/updates/apk); si no publica versión, el manifiesto de la nube. */
    suspend fun fetchBestAvailable(context: Context): ApkUpdateResponse? {
        val prefs = AdminApplication.sharedPreferences
        // A blank host skips the PC lookup and goes straight to the cloud manifest.
        val host = prefs.getString("host", "")?.trim().orEmpty()
        val lan = if (host.isEmpty()) null else try {
            // Uses the connection settings the app saved, with the defaults shown when a key is
            // missing.
            val api = ApiClientProvider.getApiService(
                host,
                prefs.getString("port", "8082") ?: "8082",
                prefs.getBoolean("use_https", false),
                prefs.getString("token", "") ?: "",
                prefs.getString("device_name", "Móvil") ?: "Móvil",
            )
            withContext(Dispatchers.IO) { api.getApkUpdate() }
        } catch (e: Exception) {
            // Any failure on the PC is logged and treated as no answer, so the cloud can still be
            // tried.
            Log.w(TAG, "APK en PC: ${e.message}")
            null
        }
        // The PC answer wins only if it succeeded, says an update is available and has a positive
        // versionCode; a null versionCode counts as 0 and falls through to the cloud.
        if (lan != null && lan.success && lan.disponible && (lan.versionCode ?: 0) > 0) return lan
        // If the cloud gives nothing, the PC response is still returned, even when it reported
        // nothing available.
        return fetchR2Manifest() ?: lan
    }

    suspend fun fetchR2Manifest(): ApkUpdateResponse? {
        // A blank manifest URL turns the cloud check off.
        if (R2_MANIFEST_URL.isBlank()) return null
        return withContext(Dispatchers.IO) {
            val req = Request.Builder().url(R2_MANIFEST_URL).header("Accept", "application/json").build()
            // use closes the response on every path, including the early null return for a failed
            // status.
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) return@use null
                val body = resp.body?.string().orEmpty()
                // Parse and network errors are not caught here; they propagate to the caller.
                Moshi.Builder().build().adapter(ApkUpdateResponse::class.java).fromJson(body)
            }
        }
    }

    fun canRequestInstall(context: Context): Boolean =
        context.packageManager.canRequestPackageInstalls()

    fun openInstallPermissionSettings(context: Context) {
        val intent = Intent(
            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
            Uri.parse("package:${context.packageName}"),
        )
        // startActivity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, because there is
        // no existing task to launch into.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Baja el APK a cacheDir/updates/. Una ruta relativa se resuelve contra el PC del view model
     * (con su token). Null si falla la descarga o el SHA-256 no coincide.
     */
    suspend fun downloadApk(
        context: Context,
        viewModel: AdminViewModel,
        downloadPathOrUrl: String,
        filename: String,
        expectedSha256: String?,
        onProgress: (bytes: Long, total: Long) -> Unit,
    ): File? = withContext(Dispatchers.IO) {
        val host = viewModel.host.value.trim().removePrefix("http://").removePrefix("https://").trimEnd('/')
        // Relative paths are made absolute against the PC; anything starting with http is used as
        // it is.
        val url = if (downloadPathOrUrl.startsWith("http")) downloadPathOrUrl else viewModel.absoluteServerUrl(downloadPathOrUrl)
        val target = url.toHttpUrlOrNull() ?: return@withContext null
        val token = viewModel.token.value.trim()
        val sameServer = host.isNotEmpty() && target.host.equals(host.substringBefore(':'), true)
        val dir = File(context.cacheDir, "updates").also { it.mkdirs() }
        // Only the last path segment is kept, so "a/b/app.apk" is saved as app.apk in updates/,
        // while a name ending in '/' or a blank one becomes update.apk.
        val out = File(dir, filename.substringAfterLast('/').ifBlank { "update.apk" })
        val req = Request.Builder().url(target)
            .apply {
                if (sameServer && token.isNotEmpty()) {
                    header("X-Admin-Token", token)
                    header("Authorization", "Bearer $token")
                }
            }
            .get().build()
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) {
                    Log.w(TAG, "Descarga APK HTTP ${resp.code}")
                    return@withContext null
                }
                val body = resp.body ?: return@withContext null
                // OkHttp reports -1 when the server sends no length, and onProgress receives that
                // value as total.
                val total = body.contentLength()
                var read = 0L
                body.byteStream().use { input ->
                    out.outputStream().use { output ->
                        val buf = ByteArray(64 * 1024)
                        while (true) {
                            val n = input.read(buf)
                            if (n < 0) break
                            output.write(buf, 0, n)
                            // Hashes the same bytes as they are written, so the file is never read
                            // a second time.
                            digest.update(buf, 0, n)
                            read += n
                            // Runs on the IO dispatcher, once per chunk of at most 64 KiB.
                            onProgress(read, total)
                        }
                    }
                }
            }
            // Lowercase hex with two digits per byte, compared to the expected hash without regard
            // to case.
            val sha = digest.digest().joinToString("") { "%02x".format(it) }
            // A null or blank expected hash skips the check, and the downloaded file is returned
            // without verification.
            if (!expectedSha256.isNullOrBlank() && !sha.equals(expectedSha256.trim(), ignoreCase = true)) {
                Log.w(TAG, "SHA-256 del APK no coincide")
                // Removes the mismatched file so it cannot be installed from the cache.
                out.delete()
                return@withContext null
            }
            out
        } catch (e: Exception) {
            Log.w(TAG, "Descarga APK: ${e.message}")
            // Removes a partial file after a network or disk error.
            out.delete()
            null
        }
    }

    fun installApk(context: Context, file: File) {
        // getUriForFile needs this authority to match a FileProvider declared for the package,
        // with updates/ under cacheDir among its paths.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
