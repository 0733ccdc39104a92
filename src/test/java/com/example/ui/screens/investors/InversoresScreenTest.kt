/*
 * Takes one investor through creation, editing and deletion on InversoresScreen, and after each
 * step reads the stub server's own investor list to confirm the change reached it. The form counts
 * as closed once its Guardar button is gone. The list row counts as present once the lazy list can
 * scroll to it. Both checks use the shared InvestorScreens helpers.
 */
package com.example.ui.screens.investors

import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.ui.screens.InversoresScreen
import com.example.ui.screens.investors.InvestorScreens.click
import com.example.ui.screens.investors.InvestorScreens.waitForNoText
import com.example.ui.screens.investors.InvestorScreens.waitForListItem
import com.example.ui.screens.investors.InvestorScreens.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class InversoresScreenTest {
    @get:Rule val stub = StubServerRule(InvestorScreens.TOKEN)
    @get:Rule val compose = InvestorScreens.composeRule()
    @get:Rule val host = ScreenHost()

    @Test
    fun investorCreatedEditedAndDeletedOnTheServer() {
        val vm = host.viewModel()
        host.show { InversoresScreen(vm, onBack = {}) }
        // A seeded investor's name showing means the list has loaded before the new-investor tap.
        compose.waitForText("Laura Méndez")

        compose.click("Nuevo inversor")
        compose.onNodeWithText("Nombre").performTextInput("Rosa Prueba")
        compose.onNodeWithText("% de ganancia").performTextInput("35")
        // Typed with a space after the comma; the saved list is expected to come out as [2, 4].
        compose.onNodeWithText("Categorías permitidas (ids, coma)").performTextInput("2, 4")
        compose.click("Guardar")
        compose.waitForNoText("Guardar")
        compose.waitForListItem("Rosa Prueba")
        // single fails if no investor, or more than one, has this name. The object is read again
        // after the edit, so those later checks rely on the stub updating this same instance.
        val rosa = stub.server.data.investors.single { it.nombre == "Rosa Prueba" }
        // Typed 35 is stored as the Double 35.0, compared within 1e-9.
        assertEquals(35.0, rosa.porcentaje, 1e-9)
        assertEquals(listOf(2, 4), rosa.categorias)

        // The new investor's own buttons, found by its card rather than by their place in the tree.
        compose.onNode(hasText("Editar") and hasParent(hasText("Rosa Prueba"))).performClick()
        compose.onNodeWithText("Teléfono").performTextInput("5550001111")
        // Cleared first, because typing alone would append to 35 and give 3545.
        compose.onNodeWithText("% de ganancia").performTextClearance()
        compose.onNodeWithText("% de ganancia").performTextInput("45")
        compose.click("Guardar")
        compose.waitForNoText("Guardar")
        // Matched as a substring, since the row shows the phone inside longer text.
        compose.waitForListItem("5550001111", substring = true)
        assertEquals("5550001111", rosa.telefono)
        assertEquals(45.0, rosa.porcentaje, 1e-9)

        compose.onNode(hasText("Eliminar") and hasParent(hasText("Rosa Prueba"))).performClick()
        compose.waitForNoText("Rosa Prueba")
        // firstOrNull gives null once no investor of that name is left on the server.
        assertNull(stub.server.data.investors.firstOrNull { it.nombre == "Rosa Prueba" })
    }
}
