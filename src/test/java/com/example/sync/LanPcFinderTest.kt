package com.example.sync

import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.LinkProperties
import android.net.NetworkCapabilities
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.StubServerRule
import java.net.InetAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(AndroidJUnit4::class)
class LanPcFinderTest {
    @get:Rule val stub = StubServerRule()
    private val server get() = stub.server

    @Test
    fun lanSearchFindsTheServerOnTheLoopbackSubnet() = runBlocking {
        // Network rule: the phone's Wi-Fi gets a 127.0.0.x/24 address, so only loopback is scanned.
        val cm = appContext.getSystemService(ConnectivityManager::class.java)!!
        val net = cm.activeNetwork!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(net, caps)
        val lp = LinkProperties()
        LinkProperties::class.java.getMethod("addLinkAddress", LinkAddress::class.java).invoke(
            lp,
            LinkAddress::class.java.getConstructor(InetAddress::class.java, Int::class.javaPrimitiveType)
                .newInstance(InetAddress.getByName("127.0.0.9"), 24),
        )
        shadowOf(cm).setLinkProperties(net, lp)
        val hits = LanPcFinder.buscar(appContext, server.port)
        // Comparing whole lists means no other address in 127.0.0.x may answer. The hit's first
        // and last fields are both 127.0.0.1.
        assertEquals(listOf(LanPcHit("127.0.0.1", server.port, "127.0.0.1")), hits)
    }
}
