/*
 * Tests AdminViewModel's Rhoex sheet, which always keeps six rows, some of them blank. Adds merge
 * by code regardless of case, piece counts are stored as text, a zero count removes a line, OCR
 * hits append priced lines, and clearing brings back six blank rows. A second test sets a
 * decimal-comma locale and checks that half pieces still read back as numbers. A third logs in an
 * investor and sends the cart as an order to the stub server.
 */
package com.example.ui.viewmodel

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.StubServerRule
import com.example.testutil.waitUntil
import com.example.ui.util.OcrHit
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The Rhoex sheet / cart rows as the catalog, OCR and cart screens edit them; the investor's order. */
@RunWith(AndroidJUnit4::class)
class RhoexCartJobTest {
    @get:Rule
    val stub = StubServerRule(VmTestApp.TOKEN)
    private val server get() = stub.server
    private lateinit var vm: AdminViewModel

    @Before
    fun setUp() {
        vm = AdminViewModel(VmTestApp.app)
    }

    /**
     * Rows with a code or a name; any other row is one of the blank placeholder rows.
     */
    private fun filled() = vm.rhoexRows.value.filter { it.codigo.isNotBlank() || it.nombre.isNotBlank() }

    @Test
    fun addSetPiecesRemoveAndClear() {
        assertEquals(6, vm.rhoexRows.value.size)
        // Returns the row's new piece count, 1.0 for a first add; the 5 is the value later passed
        // to qtyInRhoex.
        assertEquals(1.0, vm.addProductToRhoex("Pija 8x1", "PJ-81", 5), 0.0)
        // The same product by code adds one piece to its row.
        assertEquals(2.0, vm.addProductToRhoex("", "pj-81", null), 0.0)
        vm.addProductToRhoex("Rondana", "RD-1", 6)
        // Whole counts are stored as "2" and "1", without a decimal part.
        assertEquals(listOf("2", "1"), filled().map { it.pz })
        assertEquals(2.0, vm.qtyInRhoex(5, null), 0.0)

        val pija = filled().first()
        vm.setRhoexLinePz(pija.uid, 4.5)
        assertEquals("4.5", filled().first().pz)
        // A count of zero removes the row, so only RD-1 is left filled.
        vm.setRhoexLinePz(pija.uid, 0.0)
        assertEquals(listOf("RD-1"), filled().map { it.codigo })

        // OCR lines carry their price as a number, which the cart reads.
        assertEquals(1, vm.appendOcrHitsToRhoex(listOf(OcrHit("Código + precio", "CB-9 $12.5", codigo = "CB-9", precio = 12.5))))
        assertEquals(12.5, filled().last().precio!!, 0.0)
        assertEquals("1", filled().last().pz)

        // Removing PJ… leaves RD-1 removed too: after the earlier zero-count removal, the first
        // filled row is RD-1, so only CB-9 remains.
        vm.removeRhoexLine(filled().first().uid)
        assertEquals(listOf("CB-9"), filled().map { it.codigo })
        vm.clearRhoexSheet()
        assertTrue(filled().isEmpty())
        // Clearing empties the contents but keeps the six rows.
        assertEquals(6, vm.rhoexRows.value.size)
    }

    @Test
    fun halfPiecesStayANumberOnAPhoneWithADecimalComma() {
        val before = Locale.getDefault()
        // es-ES writes decimals with a comma, so this checks that the text stored for 2.5 is still
        // read back as 2.5.
        Locale.setDefault(Locale.forLanguageTag("es-ES"))
        try {
            vm.addProductToRhoex("Pija 8x1", "PJ-81", 5)
            vm.setRhoexLinePz(filled().single().uid, 2.5)
            assertEquals(2.5, vm.qtyInRhoex(5, null), 0.0)
            // One more piece on 2.5 gives 3.5, so the stored count parses under this locale too.
            assertEquals(3.5, vm.addProductToRhoex("", "PJ-81", null), 0.0)
        } finally {
            // Restored in finally so later tests run with the original default locale.
            Locale.setDefault(before)
        }
    }

    @Test
    fun investorOrderIsSentFromTheCart() {
        // msg becomes the failure message if the login is refused.
        val (ok, msg) = VmTestApp.result<Pair<Boolean, String>> { done -> vm.loginInvestor(1, "1234") { o, m -> done(o to m) } }
        assertTrue(msg, ok)
        waitUntil { vm.investorPanel.value?.productos.orEmpty().isNotEmpty() }
        // Picks the first product whose puedePedir is not false, so a null value counts as
        // orderable.
        val item = vm.investorPanel.value!!.productos!!.first { it.puedePedir != false }
        vm.setInvestorCartQty(item, 3.0)
        // Setting the quantity again replaces it, leaving one cart line with 2.0.
        vm.setInvestorCartQty(item, 2.0)
        assertEquals(listOf(2.0), vm.investorCart.value.map { it.cantidad })

        val (sent, answer) = VmTestApp.result<Pair<Boolean, String?>> { done ->
            vm.sendInvestorOrder(vm.investorCart.value, "para el lunes") { o, m -> done(o to m) }
        }
        // The answer is nullable, and it is shown as the failure message.
        assertTrue(answer, sent)
        assertTrue(vm.investorCart.value.isEmpty())
        val order = server.data.investorOrders.single()
        assertEquals(1, order["id_inversor"])
        // The quantity is read as a Number and converted to a double, so integer or double storage
        // compares the same.
        assertEquals(2.0, (((order["lineas"] as List<*>).single() as Map<*, *>)["cantidad"] as Number).toDouble(), 0.0)
    }
}
