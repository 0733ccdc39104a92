package com.example.host

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextClearance
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Drives MainActivity the way a user does: past the splash, through the gate (pairing text, login,
 * first catalog sync). Shared by the UI tests and the start command's host.
 */
class AppDriver(private val rule: AndroidComposeTestRule<*, *>) {

    /** Lets time pass for the app: Compose's clock and the main looper's (coroutine delays, callbacks). */
    fun advance(ms: Long) {
        rule.mainClock.advanceTimeBy(ms)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        rule.waitForIdle()
    }

    /** Waits (real time, for the server's answers) until a node matching [tagOrText] shows. */
    fun waitFor(tagOrText: String, timeoutMs: Long = 20_000) {
        val deadline = System.nanoTime() + timeoutMs * 1_000_000
        while (!exists(tagOrText)) {
            check(System.nanoTime() < deadline) { "No apareció «$tagOrText». En pantalla: ${screenText()}" }
            Thread.sleep(50)
            advance(50)
        }
    }

    /** Waits until nothing matching [tagOrText] shows any more. */
    fun waitGone(tagOrText: String, timeoutMs: Long = 20_000) {
        val deadline = System.nanoTime() + timeoutMs * 1_000_000
        while (exists(tagOrText)) {
            check(System.nanoTime() < deadline) { "Sigue en pantalla «$tagOrText»: ${screenText()}" }
            Thread.sleep(50)
            advance(50)
        }
    }

    fun exists(tagOrText: String): Boolean =
        rule.onAllNodes(hasTestTag(tagOrText) or hasText(tagOrText), useUnmergedTree = true)
            .fetchSemanticsNodes().isNotEmpty()

    fun click(tagOrText: String) {
        rule.onAllNodes(hasTestTag(tagOrText) or hasText(tagOrText), useUnmergedTree = true)[0].performClick()
        advance(100)
    }

    fun type(tag: String, text: String) {
        rule.onNode(hasTestTag(tag)).performTextInput(text)
        advance(50)
    }

    fun passSplash() = advance(6_000)

    fun pair(port: Int, token: String) {
        click("Escanear QR de la PC")
        waitFor("pairing_text")
        type("pairing_text", "http://127.0.0.1:$port/?token=$token")
        click("Vincular")
        waitFor("gate_login")
    }

    fun loginStaff(user: String, password: String) {
        type("gate_user", user)
        type("gate_password", password)
        click("gate_login")
    }

    fun loginInvestor(id: Int, pin: String) {
        click("Inversor")
        rule.onNode(hasTestTag("gate_investor_id")).performTextClearance()
        type("gate_investor_id", id.toString())
        type("gate_pin", pin)
        click("gate_login")
    }

    /** The first catalog sync the gate asks of staff; done when the gate goes away. */
    fun firstSync() {
        waitFor("Descargar catálogo completo")
        click("Descargar catálogo completo")
        waitGone("catalog_gate", 60_000)
    }

    /** Every text on screen (labels and fields), in tree order. */
    fun screenText(): List<String> {
        val out = mutableListOf<String>()
        fun walk(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            n.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.text.isNotEmpty()) out += it.text }
            n.children.forEach { walk(it) }
        }
        rule.onAllNodes(androidx.compose.ui.test.isRoot(), useUnmergedTree = true).fetchSemanticsNodes(false).forEach { walk(it) }
        return out
    }
}
