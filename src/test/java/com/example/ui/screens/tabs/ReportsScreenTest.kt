/*
 * Checks that the reports screen shows the count and the es-MX currency total of the stub server's
 * sales for the last seven days. The expected values are computed from the stub's own data, not
 * hard-coded. The rule chain puts the stub server outermost, so its data exist before the compose
 * rule and the screen host run.
 */
package com.example.ui.screens.tabs

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.testutil.waitUntil
import com.example.ui.screens.ReportsScreen
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import java.text.NumberFormat
import java.time.LocalDate
import java.util.Locale

@RunWith(AndroidJUnit4::class)
class ReportsScreenTest {
    private val stub = StubServerRule(TOKEN)
    private val compose = createEmptyComposeRule()
    private val host = ScreenHost()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(stub).around(compose).around(host)

    @Test
    fun reportShowsTheSumsOfTheSeededSales() {
        val vm = host.viewModel()
        host.show { ReportsScreen(vm) }
        // Waits for both a non-null report and the loading flag turning false, so the text
        // asserted below is not read mid-load.
        waitUntil { vm.salesReport.value != null && !vm.loadingReports.value }

        // The screen opens on the last seven days, today included.
        val sales = stub.server.data.salesOnDays(LocalDate.now().minusDays(6), LocalDate.now())
        // The screen's amounts are matched as exact text, so the test must format the sum with the
        // same es-MX currency format.
        val money = NumberFormat.getCurrencyInstance(Locale("es", "MX"))
        compose.onNodeWithText("Ventas (${sales.size})").assertExists()
        compose.onNodeWithText(money.format(sales.sumOf { it.total })).assertExists()
    }
}
