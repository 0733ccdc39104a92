/*
 * Drives the Ron screen under Robolectric against a stub server and checks what it shows against
 * what the same stub returns when asked directly through its API. The rule orders make the stub
 * start first, then an empty Compose rule whose effects run on the main dispatcher, then
 * ScreenHost, which gives the view model and shows the screen. Each test calls open first, which
 * waits for the last loaded card. It then either reads figures or taps through a flow, and waits
 * up to ten seconds for the text it expects.
 */
package com.example.ui.screens.cotizaciones

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.model.RonPreguntaRequest
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.ui.screens.RonScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.text.NumberFormat
import java.util.Locale

@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
class RonScreenTest {
    /**
     * Lower order values wrap the higher ones, so the stub is up before Compose and the host
     * start, and it is torn down after them.
     */
    @get:Rule(order = 0)
    val stub = StubServerRule("tok-rhopo")

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule(effectContext = Dispatchers.Main)

    @get:Rule(order = 2)
    val host = ScreenHost()

    /**
     * Polls for up to 10,000 ms until at least one node shows the text (an exact match unless
     * substring is set), and throws on timeout.
     */
    private fun waitForText(text: String, substring: Boolean = false) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    private fun open() {
        val vm = host.viewModel()
        host.show { RonScreen(vm, onBack = {}) }
        // The last card of the load sits above the buttons; wait for it so no tap lands on a moving layout.
        waitForText("Análisis de gastos")
    }

    @Test
    fun summaryShowsTheServersFiguresForTheMonth() {
        open()
        // The figures come from the same stub the screen reads, so the test follows whatever data
        // the stub holds rather than fixed numbers.
        val vamos = runBlocking { stub.api().getRhopoComoVamos() }
        // Money is compared as the formatted string the screen is expected to render, in Mexican
        // Spanish currency format.
        val format = NumberFormat.getCurrencyInstance(Locale("es", "MX"))
        waitForText(vamos.texto!!)
        waitForText(format.format(vamos.data!!.ventas!!.mesActual!!.total!!))
        // The expense total is checked once, without waiting, because the sales total from the
        // same response has already appeared.
        compose.onAllNodesWithText(format.format(vamos.data!!.gastos!!.mesActual!!.total!!)).fetchSemanticsNodes().isNotEmpty().let(::assert)
    }

    @Test
    fun validationRunsFromStartToItsResult() {
        open()
        // The button may sit below the cards of a scrolling screen, so it is scrolled into view
        // before the tap.
        compose.onNodeWithText("Validar").performScrollTo().performClick()
        waitForText("¿Tiene factura (CFDI) a nombre del negocio?")
        compose.onNodeWithText("Sí").performScrollTo().performClick()
        // Matched as a substring because the result line carries more than this phrase.
        waitForText("Deducible al 100%", substring = true)
        // The Validar button still exists after the result, which shows the flow ends back on this
        // screen.
        compose.onNodeWithText("Validar").assertExists()
    }

    @Test
    fun questionGetsTheServersAnswer() {
        open()
        val pregunta = "¿Cuánto vendimos esta semana?"
        // Index 2 picks the third editable node in tree order, so adding or moving a text field
        // above the question box changes which field gets the text.
        compose.onAllNodes(hasSetTextAction())[2].performScrollTo().performTextReplacement(pregunta)
        compose.onNodeWithText("Enviar").performScrollTo().performClick()
        // The stub is asked the same question, and its text is taken as the answer the chat must
        // show.
        val esperado = runBlocking { stub.api().postRhopoPregunta(RonPreguntaRequest(pregunta)) }.texto!!
        waitForText(esperado)
    }

    @Test
    fun adviceShortcutGetsTheMonthsAdvice() {
        open()
        // The !! throws if any advice item has no consejo text.
        val consejos = runBlocking { stub.api().getRhopoConsejos() }.consejos.orEmpty().map { it.consejo!! }
        // More than one item, so a match below proves the chat joins several pieces of advice into
        // one answer.
        assert(consejos.size > 1)
        // Combining the text with a click action picks the shortcut rather than a title that also
        // reads Consejos.
        compose.onNode(hasText("Consejos") and hasClickAction()).performScrollTo().performClick()
        // The chat's answer holds every piece of advice (the Consejos card marks its items with 🔴/🟡).
        val respuesta = SemanticsMatcher("all the advice") { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> consejos.all { it in t.text } && "🔴" !in t.text && "🟡" !in t.text }
        }
        compose.waitUntil(10_000) { compose.onAllNodes(respuesta).fetchSemanticsNodes().isNotEmpty() }
    }
}
