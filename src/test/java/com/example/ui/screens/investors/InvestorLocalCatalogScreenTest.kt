/*
 * Checks that the investor's local catalog screen writes an HTML file naming each of investor 1's
 * products with its own code. The file path is fixed in the app cache, so the old file is deleted
 * before the tap. The test waits for it to fill and for the button label to return, then reads it.
 */
package com.example.ui.screens.investors

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.testutil.waitUntil
import com.example.ui.screens.InvestorLocalCatalogScreen
import com.example.ui.screens.investors.InvestorScreens.click
import com.example.ui.screens.investors.InvestorScreens.waitForText
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File

@RunWith(AndroidJUnit4::class)
class InvestorLocalCatalogScreenTest {
    @get:Rule val stub = StubServerRule(InvestorScreens.TOKEN)
    @get:Rule val compose = InvestorScreens.composeRule()
    @get:Rule val host = ScreenHost()

    @Test
    fun catalogHtmlHoldsTheInvestorsProducts() {
        val vm = host.viewModel()
        InvestorScreens.loginInvestor(vm, 1, "1234")
        val html = File(ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir, "documentos/catalogo-inversor.html")
        // Deleted first so a file left by an earlier run can't satisfy the wait below.
        html.delete()
        host.show { InvestorLocalCatalogScreen(vm, onBack = {}) }
        compose.click("Descargar / compartir HTML")
        // A non-zero length marks the file as written; the shared waitUntil polls until then.
        waitUntil { html.length() > 0 }
        // The label comes back once the file is written and shared.
        compose.waitForText("Descargar / compartir HTML")
        val text = html.readText()
        val mine = stub.server.data.products.filter { it.idInversor == 1 }
        assertTrue(mine.isNotEmpty())
        // orEmpty means a product with no code of its own only needs its name to appear. The name
        // is the failure message, so it shows which product is missing.
        mine.forEach { p -> assertTrue(p.nombre, text.contains(p.nombre) && text.contains(p.codigoPropio.orEmpty())) }
    }
}
