/*
 * Checks that the investor home screen's sold figure is the purchase cost of investor 1's sold
 * pieces. It also checks that the Vendido detail shows that cost as a percentage of the invested
 * capital from the panel the login loaded.
 */
package com.example.ui.screens.investors

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.ui.screens.InvestorHomeScreen
import com.example.ui.screens.investors.InvestorScreens.click
import com.example.ui.screens.investors.InvestorScreens.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.text.NumberFormat
import java.util.Locale

@RunWith(AndroidJUnit4::class)
class InvestorHomeScreenTest {
    @get:Rule val stub = StubServerRule(InvestorScreens.TOKEN)
    @get:Rule val compose = InvestorScreens.composeRule()
    @get:Rule val host = ScreenHost()

    @Test
    fun soldIsTheCostOfTheSoldPiecesAndItsShareOfTheCapital() {
        val vm = host.viewModel()
        InvestorScreens.loginInvestor(vm, 1, "1234")
        host.show { InvestorHomeScreen(vm, 0) }
        // What left the shelf at purchase price, over all the server's sales of the investor's products.
        val costo = stub.server.data.sales.filter { !it.anulada }.flatMap { it.lineas }.filter { it.idInversor == 1 }.sumOf { it.costo * it.cantidad }
        // Read from the panel that loginInvestor waited for, so it is set before the screen draws.
        val invertido = vm.investorPanel.value!!.miDinero!!.invertido!!
        compose.waitForText(NumberFormat.getCurrencyInstance(Locale("es", "MX")).format(costo))
        compose.click("Vendido")
        compose.waitForText("Vendido (costo)")
        // Locale.US gives a dot decimal and one place, e.g. a cost of 450 over 3000 invested reads
        // "15.0%".
        compose.waitForText(String.format(Locale.US, "%.1f%%", 100.0 * costo / invertido))
    }
}
