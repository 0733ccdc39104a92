/*
 * Finds servers on the phone's local /24 network that answer GET /api/info with a JSON object
 * whose success flag is true. ipv4Local supplies the phone's address. buscar derives the other 253
 * hosts from it and runs probe for each on the IO dispatcher, with at most 32 probes running at
 * once. Hits come back ordered by last octet, and failed probes are dropped.
 */
package com.example.sync

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.net.Inet4Address
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

object LanPcFinder {

    /**
     * Returns the first non-loopback IPv4 address of the active network (a loopback one when it has
     * no other), or null when there is no network, it has no link properties or no IPv4 address.
     */
    fun ipv4Local(context: Context): String? {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        val net = cm.activeNetwork ?: return null
        val caps = cm.getNetworkCapabilities(net) ?: return null
        // Only Wi-Fi or Ethernet networks qualify, so a cellular-only active network yields null
        // and buscar returns an empty list.
        if (!caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
            !caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        ) return null
        val lp = cm.getLinkProperties(net) ?: return null
        val v4 = lp.linkAddresses.mapNotNull { it.address as? Inet4Address }
        return (v4.firstOrNull { !it.isLoopbackAddress } ?: v4.firstOrNull())?.hostAddress
    }

    /**
     * Recorre la subred /24 (misma red que el teléfono) y prueba GET /api/info en cada IP.
     */
    suspend fun buscar(context: Context, port: Int = 8082, https: Boolean = false): List<LanPcHit> = withContext(Dispatchers.IO) {
        val ip = ipv4Local(context) ?: return@withContext emptyList()
        val p = ip.split('.')
        if (p.size != 4) return@withContext emptyList()
        val base = "${p[0]}.${p[1]}.${p[2]}"
        val selfLast = p[3].toIntOrNull() ?: return@withContext emptyList()
        val targets = (1..254).filter { it != selfLast }.map { "$base.$it" }
        val scheme = if (https) "https" else "http"
        // The short timeouts keep a silent host from holding a permit for long. Because redirects
        // are not followed, a 3xx reply counts as unsuccessful in probe.
        val client = OkHttpClient.Builder()
            .connectTimeout(280, TimeUnit.MILLISECONDS)
            .readTimeout(450, TimeUnit.MILLISECONDS)
            .followRedirects(false)
            .build()
        val sem = Semaphore(32)
        coroutineScope {
            targets.map { h ->
                async {
                    sem.withPermit { probe(client, scheme, h, port) }
                }
            }.awaitAll().filterNotNull()
        }
    }

    private fun probe(
        client: OkHttpClient,
        scheme: String,
        host: String,
        port: Int,
    ): LanPcHit? {
        val url = "$scheme://$host:$port/api/info"
        return try {
            val req = Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .build()
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) return null
                val body = resp.body?.string().orEmpty()
                if (body.isBlank()) return null
                val o = JSONObject(body)
                if (!o.optBoolean("success", false)) return null
                // A reply that carries only success:true, with none of these keys, is rejected.
                if (!o.has("api_version") && !o.has("ip_local") && !o.has("puerto")) return null
                // A positive puerto from the reply wins; a missing, zero or negative value falls
                // back to the scanned port, so puerto 0 while scanning 8082 gives 8082.
                val pt = o.optInt("puerto", port).takeIf { it > 0 } ?: port
                val ipl = o.optString("ip_local").takeIf { it.isNotBlank() }
                LanPcHit(host = host, port = pt, ipLocal = ipl)
            }
        } catch (_: Exception) {
            null
        }
    }
}
