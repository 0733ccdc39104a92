package com.example.testutil

import android.content.SharedPreferences
import com.example.AdminApplication
import com.example.data.remote.ApiClientProvider
import com.example.data.remote.ApiService
import com.example.stubs.StubServer
import org.junit.rules.ExternalResource

/**
 * Starts the PC server stand-in on a free loopback port and points the app at it through its own
 * prefs (AdminApplication.sharedPreferences: host, port, token, use_https, device_name), as the
 * settings screen saves them. [api] builds the client from those prefs the way the workers do.
 */
class StubServerRule(val token: String = "test-token") : ExternalResource() {
    lateinit var server: StubServer
        private set

    val prefs: SharedPreferences
        get() = AdminApplication.sharedPreferences

    override fun before() {
        server = StubServer(port = 0, token = token).start()
        prefs.edit()
            .putString("host", "127.0.0.1")
            .putString("port", server.port.toString())
            .putString("device_name", "Robolectric")
            .putString("token", token)
            .putBoolean("use_https", false)
            .commit()
        ApiClientProvider.invalidateCache()
    }

    override fun after() {
        server.stop()
        ApiClientProvider.invalidateCache()
    }

    fun api(): ApiService = ApiClientProvider.getApiService(
        prefs.getString("host", "").orEmpty(),
        prefs.getString("port", "8082").orEmpty(),
        prefs.getBoolean("use_https", false),
        prefs.getString("token", "").orEmpty(),
        prefs.getString("device_name", "").orEmpty(),
    )
}
