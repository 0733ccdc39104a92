/*
 * Opens the reception screen for seeded supplier quote CP-0001 and counts received units per line
 * with the "Sumar" buttons. It then confirms and checks that the stub server marks the reception
 * confirmed and raises stock by exactly the counted amounts. Finally it checks that the screen
 * returns to its own list, which no longer holds the quote, and that onBack is never called.
 */
package com.example.ui.screens.pedidos

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.testutil.waitUntil
import com.example.ui.screens.RecepcionPedidosScreen
import com.example.ui.viewmodel.AdminViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1400dp")
class RecepcionPedidosScreenTest {
    @get:Rule val stub = StubServerRule("tok-s9")
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val screen = ScreenHost()
    private lateinit var vm: AdminViewModel

    @Before fun setUp() { vm = screen.viewModel() }

    private fun shown(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun confirmedReceptionRaisesTheServersStock() {
        val apagador = stub.server.data.products.first { it.codigoPropio == "ELE-003" }
        val foco = stub.server.data.products.first { it.codigoPropio == "ELE-002" }
        // Both stocks are read before any action so the later asserts compare deltas, not seeded
        // values.
        val (antesApagador, antesFoco) = apagador.stock to foco.stock
        var closed = false
        screen.show { RecepcionPedidosScreen(vm, onBack = { closed = true }) }
        waitUntil { shown("CP-0001") }
        compose.onNodeWithText("Eléctricos Centro · CP-0001").performClick()
        // "0/20" is the first line's counted over ordered quantity, showing the detail has loaded
        // with nothing counted yet.
        waitUntil { shown("0/20") }
        // Three switches counted: the first line is the switch (ELE-003), the second the bulbs.
        repeat(3) { compose.onAllNodesWithContentDescription("Sumar")[0].performClick() }
        // Index 1 is the second line's button, so the bulbs go to 1/30 while the switches read
        // 3/20.
        compose.onAllNodesWithContentDescription("Sumar")[1].performClick()
        waitUntil { shown("3/20") && shown("1/30") }
        compose.onNodeWithText("Confirmar e ingresar a inventario").performClick()

        // Waiting on the server's confirmation flag makes sure the stock update has happened
        // before the asserts read it.
        waitUntil { stub.server.data.supplierQuotes.first { it.folio == "CP-0001" }.recepcionConfirmada }
        assertEquals(antesApagador + 3.0, apagador.stock, 0.0)
        assertEquals(antesFoco + 1.0, foco.stock, 0.0)
        // Back on the list, which no longer holds the received order.
        waitUntil { !shown("CP-0001") }
        // `closed` stays false because the screen goes back to its list after confirming instead
        // of calling onBack.
        assertTrue(!closed)
    }
}
