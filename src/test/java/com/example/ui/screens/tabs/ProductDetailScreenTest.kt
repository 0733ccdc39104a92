package com.example.ui.screens.tabs

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.AdminApplication
import com.example.data.model.Product
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import com.example.stubs.StubServer
import com.example.sync.OfflineSyncWorker
import com.example.sync.worker
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.testutil.waitUntil
import com.example.ui.screens.OfflineColaScreen
import com.example.ui.screens.ProductDetailScreen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ProductDetailScreenTest {
    private val stub = StubServerRule(TOKEN)
    private val compose = createEmptyComposeRule()
    private val host = ScreenHost()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(stub).around(compose).around(host)

    private fun queued() = runBlocking { AdminApplication.database.pendingChangeDao.count() }

    @Test
    fun stockEditReachesThePcAndOfflineItIsQueuedThenSentFromTheOfflineQueue() {
        val vm = host.viewModel()
        var login: Boolean? = null
        vm.loginUsuarioPc("admin", "admin123") { ok, _ -> login = ok }
        waitUntil { login != null }
        assertTrue(login!!)
        vm.refreshDashboardResumen()
        waitUntil { vm.isOnline.value }
        val product = stub.server.data.product(3)!!

        // The navigation hands over only the id; the screen reloads the product.
        host.show { ProductDetailScreen(vm, Product(3, "Producto"), onBack = {}) }
        waitUntil { compose.onAllNodesWithText(product.nombre).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Stock").performScrollTo().performTextClearance()
        compose.onNodeWithText("Stock").performTextInput("9")
        compose.onNodeWithText("Precio Venta").performTextClearance()
        compose.onNodeWithText("Precio Venta").performTextInput("99")
        compose.onNodeWithText("Guardar").performScrollTo().performClick()
        waitUntil { product.stock == 9.0 }
        // The card shows what was saved.
        waitUntil { compose.onAllNodesWithText("Stock: 9 (", substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Venta: \$99.00").assertExists()

        // The PC goes away: the next refresh finds it unreachable and the screen turns offline.
        waitUntil { !vm.getProductsLoading().value }
        val port = stub.server.port
        stub.server.stop()
        vm.refreshCatalog()
        waitUntil(60_000) { !vm.isOnline.value } // a kept-alive connection to the stopped PC may wait for its timeout
        // Without connection the stock goes to the offline queue.
        waitUntil { compose.onAllNodesWithText("Guardar en cola offline").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Stock").performScrollTo().performTextClearance()
        compose.onNodeWithText("Stock").performTextInput("11")
        compose.onNodeWithText("Guardar en cola offline").performScrollTo().performClick()
        waitUntil { queued() == 1 }

        // The PC is back (same address, its data as seeded); the offline queue screen lists the
        // change and sends it.
        val back = StubServer(port = port, token = TOKEN).start()
        try {
            host.show { OfflineColaScreen(vm, onBack = {}) }
            waitUntil { compose.onAllNodesWithText("Enviar ahora").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Stock → 11", substring = true).assertExists()
            compose.onNodeWithText("Enviar ahora").performClick()
            // "Enviar ahora" hands the queue to OfflineSyncWorker; it waits for the network, which
            // WorkManager never reports here, so the test runs that worker as WorkManager would.
            val work = WorkManager.getInstance(ApplicationProvider.getApplicationContext()).getWorkInfosForUniqueWork("offline_sync").get()
            assertTrue(work.any { !it.state.isFinished })
            runBlocking { worker(::OfflineSyncWorker).doWork() }
            assertEquals(0, queued())
            assertEquals(11.0, back.data.product(3)!!.stock, 0.0)
            host.show { OfflineColaScreen(vm, onBack = {}) }
            waitUntil { compose.onAllNodesWithText("Sin cambios pendientes").fetchSemanticsNodes().isNotEmpty() }
        } finally {
            back.stop()
        }
    }
}
