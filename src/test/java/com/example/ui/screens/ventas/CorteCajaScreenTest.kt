/*
 * Tests the cash-close screen in two ways. The first closes the open shift through the form, then
 * checks what the stub server recorded. It then checks the share chooser and the HTML copy kept by
 * CierreHtmlStore. The second seeds that phone copy and stops the server before the screen opens
 * with a path and autoShare, so the share intent can only come from the stored file.
 */
package com.example.ui.screens.ventas

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.testutil.waitUntil
import com.example.ui.screens.CorteCajaScreen
import com.example.ui.util.CierreHtmlStore
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
class CorteCajaScreenTest {
    @get:Rule(order = 0)
    val stub = StubServerRule("tok-corte")

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule(effectContext = Dispatchers.Main)

    @get:Rule(order = 2)
    val host = ScreenHost()

    /**
     * Uses substring matching, so labels such as "Turno #n abierto" are found inside longer text.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun closingTheShiftClosesItOnThePcAndSharesTheStoredHtml() {
        // Fails at once if the stub has no open shift; the checks below read the close amount and
        // employee back from this same object after closing.
        val turno = stub.server.data.openShift()!!
        val vm = host.viewModel()
        // host.show returns the hosting activity, which shadowOf uses below to see the intents the
        // screen starts.
        val activity = host.show { CorteCajaScreen(vm, htmlPath = null, autoShare = false, onBack = {}) }
        compose.waitUntil(10_000) { shown("Turno #${turno.id} abierto") }

        // Fields are taken by position: the first is the counted amount, the second is the closing
        // employee's name, so reordering them on screen breaks this test.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextReplacement("1250.50")
        fields[1].performTextReplacement("Lucía Campos")
        compose.onNodeWithText("Cerrar turno").performScrollTo().performClick()

        compose.waitUntil(10_000) { shown("Compartir HTML del cierre") }
        assertNull(stub.server.data.openShift())
        // Doubles are compared with a 1e-9 tolerance.
        assertEquals(1250.50, turno.montoCierre!!, 1e-9)
        assertEquals("Lucía Campos", turno.empleadoCierre)

        compose.onNodeWithText("Compartir HTML del cierre").performScrollTo().performClick()
        var started: Intent? = null
        // nextStartedActivity is polled until the share click has started something, and the
        // intent is captured into started.
        waitUntil { started = shadowOf(activity).nextStartedActivity; started != null }
        val chooser = started!!
        // The share goes through a chooser, which wraps the real send intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("text/html", send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The shared file is named turno_<id>.html after the shift's id.
        assertEquals("turno_${turno.id}.html", uri.lastPathSegment)

        // The PC's closing page is kept in the phone, where the notification's viewer finds it.
        val kept = CierreHtmlStore.find(host.app, "turno_${turno.id}.html")
        assertNotNull(kept)
        assertTrue(kept!!.readText().contains("Corte de caja - turno ${turno.id}"))
    }

    @Test
    fun notificationShareUsesThePhoneCopyEvenWithThePcOff() {
        // The cash-close notification kept the closing page in the phone (CierreHtmlStore).
        CierreHtmlStore.save(host.app, "turno_9.html", "<html><body>Corte 9</body></html>")
        // The server is stopped before the screen opens, so nothing can be fetched from it.
        stub.server.stop()
        val vm = host.viewModel()
        val activity = host.show {
            // autoShare true makes the screen share without a click; the expected stream name
            // matches both the saved file and the last segment of this path.
            CorteCajaScreen(vm, htmlPath = "/api/caja/cierres/turno_9.html", autoShare = true, onBack = {})
        }
        var started: Intent? = null
        waitUntil { started = shadowOf(activity).nextStartedActivity; started != null }
        val send = started!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("turno_9.html", send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.lastPathSegment)
    }
}
