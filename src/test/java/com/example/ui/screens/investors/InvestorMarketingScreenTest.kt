/*
 * Checks that the investor marketing screen exports a 720 by 1280 story PNG for a product under
 * Robolectric's native graphics mode. The investor signs in so the panel's first product name can
 * be awaited on screen. The fixed output file is deleted before the tap, and the PNG is decoded
 * only after a share intent is seen.
 */
package com.example.ui.screens.investors

import android.content.Intent
import android.graphics.BitmapFactory
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.ScreenHost
import com.example.testutil.StubServerRule
import com.example.testutil.waitUntil
import com.example.ui.screens.InvestorMarketingScreen
import com.example.ui.screens.investors.InvestorScreens.click
import com.example.ui.screens.investors.InvestorScreens.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** MP4 export (StoryVideoEncoder, MediaCodec) cannot run under Robolectric; the PNG path can. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(AndroidJUnit4::class)
class InvestorMarketingScreenTest {
    @get:Rule val stub = StubServerRule(InvestorScreens.TOKEN)
    @get:Rule val compose = InvestorScreens.composeRule()
    @get:Rule val host = ScreenHost()

    @Test
    fun storyPngIsWrittenForAProduct() {
        val vm = host.viewModel()
        InvestorScreens.loginInvestor(vm, 1, "1234")
        // Taken from the panel the login loaded; !! fails if the panel has no products.
        val first = vm.investorPanel.value!!.productos!!.first().nombre!!
        val activity = host.show { InvestorMarketingScreen(vm, onBack = {}) }
        compose.waitForText(first)
        val png = File(ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir, "documentos/elrhos-story.png")
        // Deleted first so the decode below reads only the file this tap wrote.
        png.delete()
        compose.click("PNG")
        // The file is shared once written: the share sheet is the next activity started.
        var shared: Intent? = null
        // Looks at the activity's started activities, then the application's, because the share
        // may be launched from either context; the loop ends once one is found.
        waitUntil { shared = shadowOf(activity).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; shared != null }
        val bmp = BitmapFactory.decodeFile(png.path)
        // decodeFile gives null for a missing or unreadable file, so the size comparison fails
        // then too.
        assertEquals(720 to 1280, bmp.width to bmp.height)
    }
}
