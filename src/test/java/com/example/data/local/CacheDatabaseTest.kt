/*
 * Exercises the DAOs of the app's shared Room database directly, without a repository. It covers
 * productDao's code lookup and its two sort orders. It also covers registroDao's per-session scan
 * rows, the supplier update, a duplicate-id insert and clearing a session. Each test inserts its
 * own rows and checks what the DAOs' SQL returns.
 */
package com.example.data.local

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.AdminApplication
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith

/** The Room schema of CacheDatabase_Impl (v7) and the rules its DAOs' SQL carries. */
@RunWith(AndroidJUnit4::class)
class CacheDatabaseTest {
    private val db = AdminApplication.database

    /**
     * Fixed prices and stock, so each test varies only the name, own code, supplier code and
     * location that the lookups and sorts read.
     */
    private fun product(id: Int, nombre: String, propio: String?, proveedor: String? = null, ubicacion: String? = null) =
        CachedProduct(id, nombre, propio, proveedor, null, 10.0, 6.0, 3.0, 1.0, null, null, ubicacion, null)

    @Test
    fun codeLookupIgnoresCaseSeparatorsAndSpaces() = runBlocking {
        val dao = db.productDao
        dao.insertProducts(listOf(product(1, "Llave", "AB-12 x"), product(2, "Tubo", null, "prov_77")))
        // "ab12X" finds own code "AB-12 x" because case, the hyphen and spaces are dropped on both
        // sides: AB12X against AB12X.
        assertEquals(1, dao.getProductByCode("ab12X")?.id)
        assertEquals(1, dao.getProductByCode("  AB-12 X ")?.id)
        // The lookup also checks the supplier code: "PROV-77" and "prov_77" both reduce to PROV77,
        // so an underscore counts as a separator too.
        assertEquals(2, dao.getProductByCode("PROV-77")?.id)
        // A near code still misses: the match is on the whole normalised code, not a prefix.
        assertNull(dao.getProductByCode("AB13"))
        // The one-shot list sorts by location, then name; the flow by name only.
        dao.insertProducts(listOf(product(3, "Arandela", "C1", ubicacion = "B2"), product(4, "Broca", "C2", ubicacion = "A1")))
        // Products 1 and 2 have no location and come first, then A1 (Broca, id 4) before B2
        // (Arandela, id 3).
        assertEquals(listOf(1, 2, 4, 3), dao.getAllProductsOnce().map { it.id })
        assertEquals(listOf("Arandela", "Broca", "Llave", "Tubo"), dao.getAllProducts().first().map { it.nombre })
    }

    @Test
    fun registroEntriesComeInScanOrderAndSupplierUpdateWritesItsColumns() = runBlocking {
        val dao = db.registroDao
        fun entry(productId: Int, order: Int, ts: Long) = RegistroScanEntry(
            sessionId = "s1", productId = productId, nombre = "P$productId", codigoPropio = "C$productId",
            codigoProveedor = null, stockAtScan = 2.0, precioCompra = 5.0, precioVenta = 9.0,
            ubicacion = null, categoria = null, scanTimestamp = ts, scanOrder = order,
        )
        // insert returns the new row id, used below to find, update and re-insert this row.
        val idA = dao.insert(entry(10, 2, 100))
        val idB = dao.insert(entry(11, 1, 200))
        dao.insert(entry(10, 3, 50))
        dao.insert(entry(12, 1, 150).copy(sessionId = "s2"))
        // Order follows scanOrder, not insertion or timestamp: B (order 1) comes before A (order
        // 2), though A was inserted first with the earlier timestamp.
        assertEquals(listOf(idB, idA), dao.entriesForSession("s1").first().take(2).map { it.id })
        // Product 10 was scanned twice in s1 (orders 2 and 3); an unscanned product counts 0.
        assertEquals(2, dao.countProductInSession("s1", 10))
        assertEquals(0, dao.countProductInSession("s1", 99))
        // The highest scanOrder in s1 is 3; the s2 row does not count.
        assertEquals(3, dao.maxScanOrder("s1"))

        // Arguments are entry id, supplier id, supplier name, supplier code and purchase price;
        // the asserts below read each column back.
        dao.updateProveedor(idA, 4, "Ferretera", "F-9", 4.25)
        val a = dao.getEntryById(idA)!!
        assertEquals(4, a.idProveedor)
        assertEquals("Ferretera", a.proveedorNombre)
        assertEquals("F-9", a.codigoProveedor)
        assertEquals(4.25, a.precioCompra!!, 0.0)

        // Undo restores a row with its own id; the id is still taken, so a second insert fails.
        try {
            // a still carries idA's primary key, so this insert conflicts instead of adding a
            // copy.
            dao.insert(a)
            fail("insert of an existing id must abort")
        } catch (_: Exception) {
        }
        // Clearing s1 removes only its own rows; the s2 row survives.
        dao.clearSession("s1")
        assertTrue(dao.entriesForSession("s1").first().isEmpty())
        assertEquals(1, dao.entriesForSession("s2").first().size)
    }
}
