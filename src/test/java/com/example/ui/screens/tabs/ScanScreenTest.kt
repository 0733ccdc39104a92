package com.example.ui.screens.tabs

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.StubServerRule
import com.example.ui.screens.ScanScreen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ScanScreenTest {
    private val stub = StubServerRule(TOKEN)
    private val compose = createEmptyComposeRule()
    private val host = ScreenHost()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(stub).around(compose).around(host)

    @Test
    fun typedCodeFindsItsProductIntoTheSessionAndUndoBringsBackARemovedLine() {
        val vm = appViewModel()
        val product = stub.server.data.product(3)!!
        host.show { ScanScreen(vm, onProductFound = {}, onBack = {}) }

        // A keyboard/Bluetooth reader types the code and Enter (here: the Buscar button).
        compose.onNodeWithText("Código (teclado o lector)").performTextInput(product.codigoPropio)
        compose.onNodeWithText("Buscar").performClick()
        waitFor { vm.scannedSession.value.size == 1 }
        assertEquals(3, vm.scannedSession.value.single().product.id)
        compose.onNodeWithText(product.nombre).assertExists()

        compose.onNodeWithContentDescription("Menos").performClick()
        waitFor { vm.scannedSession.value.isEmpty() }
        compose.onNodeWithText(product.nombre).assertDoesNotExist()
        compose.onNodeWithContentDescription("Deshacer").performClick()
        waitFor { vm.scannedSession.value.size == 1 }
        compose.onNodeWithText(product.nombre).assertExists()
    }
}
