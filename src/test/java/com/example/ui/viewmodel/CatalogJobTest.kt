/*
 * Drives AdminViewModel's catalog against the stub server: a refresh, then narrowing the product
 * list by category, location, stock state and search. A second test syncs the catalog, stops the
 * server, and reads the list from the cache while offline. setUp starts VmTestApp.collect on the
 * products flow and both stock counts before each test, and the assertions read their current
 * values.
 */
package com.example.ui.viewmodel

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.StubServerRule
import com.example.testutil.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Catalog refresh and the product list's search and filters (category, location, stock state). */
@RunWith(AndroidJUnit4::class)
class CatalogJobTest {
    @get:Rule
    val stub = StubServerRule(VmTestApp.TOKEN)
    /**
     * A getter, so each use reads stub.server at the moment it is called.
     */
    private val server get() = stub.server
    private lateinit var vm: AdminViewModel

    @Before
    fun setUp() {
        vm = AdminViewModel(VmTestApp.app)
        VmTestApp.collect(vm, vm.products)
        VmTestApp.collect(vm, vm.lowStockCount)
        VmTestApp.collect(vm, vm.outOfStockCount)
    }

    /**
     * Returns codes in list order, so comparisons with a list also check the order.
     */
    private fun codes() = vm.products.value.map { it.codigoPropio }

    @Test
    fun refreshThenFilterByCategoryLocationAndStock() {
        vm.refreshCatalog()
        waitUntil { vm.products.value.size == 12 && vm.locations.value.isNotEmpty() }
        assertTrue(vm.isOnline.value)
        assertEquals(6, vm.locations.value.size)
        // Products at or below their minimum come first: Cinta métrica (3 of 5), Apagador (0 of 8).
        assertEquals(setOf("HER-003", "ELE-003"), codes().take(2).toSet())
        // Of the two products at or below their minimum, the one at 0 is counted as out of stock
        // and the other as low, giving 1 and 1.
        assertEquals(1, vm.lowStockCount.value)
        assertEquals(1, vm.outOfStockCount.value)

        // Filters combine: the category alone leaves 3 products, and adding the location leaves 2.
        vm.selectedCategory.value = "Eléctrico"
        waitUntil { vm.products.value.size == 3 }
        vm.selectedLocation.value = "Pasillo 2"
        waitUntil { codes().toSet() == setOf("ELE-002", "ELE-003") }
        vm.stockFilter.value = "agotado"
        waitUntil { codes() == listOf("ELE-003") }
        vm.stockFilter.value = "normal"
        waitUntil { codes() == listOf("ELE-002") }

        // Category and location are cleared first, so the bajo filter runs over the whole catalog.
        vm.selectedCategory.value = null
        vm.selectedLocation.value = null
        vm.stockFilter.value = "bajo"
        waitUntil { codes() == listOf("HER-003") }
        vm.stockFilter.value = null
        // The stock filter is cleared and the query is a barcode, so the search matches barcodes
        // and not only names.
        vm.searchQuery.value = "7501000000011"
        waitUntil { codes() == listOf("HER-001") }
    }

    @Test
    fun offlineTheListComesFromTheSyncedCache() {
        // The manual sync must succeed first, since the offline list below comes from what it
        // stored; msg becomes the failure message.
        val (ok, msg) = VmTestApp.result<Pair<Boolean, String>> { done -> vm.runCatalogSyncManual { o, m -> done(o to m) } }
        assertTrue(msg, ok)
        server.stop()
        // Offline is set by hand, since stopping the server alone does not change the flag.
        vm.isOnline.value = false
        waitUntil { vm.products.value.size == 12 }
        // A lower-case query still finds ELE-001 in the cached list.
        vm.searchQuery.value = "cable"
        waitUntil { codes() == listOf("ELE-001") }
    }
}
