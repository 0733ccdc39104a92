/*
 * Checks that the investor earnings screen shows a heading for each day on which investor 1's
 * products were created, with the purchase cost loaded that day. Both values are recomputed from
 * the stub's product data after the investor signs in.
 */
package com.example.ui.screens.investors

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.model.tituloFechaHistorial
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.ui.screens.InvestorGananciasScreen
import com.example.ui.screens.investors.InvestorScreens.waitForText
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.text.NumberFormat
import java.util.Locale

@RunWith(AndroidJUnit4::class)
class InvestorGananciasScreenTest {
    @get:Rule val stub = StubServerRule(InvestorScreens.TOKEN)
    @get:Rule val compose = InvestorScreens.composeRule()
    @get:Rule val host = ScreenHost()

    @Test
    fun earningsListTheServersDays() {
        val vm = host.viewModel()
        InvestorScreens.loginInvestor(vm, 1, "1234")
        host.show { InvestorGananciasScreen(vm, onBack = {}) }
        // The panel has no history of its own, so the days are those the server gives its products.
        val mine = stub.server.data.products.filter { it.idInversor == 1 }
        // take(10) keeps the date part of the creation timestamp, so products created on the same
        // day fall into one group.
        val days = mine.groupBy { it.creado.take(10) }
        assertTrue(days.isNotEmpty())
        val money = NumberFormat.getCurrencyInstance(Locale("es", "MX"))
        days.forEach { (day, ps) ->
            compose.waitForText(tituloFechaHistorial(day))
            // A day's cost is stock times purchase price summed, e.g. 3 at 18 plus 2 at 50 gives
            // 154, shown in es-MX currency after "Cargaste ".
            compose.waitForText("Cargaste " + money.format(ps.sumOf { it.stock * it.precioCompra }), substring = true)
        }
    }
}
