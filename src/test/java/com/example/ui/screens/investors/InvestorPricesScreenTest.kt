/*
 * Checks that choosing a product on the investor prices screen shows the price that
 * HygPriceCalculator gives for the product's purchase-price band. After a dislike, a lowered
 * margin is saved. The test then checks that PriceFeedbackStore moved the learned margin for the
 * category, and that the next suggestion is computed from that learned margin.
 */
package com.example.ui.screens.investors

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.AdminApplication
import com.example.pricing.HygInputs
import com.example.pricing.HygPriceCalculator
import com.example.pricing.PriceFeedbackStore
import com.example.pricing.RangosPrecioLocal
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.ui.screens.InvestorPricesScreen
import com.example.ui.screens.investors.InvestorScreens.click
import com.example.ui.screens.investors.InvestorScreens.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.text.NumberFormat
import java.util.Locale

@RunWith(AndroidJUnit4::class)
class InvestorPricesScreenTest {
    @get:Rule val stub = StubServerRule(InvestorScreens.TOKEN)
    @get:Rule val compose = InvestorScreens.composeRule()
    @get:Rule val host = ScreenHost()

    @Test
    fun purchasePriceGivesTheCalculatorsPriceAndADislikeMovesTheLearnedMargin() {
        val vm = host.viewModel()
        InvestorScreens.loginInvestor(vm, 1, "1234")
        host.show { InvestorPricesScreen(vm, onBack = {}) }
        // Foco LED 9 W: the investor's own, on the floor, bought at 18 (band "Económico ligero").
        compose.waitForText("Foco LED 9 W luz blanca")
        compose.click("Foco LED 9 W luz blanca")
        val money = NumberFormat.getCurrencyInstance(Locale("es", "MX"))
        // The band for a purchase price of 18 gives the margin, overheads, shipping, IVA and
        // wholesale discount the screen is expected to use.
        val rango = RangosPrecioLocal.paraCompra(18.0)
        val inputs = HygInputs(18.0, margenGanancia = rango.margen, gastosGeneralesPorcentaje = rango.gastosGen,
            gastosEnvioPorcentaje = rango.gastosEnv, iva = rango.iva, descuentoMayoreo = rango.descMayoreo)
        // The expected text is built from the same calculator with the same inputs, so the test
        // follows the calculator rather than a fixed price.
        compose.waitForText("Precio sugerido: " + money.format(HygPriceCalculator.calcular(inputs).precioVentaFinal))

        // 👎 keeps the suggestion as "before"; the investor lowers the margin by 10 and saves.
        compose.click("👎")
        compose.onNodeWithText("Tu margen %").performTextClearance()
        // The band margin minus 10, typed as a whole number, e.g. 40 becomes "30".
        compose.onNodeWithText("Tu margen %").performTextInput((rango.margen - 10).toInt().toString())
        compose.click("Guardar")
        val store = PriceFeedbackStore(AdminApplication.sharedPreferences)
        // A 10-point drop moves the learned margin by 3.5, i.e. 35% of the change, e.g. 40 becomes
        // 36.5. The band margin is passed as the value to fall back on.
        assertEquals(rango.margen - 10 * 0.35, store.learnedMargen("Eléctrico", rango.margen), 1e-9)
        // The next calculation for that category starts from the learned margin.
        val learned = HygPriceCalculator.calcular(inputs.copy(margenGanancia = rango.margen - 3.5))
        compose.waitForText("Precio sugerido: " + money.format(learned.precioVentaFinal))
    }
}
