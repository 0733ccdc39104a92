package com.example.data.remote

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds and caches the Retrofit [ApiService] of the PC server, one per connection setting.
 */
object ApiClientProvider {

    private val cache = mutableMapOf<String, ApiService>()

    private val moshi by lazy { BooleanNumberJsonAdapter.moshi() }

    /**
     * "{http|https}://{host}:{port}/" with the host stripped of any scheme and trailing '/'. The
     * token goes out as X-Admin-Token and as a Bearer Authorization, as CierreHtmlStore sends it.
     */
    @Synchronized
    fun getApiService(host: String, port: String, useHttps: Boolean, token: String, deviceName: String): ApiService {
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
}
