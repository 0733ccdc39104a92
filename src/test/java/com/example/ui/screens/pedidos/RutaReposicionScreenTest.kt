/*
 * Compares the replenishment route screen with the server's route. The first test fetches the
 * route items straight from the stub API and waits until every item's name is on screen. It reads
 * all texts in semantics-tree order and checks that each name follows its location line, with
 * blank locations shown as "Sin ubicación", and that the locations come sorted. The second test
 * checks the reason labels for an out-of-stock product and a product under its minimum.
 */
package com.example.ui.screens.pedidos

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.testutil.waitUntil
import com.example.ui.screens.RutaReposicionScreen
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h2400dp")
class RutaReposicionScreenTest {
    @get:Rule val stub = StubServerRule("tok-s9")
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val screen = ScreenHost()
    private lateinit var vm: AdminViewModel

    @Before fun setUp() { vm = screen.viewModel() }

    @Test
    fun routeListsTheServersItemsInLocationOrder() {
        // The expected route comes from a direct API call to the stub, bypassing the screen.
        val servidor = runBlocking { stub.api().getRutaReposicion() }.items.orEmpty()
        // At least two items are needed for the order check to mean anything.
        assertTrue(servidor.size >= 2)
        screen.show { RutaReposicionScreen(vm, onBack = {}, onOpenProduct = {}) }
        val nombres = servidor.map { it.nombre!! }.toSet()
        // "por ver" signals the screen has loaded; the row count must also cover every server name
        // before reading order.
        waitUntil { compose.onAllNodes(hasText("por ver", substring = true)).fetchSemanticsNodes().isNotEmpty() && shownRows(nombres).size == nombres.size }
        // Tree order is the order on screen: each card's location line, then its name.
        val rows = shownRows(nombres)
        // A null or blank location is expected on screen as "Sin ubicación".
        assertEquals(servidor.associate { it.nombre to (it.ubicacion?.takeIf { u -> u.isNotBlank() } ?: "Sin ubicación") },
            rows.associate { (ubicacion, nombre) -> nombre to ubicacion })
        val ubicaciones = rows.map { it.first }
        assertTrue(ubicaciones.distinct().size >= 2)
        // Comparing the list with its sorted copy checks ascending order; the distinct ≥ 2 check
        // above keeps this from passing trivially on a single location.
        assertEquals(ubicaciones.sorted(), ubicaciones)
    }

    @Test
    fun eachRowShowsWhyItIsOnTheRoute() {
        val d = stub.server.data
        val agotado = d.products.first { it.stock <= 0 }
        // "Low" here means stock above zero and at most stockMinimo.
        val bajo = d.products.first { it.stock > 0 && it.stock <= it.stockMinimo }
        screen.show { RutaReposicionScreen(vm, onBack = {}, onOpenProduct = {}) }
        // Out of stock and under the minimum read as such, not as sold today.
        waitUntil { shown("Agotado · ${agotado.stock.toInt()} pz") && shown("Stock bajo · ${bajo.stock.toInt()} pz") }
    }

    private fun shown(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    /** The cards showing [nombres], in screen order, as (location line, name). */
    private fun shownRows(nombres: Set<String>) = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
        .flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        .zipWithNext().filter { it.second in nombres }
}
