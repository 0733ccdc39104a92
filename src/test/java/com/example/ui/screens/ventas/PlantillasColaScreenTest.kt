package com.example.ui.screens.ventas

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.StubServerRule
import com.example.ui.screens.ColaEnviosScreen
import com.example.ui.screens.WhatsappPlantillasScreen
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
class PlantillasColaScreenTest {
    @get:Rule(order = 0)
    val stub = StubServerRule("tok-cola")

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule(effectContext = Dispatchers.Main)

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun templateEnqueuedShowsInQueueThenMarkedSentAndDeleted() {
        val cola = stub.server.data.cola
        cola.clear()
        val vm = ScreenHost.viewModel()
        // Plantillas opens the queue after enqueueing, as NavigationRootContent joins them.
        ScreenHost.show {
            var enCola by remember { mutableStateOf(false) }
            if (enCola) ColaEnviosScreen(vm, onBack = {})
            else WhatsappPlantillasScreen(vm, onBack = {}, onOpenCola = { enCola = true })
        }
        compose.onNodeWithText("Pedido listo").performClick()
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextReplacement("55 1234 5678")
        fields[1].performTextReplacement("Folio 88.")
        compose.onNodeWithText("Encolar").performClick()

        compose.waitUntil(10_000) { shown("Folio 88.") && shown("Marcar enviado") }
        assertEquals(1, cola.size)
        assertEquals("5512345678", cola[0]["numero"])
        assertEquals("pedido_listo", cola[0]["tipo"])
        assertEquals("pendiente", cola[0]["estado"])

        compose.onNodeWithText("Marcar enviado").performClick()
        compose.waitUntil(10_000) { shown("· enviado") }
        assertEquals("enviado", cola[0]["estado"])

        compose.onNodeWithText("Eliminar").performClick()
        compose.waitUntil(10_000) { shown("Cola vacía") }
        assertEquals(0, cola.size)
    }
}
