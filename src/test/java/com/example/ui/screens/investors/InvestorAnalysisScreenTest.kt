/*
 * Checks that the investor analysis screen's period buttons show investor 1's share summed over
 * the chosen span. The expected sum is recomputed from the stub's 90-day series for that investor.
 * The investor signs in first, so the view model holds a panel before the screen is shown.
 */
package com.example.ui.screens.investors

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.ui.screens.InvestorAnalysisScreen
import com.example.ui.screens.investors.InvestorScreens.click
import com.example.ui.screens.investors.InvestorScreens.waitForText
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.text.NumberFormat
import java.time.LocalDate
import java.util.Locale

@RunWith(AndroidJUnit4::class)
class InvestorAnalysisScreenTest {
    @get:Rule val stub = StubServerRule(InvestorScreens.TOKEN)
    @get:Rule val compose = InvestorScreens.composeRule()
    @get:Rule val host = ScreenHost()

    @Test
    fun analysisShowsTheServersFiguresForTheChosenPeriod() {
        val vm = host.viewModel()
        InvestorScreens.loginInvestor(vm, 1, "1234")
        host.show { InvestorAnalysisScreen(vm) }
        compose.waitForText("Laura Méndez")
        // The server's own series for investor 1, summed over each period as the screen trims it.
        val serie = stub.api().let { api -> kotlinx.coroutines.runBlocking { api.getInvestorMobileAnalysis(1, 90) } }.serie.orEmpty()
        val money = NumberFormat.getCurrencyInstance(Locale("es", "MX"))
        fun tuParte(days: Int): String {
            // The cut-off is an ISO date string, so fecha >= desde keeps entries from that day on
            // only if fecha uses the same form. A null fecha becomes empty and is dropped, and a
            // null tuParte counts as 0.
            val desde = LocalDate.now().minusDays(days.toLong()).toString()
            return money.format(serie.filter { (it.fecha ?: "") >= desde }.sumOf { it.tuParte ?: 0.0 })
        }
        // An empty series would make both sums zero and prove nothing.
        assertTrue(serie.isNotEmpty())
        compose.click("7 d")
        compose.waitForText(tuParte(7))
        compose.click("90 d")
        compose.waitForText(tuParte(90))
    }
}
