/*
 * Tests ProductRepository against the server of StubServerRule and the shared Room cache. Search
 * results are written through to Room, and code lookups keep working after the server stops. Only
 * an unfiltered full list replaces the cache, and code search modes keep only rows whose chosen
 * code matches. Stock edits reach the server before the local row changes. Stopping the server
 * mid-test turns later network calls into failed results while cached rows stay readable.
 */
package com.example.data.repository

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.AdminApplication
import com.example.data.local.CachedProduct
import com.example.testutil.StubServerRule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ProductRepositoryTest {
    @get:Rule
    val stub = StubServerRule()

    private val db = AdminApplication.database
    private val repo = AdminApplication.repository

    @Test
    fun searchWritesThroughToRoomAndCodeLookupWorksOffline() = runBlocking {
        // A name search returns only product 1, and the cache flow then holds exactly that
        // product.
        val found = repo.refreshProducts(stub.api(), "martillo", searchMode = "nombre").getOrThrow()
        assertEquals(listOf(1), found.map { it.id })
        assertEquals(listOf("Martillo de uña 16 oz"), repo.cachedProductsFlow.first().map { it.nombre })

        stub.server.stop()
        // With the server stopped, a refresh returns a failure instead of throwing.
        assertTrue(repo.refreshProducts(stub.api(), "martillo").isFailure)
        // "her 001" finds HER-001 from Room alone, so the local lookup ignores case and
        // separators.
        val offline = repo.getLocalProductByCode("her 001")!!
        assertEquals(1, offline.id)
        assertEquals(12.0, offline.realStock, 0.0)
        // A supplier barcode also finds its product offline.
        assertEquals("7501000000011", repo.getLocalProductByCode("7501000000011")?.codigoProveedor)
    }

    @Test
    fun onlyAnUnfilteredFullListReplacesTheCache() = runBlocking {
        // A row the server does not have, to see which refreshes remove it.
        db.productDao.insertProducts(listOf(CachedProduct(999, "Viejo", "OLD-1", null, null, 1.0, 1.0, 1.0, 0.0, null, null, null, null)))

        // A stock-filtered list covers only part of the catalog.
        val agotados = repo.refreshProducts(stub.api(), stockFilter = "agotado").getOrThrow()
        assertEquals(listOf("ELE-003"), agotados.map { it.codigoPropio })
        // After the filtered refresh the old row is still cached.
        assertEquals("Viejo", repo.getLocalProductById(999)?.nombre)

        repo.refreshProducts(stub.api()).getOrThrow()
        // The unfiltered list replaces the whole cache: the old row is gone and the count equals
        // the server's.
        assertNull(repo.getLocalProductById(999))
        assertEquals(stub.server.data.products.size, repo.getAllLocalProducts().size)
    }

    @Test
    fun codeModesKeepOnlyProductsWhoseChosenCodeMatches() = runBlocking {
        val propio = repo.refreshProducts(stub.api(), "HER", searchMode = "propio").getOrThrow()
        // Mode "propio" with "HER" returns exactly products 1 to 4.
        assertEquals(setOf(1, 2, 3, 4), propio.map { it.id }.toSet())
        val proveedor = repo.refreshProducts(stub.api(), "MV-", searchMode = "proveedor").getOrThrow()
        assertTrue(proveedor.isNotEmpty())
        // Every result's supplier code starts with the search text.
        assertTrue(proveedor.all { it.codigoProveedor!!.startsWith("MV-") })
    }

    @Test
    fun stockEditGoesToThePcAndOfflineFailsLeavingTheCachedStock() = runBlocking {
        repo.refreshProducts(stub.api()).getOrThrow()

        // The edit sets stock 7, minimum 2, sale price 99 and purchase price 50, as the asserts
        // below read back.
        repo.updateProductStock(stub.api(), 3, 7.0, 2.0, "Mostrador", 99.0, 50.0).getOrThrow()
        // The product is read back from the server to confirm the edit arrived there.
        val onPc = stub.api().getProductByCode("HER-003").resolvedProduct!!
        assertEquals(7.0, onPc.realStock, 0.0)
        assertEquals(2.0, onPc.stockMinimo!!, 0.0)
        // The local row carries the new stock and both prices.
        val local = repo.getLocalProductById(3)!!
        assertEquals(7.0, local.realStock, 0.0)
        assertEquals(99.0, local.precioVenta!!, 0.0)
        assertEquals(50.0, local.precioCompra!!, 0.0)

        // An unknown product is refused and nothing local changes.
        assertTrue(repo.updateProductStock(stub.api(), 4040, 1.0, 0.0, null, 1.0, 1.0).isFailure)

        // Offline the edit fails and the cached stock stays at 7.0, so the cache changes only
        // after the server accepts an edit.
        stub.server.stop()
        val offline = repo.updateProductStock(stub.api(), 3, 5.0, 2.0, "Mostrador", 99.0, 50.0)
        assertTrue(offline.isFailure)
        assertEquals(7.0, repo.getLocalProductById(3)!!.realStock, 0.0)
    }
}
