/*
 * Creates a macro through the macros screen and checks that it reached the stub server's macro
 * list with its text. The test first waits for a seeded macro to be listed, then fills the
 * new-macro form, saves it, and uses the upload-to-all-chats action before it reads the server
 * side.
 */
package com.example.ui.screens.ventas

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.testutil.waitUntil
import com.example.ui.screens.MacrosScreen
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
class MacrosScreenTest {
    @get:Rule(order = 0)
    val stub = StubServerRule("tok-macros")

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule(effectContext = Dispatchers.Main)

    @get:Rule(order = 2)
    val host = ScreenHost()

    @Test
    fun macroSavedOnScreenIsOnTheServer() {
        val vm = host.viewModel()
        host.show { MacrosScreen(vm, onBack = {}) }
        // The PC's macros are listed.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Horario").fetchSemanticsNodes().isNotEmpty() }

        compose.onNodeWithContentDescription("Nuevo macro").performClick()
        // Fields are taken by position: id, title, and the text at index 3; index 2 is left as it
        // is.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextReplacement("envio")
        fields[1].performTextReplacement("Envío")
        fields[3].performTextReplacement("Enviamos a domicilio sin costo desde 500 pesos.")
        compose.onNodeWithText("Guardar").performClick()
        compose.onNodeWithContentDescription("Subir a todos los chats").performClick()

        val macros = stub.server.data.macros
        // The server receives the macro asynchronously, so its list is polled for the new id
        // before it is counted.
        waitUntil { macros.any { it["id"] == "envio" } }
        // Pins the list size after the upload, so a duplicated or extra entry fails the test.
        assertEquals(4, macros.size)
        assertEquals("Enviamos a domicilio sin costo desde 500 pesos.", macros.first { it["id"] == "envio" }["texto"])
    }
}
