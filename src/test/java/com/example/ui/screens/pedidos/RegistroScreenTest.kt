/*
 * Tests the scan register screen. Codes are typed into its single text field and submitted with
 * the IME action; the view model's registroEntries and the stub server's registros are the
 * checkpoints. The first test builds a two-product session, raises a quantity, deletes a line and
 * restores it with undo, then sends to the PC. The second test checks that scanning an already
 * listed product asks first and adds only on confirmation.
 */
package com.example.ui.screens.pedidos

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.testutil.waitUntil
import com.example.ui.screens.RegistroScreen
import com.example.ui.viewmodel.AdminViewModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class RegistroScreenTest {
    @get:Rule val stub = StubServerRule("tok-s9")
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val screen = ScreenHost()
    private lateinit var vm: AdminViewModel

    @Before fun setUp() { vm = screen.viewModel() }

    /**
     * `onNode` requires exactly one text-input node, so this helper only works while the scan
     * field is the screen's only editable field.
     */
    private fun scan(code: String) {
        compose.onNode(hasSetTextAction()).performTextInput(code)
        compose.onNode(hasSetTextAction()).performImeAction()
    }

    @Test
    fun sessionOfTwoProductsReachesThePcWithQuantitiesAndDeletedLineComesBackWithUndo() {
        screen.show { RegistroScreen(vm, onBack = {}) }
        scan("HER-001")
        // Each scan is awaited before the next so the entry count is checked one step at a time.
        waitUntil { vm.registroEntries.value.size == 1 }
        scan("TOR-001")
        waitUntil { vm.registroEntries.value.size == 2 }
        compose.onNodeWithText("Tornillo", substring = true).assertExists()
        // + on the first line twice: 3 hammers.
        compose.onAllNodesWithContentDescription("Más")[0].performClick()
        // The test treats productId 1 as the HER-001 line; a scan starts it at 1, so two taps take
        // it to 3.
        waitUntil { vm.registroEntries.value.first { it.productId == 1 }.cantidad == 2 }
        compose.onAllNodesWithContentDescription("Más")[0].performClick()
        waitUntil { vm.registroEntries.value.first { it.productId == 1 }.cantidad == 3 }

        // Delete the screws, then Deshacer on the snackbar brings the line back.
        compose.onAllNodesWithContentDescription("Quitar")[1].performClick()
        // The row's "Quitar" icon opens a confirmation whose button carries the same text; this
        // click confirms the delete.
        compose.onNodeWithText("Quitar").performClick()
        waitUntil { vm.registroEntries.value.size == 1 }
        // The undo action lives in a snackbar that shows asynchronously, so the test waits for it
        // before clicking.
        waitUntil { compose.onAllNodesWithText("Deshacer").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Deshacer").performClick()
        waitUntil { vm.registroEntries.value.size == 2 }

        compose.onNodeWithText("Enviar registro a PC").performClick()
        waitUntil { stub.server.data.registros.isNotEmpty() }
        val items = (stub.server.data.registros.single()["items"] as List<*>).map { it as Map<*, *> }
        // Quantities are keyed by codigo_propio: HER-001 was raised to 3, and TOR-001 comes back
        // from undo with its single scan.
        val cantidades = items.associate { it["codigo_propio"] to (it["cantidad"] as Number).toDouble() }
        assertEquals(mapOf("HER-001" to 3.0, "TOR-001" to 1.0), cantidades)
        // A successful send clears the local register.
        waitUntil { vm.registroEntries.value.isEmpty() }
    }

    @Test
    fun aSecondScanOfTheSameProductAsksAndAddsOnlyWhenConfirmed() {
        screen.show { RegistroScreen(vm, onBack = {}) }
        scan("PIN-002")
        waitUntil { vm.registroEntries.value.size == 1 }
        scan("PIN-002")
        waitUntil { compose.onAllNodesWithText("Ya está en el registro").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("No").performClick()
        // Answering "No" leaves the quantity at 1; the check is immediate because declining should
        // change nothing.
        assertEquals(1, vm.registroEntries.value.single().cantidad)
        scan("PIN-002")
        // The dialog's "Sumar" button adds the repeated scan to the existing line, giving 2.
        waitUntil { compose.onAllNodesWithText("Sumar").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Sumar").performClick()
        waitUntil { vm.registroEntries.value.single().cantidad == 2 }
    }
}
