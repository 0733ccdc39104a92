/*
 * Launches CierreHtmlActivity through ActivityScenario with an intent naming a saved HTML file and
 * a title. It checks that the title shows, that the WebView got exactly the file's HTML, and that
 * the Compartir button starts a chooser. Without a file extra the screen says the closing wasn't
 * saved and offers no share button. The empty compose rule reaches the composition of whatever
 * activity ActivityScenario launched.
 */
package com.example.ui

import android.content.Intent
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.ui.util.CierreHtmlStore
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class CierreHtmlActivityTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun showsTheSavedClosingAndSharesIt() {
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        val html = "<html><body><h1>Cierre turno 3</h1></body></html>"
        // save writes the HTML and returns the File, and its absolute path goes into EXTRA_FILE
        // for the activity to read.
        val file = CierreHtmlStore.save(ctx, "cierre_3.html", html)
        val intent = Intent(ctx, CierreHtmlActivity::class.java)
            .putExtra(CierreHtmlActivity.EXTRA_FILE, file.absolutePath)
            .putExtra(CierreHtmlActivity.EXTRA_TITLE, "Cierre de caja")

        ActivityScenario.launch<CierreHtmlActivity>(intent).use { scenario ->
            compose.onNodeWithText("Cierre de caja").assertExists()
            scenario.onActivity { a ->
                val web = findWebView(a.window.decorView)!!
                // lastLoadDataWithBaseURL records the last loadDataWithBaseURL call, whose data
                // must equal the saved HTML unchanged.
                assertEquals(html, shadowOf(web).lastLoadDataWithBaseURL.data)
            }
            compose.onNodeWithContentDescription("Compartir").performClick()
            scenario.onActivity { a ->
                val chooser = shadowOf(a).nextStartedActivity
                assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            }
        }
    }

    @Test
    fun withoutASavedFileItSaysSoAndOffersNoShare() {
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Only a title is passed, with no EXTRA_FILE.
        val intent = Intent(ctx, CierreHtmlActivity::class.java).putExtra(CierreHtmlActivity.EXTRA_TITLE, "Tu cierre")
        ActivityScenario.launch<CierreHtmlActivity>(intent).use {
            compose.onNodeWithText("no se alcanzó a guardar", substring = true).assertExists()
            compose.onNodeWithContentDescription("Compartir").assertDoesNotExist()
        }
    }

    /**
     * Depth-first search returning the first WebView in child order, or null when the tree holds
     * none.
     */
    private fun findWebView(v: android.view.View): WebView? = when (v) {
        is WebView -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findWebView(v.getChildAt(it)) }
        else -> null
    }
}
