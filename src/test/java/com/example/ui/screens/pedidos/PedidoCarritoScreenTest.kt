/*
 * Drives the cart screen against a stub server. The test logs in as investor through the view
 * model and waits for the investor panel's catalogue. It then puts two orderable products in the
 * cart directly through the view model, shows the screen, raises the first line's quantity with
 * "+" and sends the order. It checks that the server got quantities 2 and 1 in cart order and that
 * the cart empties afterwards. ScreenHost supplies both the view model and the host the screen is
 * composed in.
 */
package com.example.ui.screens.pedidos

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.testutil.waitUntil
import com.example.ui.screens.PedidoCarritoScreen
import com.example.ui.viewmodel.AdminViewModel
import com.example.ui.viewmodel.VmTestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1400dp")
class PedidoCarritoScreenTest {
    @get:Rule val stub = StubServerRule("tok-s9")
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val screen = ScreenHost()
    private lateinit var vm: AdminViewModel

    @Before fun setUp() { vm = screen.viewModel() }

    @Test
    fun cartOrderReachesTheServer() {
        // VmTestApp.result blocks until the callback hands over the (ok, message) pair; the
        // message becomes the failure text if the login is refused.
        val (ok, msg) = VmTestApp.result<Pair<Boolean, String>> { done -> vm.loginInvestor(1, "1234") { o, m -> done(o to m) } }
        assertTrue(msg, ok)
        waitUntil { vm.investorPanel.value?.productos.orEmpty().isNotEmpty() }
        // `puedePedir != false` keeps products where the flag is null as well as true; the test
        // needs at least two, since it later indexes items[0] and expects two order lines.
        val items = vm.investorPanel.value!!.productos!!.filter { it.puedePedir != false }.take(2)
        // Added as the catalog's "Agregar" does.
        items.forEach { vm.addProductToRhoex(it.nombre.orEmpty(), it.codigo.orEmpty(), it.id) }

        screen.show { PedidoCarritoScreen(vm, onBack = {}, onOpenHoja = {}) }
        compose.onNodeWithText(items[0].nombre!!).assertExists()
        // The first "+" node belongs to the first cart row, so only items[0] moves from 1 to 2 (pz
        // holds text, hence "2"); that is why the server is expected to receive [2.0, 1.0].
        compose.onAllNodesWithText("+")[0].performClick()
        waitUntil { vm.rhoexRows.value.first { it.productId == items[0].id }.pz == "2" }
        compose.onNodeWithText("Enviar pedido al dueño").performClick()

        waitUntil { stub.server.data.investorOrders.isNotEmpty() }
        // `single()` fails if the send produced more than one order, so a double submit also
        // breaks the test.
        val lineas = (stub.server.data.investorOrders.single()["lineas"] as List<*>).map { it as Map<*, *> }
        assertEquals(listOf(2.0, 1.0), lineas.map { (it["cantidad"] as Number).toDouble() })
        // A sent order empties the cart.
        waitUntil { vm.rhoexRows.value.all { it.codigo.isBlank() && it.nombre.isBlank() } }
    }
}
