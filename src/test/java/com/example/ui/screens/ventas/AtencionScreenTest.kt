/*
 * Types a customer message into the attention screen, runs the analysis against the stub server,
 * and checks that the result shows a price intent plus both products the message names. The rule
 * orders make the stub server the outermost rule and the screen host the innermost, and effects
 * run on the Main dispatcher.
 */
package com.example.ui.screens.ventas

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.ui.screens.AtencionScreen
import kotlinx.coroutines.Dispatchers
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
class AtencionScreenTest {
    @get:Rule(order = 0)
    val stub = StubServerRule("tok-atencion")

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule(effectContext = Dispatchers.Main)

    @get:Rule(order = 2)
    val host = ScreenHost()

    @Test
    fun analysedMessageListsTheProductsItNames() {
        val vm = host.viewModel()
        host.show { AtencionScreen(vm, onBack = {}) }
        // hasSetTextAction must match exactly one node, so this relies on the screen having a
        // single editable field.
        compose.onNode(hasSetTextAction()).performTextReplacement("Buenas, ¿cuánto cuesta el martillo y la cinta métrica?")
        compose.onNodeWithText("Analizar").performClick()

        // Analysis is asynchronous, so the intent label is awaited for up to 10 seconds, and only
        // then are the product names asserted.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Intención: precio").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Martillo de uña 16 oz").assertExists()
        compose.onNodeWithText("Cinta métrica 5 m").assertExists()
    }
}
