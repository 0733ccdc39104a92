package com.example.ui.screens.investors

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.testutil.waitUntil
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.Dispatchers

/** The investor screens' sign-in and the finders their tests share; the screens are shown by ScreenHost. */
internal object InvestorScreens {
    const val TOKEN = "tok-s12"

    /**
     * Screen coroutines run on the app's main dispatcher (the main looper), as on a phone, so they
     * come back to the main thread after their IO work.
     */
    @OptIn(ExperimentalTestApi::class)
    fun composeRule(): ComposeTestRule = createEmptyComposeRule(effectContext = Dispatchers.Main)

    /** Signs in as investor [id] with [pin] through the view model, as the unlock screen does. */
    fun loginInvestor(vm: AdminViewModel, id: Int, pin: String) {
        var done: Boolean? = null
        vm.loginInvestor(id, pin) { ok, _ -> done = ok }
        waitUntil { done != null }
        check(done == true) { "investor login failed" }
        waitUntil { vm.investorPanel.value != null }
    }

    /** Taps the element showing [text] (buttons merge their label, so the label node is found unmerged). */
    fun ComposeTestRule.click(text: String) {
        onNodeWithText(text, useUnmergedTree = true).performClick()
    }

    // The rule's own waitUntil would shadow the shared one here, so that one is named in full.
    fun ComposeTestRule.waitForNoText(text: String) =
        com.example.testutil.waitUntil { onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isEmpty() }

    fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
        com.example.testutil.waitUntil { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }

    /** Waits until the screen's lazy list holds a row showing [text], and scrolls to it. */
    fun ComposeTestRule.waitForListItem(text: String, substring: Boolean = false) = com.example.testutil.waitUntil {
        runCatching { onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text, substring = substring)) }.isSuccess
    }
}
