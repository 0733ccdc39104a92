/*
 * Tests the product list against the stub server. It waits for the full catalogue, then searches
 * "cinta" and expects a single match. It clears the query through the view model, applies the
 * "Agotado" filter, and checks that the list equals the server's products with stock ≤ 0.
 */
package com.example.ui.screens.tabs

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.testutil.waitUntil
import com.example.ui.screens.ProductListScreen
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class InventoryScreenTest {
    private val stub = StubServerRule(TOKEN)
    private val compose = createEmptyComposeRule()
    private val host = ScreenHost()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(stub).around(compose).around(host)

    @Test
    fun searchFindsASeededProductAndTheStockFilterNarrowsTheList() {
        val vm = host.viewModel()
        val products = stub.server.data.products
        host.show { ProductListScreen(vm, presetStockFilter = null, resetKey = 0, onProductSelected = {}) }
        // With no filter and no query, a loaded list holds every server product.
        waitUntil { vm.products.value.size == products.size }

        compose.onNodeWithText("Buscar nombre o código").performTextInput("cinta")
        // The search is expected to narrow to exactly one seeded product.
        waitUntil { vm.products.value.size == 1 }
        compose.onNodeWithText("Cinta métrica 5 m").assertExists()
        compose.onNodeWithText("Martillo de uña 16 oz").assertDoesNotExist()

        // The query is cleared through view-model state so the stock filter acts on the whole
        // catalogue.
        vm.searchQuery.value = ""
        val agotados = products.filter { it.stock <= 0 }.map { it.nombre }.toSet()
        // The seed must hold some, but not all, out-of-stock products for the filter to visibly
        // narrow the list.
        assertTrue(agotados.isNotEmpty() && agotados.size < products.size)
        compose.onNodeWithText("Agotado").performClick()
        waitUntil { vm.products.value.map { it.nombre }.toSet() == agotados }
        agotados.forEach { compose.onNodeWithText(it).assertExists() }
        // A product with stock above zero must be gone once the filter applies.
        compose.onNodeWithText(products.first { it.stock > 0 }.nombre).assertDoesNotExist()
    }
}
