/*
 * Turns a picked label photo into cart lines on the OCR label screen. A custom
 * ActivityResultRegistry answers the gallery with a local JPEG, and the text reader is replaced by
 * a lambda returning fixed label text. The test waits until the screen opens the cart, then checks
 * the view model's rows for the codes, prices and one piece each.
 */
package com.example.ui.screens.pedidos

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.app.ActivityOptionsCompat
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.testutil.waitUntil
import com.example.ui.screens.OcrEtiquetaScreen
import com.example.ui.viewmodel.AdminViewModel
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/** ML Kit's recogniser can't run here: the screen's readText hands back the label's text, the rest is the app's path. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OcrEtiquetaScreenTest {
    @get:Rule val stub = StubServerRule("tok-s9")
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val screen = ScreenHost()
    private lateinit var vm: AdminViewModel

    @Before fun setUp() { vm = screen.viewModel() }

    @Test
    fun recognisedLabelTextBecomesCartLines() {
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        val photo = File(ctx.cacheDir, "etiqueta.jpg").apply {
            // A blank 320 by 200 JPEG is enough, since readText returns the text and the file only
            // has to exist as an image.
            outputStream().use { Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        // The gallery hands back the photo.
        val registry = object : ActivityResultRegistry() {
            // Every launch gets the photo's Uri at once, whatever the contract, so the Galería tap
            // completes without a real picker.
            override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                dispatchResult(requestCode, Uri.fromFile(photo))
            }
        }
        // Provided through the composition local, so the screen's launchers register here and not
        // on the host activity.
        val owner = object : ActivityResultRegistryOwner { override val activityResultRegistry = registry }
        var cartOpened = false
        screen.show {
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides owner) {
                // onOpenRhoex only sets the flag the test waits on, marking that the lines were
                // handed to the cart.
                OcrEtiquetaScreen(vm, onBack = {}, onOpenProduct = {}, onOpenAlta = {}, onOpenRhoex = { cartOpened = true },
                    readText = { _, _ -> "HER-001 - \$189.00\nTOR-001 - \$65.50\nHER-003 - \$1,250.00" })
            }
        }
        compose.onNodeWithText("Galería").performClick()
        waitUntil { cartOpened }
        // Rows with a blank code are left out, so only the lines that came from the label are
        // compared.
        val lines = vm.rhoexRows.value.filter { it.codigo.isNotBlank() }
        assertEquals(listOf("HER-001" to 189.0, "TOR-001" to 65.5, "HER-003" to 1250.0), lines.map { it.codigo to it.precio })
        // Each recognised line gets one piece, kept as the text "1".
        assertEquals(listOf("1", "1", "1"), lines.map { it.pz })
    }
}
