package com.example.data.remote

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLException

/**
 * Builds and caches the Retrofit [ApiService] of the PC server, one per connection setting.
 */
object ApiClientProvider {

    private val cache = mutableMapOf<String, ApiService>()

    /** Port, scheme, token and device of the last getApiService call, reused by altService. */
    private var lastPort = "8082"
    private var lastHttps = false
    private var lastToken = ""
    private var lastDeviceName = ""

    private val moshi by lazy { BooleanNumberJsonAdapter.moshi() }

    /**
     * "{http|https}://{host}:{port}/" with the host stripped of any scheme and trailing '/'. The
     * token goes out as X-Admin-Token and as a Bearer Authorization, as CierreHtmlStore sends it.
     */
    @Synchronized
    fun getApiService(host: String, port: String, useHttps: Boolean, token: String, deviceName: String): ApiService {
        lastPort = port
        lastHttps = useHttps
        lastToken = token
        lastDeviceName = deviceName
        val scheme = if (useHttps) "https" else "http"
        val cleanHost = host.trim().removePrefix("http://").removePrefix("https://").trimEnd('/')
        val baseUrl = "$scheme://$cleanHost:${port.trim()}/"
        val cleanToken = token.trim()
        val key = "$baseUrl|$cleanToken|$deviceName"
        return cache.getOrPut(key) {
            val client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                // Above the 25 s long-poll of api/movil/eventos-pendientes.
                .readTimeout(40, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    val req = chain.request().newBuilder().apply {
                        if (cleanToken.isNotEmpty()) {
                            header("X-Admin-Token", cleanToken)
                            header("Authorization", "Bearer $cleanToken")
                        }
                    }.build()
                    chain.proceed(req)
                }
                .build()
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build()
                .create(ApiService::class.java)
        }
    }

    /** Drops every cached client, so the next call builds it again from the current settings. */
    @Synchronized
    fun invalidateCache() {
        cache.clear()
    }

    /** The service on another host (the store's URL), with the port, scheme and token in use. */
    fun altService(host: String): ApiService =
        getApiService(host, lastPort, lastHttps, lastToken, lastDeviceName)

    fun obtenerService(host: String): ApiService = altService(host)

    /**
     * True when the failure means the saved URL can't be reached (down, unknown host, timeout, TLS),
     * so one retry after [invalidateCache] is worth it; HTTP errors from a live server are not.
     */
    fun esUrlCaidaOStale(e: Throwable): Boolean {
        var t: Throwable? = e
        while (t != null) {
            if (t is ConnectException || t is UnknownHostException || t is SocketTimeoutException ||
                t is NoRouteToHostException || t is SSLException
            ) return true
            t = t.cause
        }
        return false
    }
}
