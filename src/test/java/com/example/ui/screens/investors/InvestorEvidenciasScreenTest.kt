/*
 * Uploads an evidence photo with a note from the investor's evidence screen, answering the gallery
 * request through Robolectric's shadow of the host activity. It then checks that the stub server
 * stored exactly one evidence for investor 1 with that note and the photo's full byte count. The
 * investor signs in before the screen is shown, and the note is typed before the gallery tap so it
 * goes with the upload.
 */
package com.example.ui.screens.investors

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.ui.screens.InvestorEvidenciasScreen
import com.example.ui.screens.investors.InvestorScreens.click
import com.example.ui.screens.investors.InvestorScreens.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(AndroidJUnit4::class)
class InvestorEvidenciasScreenTest {
    @get:Rule val stub = StubServerRule(InvestorScreens.TOKEN)
    @get:Rule val compose = InvestorScreens.composeRule()
    @get:Rule val host = ScreenHost()

    @Test
    fun evidencePhotoIsUploadedAndListed() {
        val vm = host.viewModel()
        InvestorScreens.loginInvestor(vm, 1, "1234")
        // show returns the host activity, which is needed below to answer the activity the screen
        // starts.
        val activity = host.show { InvestorEvidenciasScreen(vm, onBack = {}) }
        compose.waitForText("Factura de compra de cable THW")

        compose.onNodeWithText("Nota (opcional)").performTextInput("Nota de entrega focos")
        compose.click("Galería")
        // The gallery answers with one picture, as the system picker would.
        val photo = File(activity.cacheDir, "foto.jpg").apply { writeBytes(ByteArray(2048) { (it % 251).toByte() }) }
        // The gallery tap started an activity for result; its intent is reused so the reply
        // matches that same request.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        // The note appearing in the screen's list marks the upload as finished.
        compose.waitForText("Nota de entrega focos")
        // Filtering by both investor and note leaves out any evidence the stub already held.
        val saved = stub.server.data.evidences.filter { it["id_inversor"] == 1 && it["notas"] == "Nota de entrega focos" }
        assertEquals(1, saved.size)
        assertEquals(2048, (saved.single()["bytes"] as ByteArray).size)
    }
}
