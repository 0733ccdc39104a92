package com.example.ui.screens.investors

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Recomposer
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.example.ui.theme.MyApplicationTheme
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The view model as the app makes it, and a screen shown in an activity as MainActivity does. */
internal object InvestorScreens {
    const val TOKEN = "tok-s12"

    fun composeRule(): ComposeTestRule = createEmptyComposeRule()

    fun viewModel(): AdminViewModel = AdminViewModel(ApplicationProvider.getApplicationContext<Application>())

    /**
     * Shows [content] in an activity. Its composition runs on the app's main dispatcher (the main
     * looper), as on a phone, so screen coroutines come back to the main thread after their IO
     * work (the test rule's own recomposer would resume them on IO threads).
     */
    fun ComposeTestRule.show(content: @Composable () -> Unit): ComponentActivity {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val recomposer = Recomposer(AndroidUiDispatcher.Main)
        CoroutineScope(AndroidUiDispatcher.Main).launch { recomposer.runRecomposeAndApplyChanges() }
        val view = ComposeView(activity).apply { setParentCompositionContext(recomposer) }
        activity.setContentView(view)
        view.setContent { MyApplicationTheme { content() } }
        settle()
        return activity
    }

    /** Signs in as investor [id] with [pin] through the view model, as the unlock screen does. */
    fun loginInvestor(compose: ComposeTestRule, vm: AdminViewModel, id: Int, pin: String) {
        var done: Boolean? = null
        vm.loginInvestor(id, pin) { ok, _ -> done = ok }
        compose.waitFor { done != null }
        check(done == true) { "investor login failed" }
        compose.waitFor { vm.investorPanel.value != null }
    }

    /** Taps the element showing [text] (buttons merge their label, so the label node is found unmerged). */
    fun ComposeTestRule.click(text: String) {
        onNodeWithText(text, useUnmergedTree = true).performClick()
        settle()
    }

    /** Lets a few frames pass on the main looper, so what the last action opened is on screen. */
    fun ComposeTestRule.settle() {
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        waitForIdle()
    }

    /** Waits for [cond] while the main looper (screen and view model coroutines) keeps running. */
    fun ComposeTestRule.waitFor(timeoutMs: Long = 15_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            settle()
            if (cond()) return
            check(System.currentTimeMillis() < end) { "condition not reached in $timeoutMs ms" }
            Thread.sleep(10)
        }
    }

    fun ComposeTestRule.waitForNoText(text: String) =
        waitFor { onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isEmpty() }

    fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
        waitFor { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }

    /** Waits until the screen's lazy list holds a row showing [text], and scrolls to it. */
    fun ComposeTestRule.waitForListItem(text: String, substring: Boolean = false) = waitFor {
        runCatching { onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text, substring = substring)) }.isSuccess
    }
}
