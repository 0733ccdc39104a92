package com.example.ui.viewmodel

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.StubServerRule
import com.example.testutil.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Lookup by the code variants a scan gives, then a stock update from the product sheet. */
@RunWith(AndroidJUnit4::class)
class ScanStockJobTest {
    @get:Rule
    val stub = StubServerRule(VmTestApp.TOKEN)
    private val server get() = stub.server
    private lateinit var vm: AdminViewModel

    @Before
    fun setUp() {
        vm = AdminViewModel(VmTestApp.app)
    }

    @Test
    fun scannedVariantsFindTheProductAndItsStockIsUpdated() {
        // A reader gives the barcode (kept as the supplier code) with a ".0" tail and some noise;
        // the longest that matches wins.
        val hit = VmTestApp.call(vm) { vm.findProductByBarcodes(listOf("x", " 7501000000035 ", "7501000000035.0")) }!!
        assertEquals(3, hit.product.id)
        assertEquals("7501000000035", hit.scannedCode)
        assertNull(VmTestApp.call(vm) { vm.findProductByBarcodes(listOf("NO-EXISTE-99")) })

        // Only a profile that may edit stock can save.
        val (denied, _) = VmTestApp.result<Pair<Boolean, String>> { done -> vm.updateProductStock(3, 9.0, 120.0, 80.0) { o, m -> done(o to m) } }
        assertFalse(denied)
        val (login, lmsg) = VmTestApp.result<Pair<Boolean, String>> { done -> vm.loginUsuarioPc("admin", "admin123") { o, m -> done(o to m) } }
        assertTrue(lmsg, login)
        val (ok, msg) = VmTestApp.result<Pair<Boolean, String>> { done -> vm.updateProductStock(3, 9.0, 120.0, 80.0) { o, m -> done(o to m) } }
        assertTrue(msg, ok)
        assertEquals(9.0, server.data.product(3)!!.stock, 0.0)
        // The save starts a catalogue refresh, which clears the cache before it writes it again.
        waitUntil { !vm.getProductsLoading().value }
        // The next scan reads the new stock from the PC (and keeps it in the phone's cache).
        assertEquals(9.0, VmTestApp.call(vm) { vm.findProductByBarcodes(listOf("HER-003")) }!!.product.realStock, 0.0)
        assertEquals(9.0, VmTestApp.call(vm) { vm.productoLocal(3) }!!.realStock, 0.0)
    }
}
