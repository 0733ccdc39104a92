/*
 * Types a product code into the scan screen and checks that the product joins the view model's
 * scanned session. It then takes the line out with the minus button and brings it back with undo.
 * The Compose clock is paused, and the private until helper is the only place it moves, so every
 * wait both advances frames and polls a condition on the session or the rendered text.
 */
package com.example.ui.screens.tabs

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.testutil.waitUntil
import com.example.ui.screens.ScanScreen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ScanScreenTest {
    private val stub = StubServerRule(TOKEN)
    private val compose = createEmptyComposeRule()
    private val host = ScreenHost()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(stub).around(compose).around(host)

    @Test
    fun typedCodeFindsItsProductIntoTheSessionAndUndoBringsBackARemovedLine() {
        val vm = host.viewModel()
        val product = stub.server.data.product(3)!!
        // The test clock moves only in until {}, so the screen's animations never keep Compose busy.
        compose.mainClock.autoAdvance = false
        host.show { ScanScreen(vm, onProductFound = {}, onBack = {}) }
        // The Buscar button must be composed before text is typed, because the field and the
        // button are looked up by their labels.
        until { compose.onAllNodesWithText("Buscar").fetchSemanticsNodes().isNotEmpty() }

        // A keyboard/Bluetooth reader types the code and Enter (here: the Buscar button).
        compose.onNodeWithText("Código (teclado o lector)").performTextInput(product.codigoPropio)
        compose.onNodeWithText("Buscar").performClick()
        until { vm.scannedSession.value.size == 1 }
        // Product 3 was fetched from the stub's data above, so a different id would mean the code
        // matched another product.
        assertEquals(3, vm.scannedSession.value.single().product.id)
        until { shown(product.nombre) }

        // The line holds one unit here, and the next wait expects the session to be empty, so
        // minus at one removes the whole line.
        compose.onNodeWithContentDescription("Menos").performClick()
        until { vm.scannedSession.value.isEmpty() }
        until { !shown(product.nombre) }
        // Undo must restore both the session entry and its visible row, which is why the next wait
        // checks both.
        compose.onNodeWithContentDescription("Deshacer").performClick()
        until { vm.scannedSession.value.size == 1 && shown(product.nombre) }
    }

    /**
     * Each poll advances the paused clock by 20 ms before evaluating the condition; without this
     * advance, recomposition would never run while autoAdvance is false and the condition could
     * not change.
     */
    private fun until(cond: () -> Boolean) = waitUntil { compose.mainClock.advanceTimeBy(20); cond() }

    /**
     * Uses fetchSemanticsNodes on all matches, so zero matches returns false instead of failing an
     * assertion, which lets it serve both presence and absence checks.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
}
