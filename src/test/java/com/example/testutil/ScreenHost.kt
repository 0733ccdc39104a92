package com.example.testutil

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.example.ui.theme.MyApplicationTheme
import com.example.ui.viewmodel.AdminViewModel
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Hosts the screens of one test in activities (Robolectric) with the app's theme and the view model
 * built as the app builds it; the activities are destroyed after the test, so no composition
 * outlives it.
 */
class ScreenHost : ExternalResource() {
    private val shown = mutableListOf<ActivityController<ComponentActivity>>()

    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** The view model as the app makes it (AdminViewModel(application)). */
    fun viewModel() = AdminViewModel(app)

    /** Shows [content] as the app's theme draws it, in place of the screen shown before. */
    fun show(content: @Composable () -> Unit): ComponentActivity {
        after()
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        shown += controller
        return controller.get().also { it.setContent { MyApplicationTheme { content() } } }
    }

    /**
     * FileProvider keeps each authority's roots in a static cache; every Robolectric test has its
     * own data dir, so drop the previous test's roots as a new process would.
     */
    override fun before() {
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    override fun after() {
        // The compose view is taken out of its window first, so no later test's sync waits on it.
        shown.forEach { c ->
            runCatching { c.get().findViewById<android.view.ViewGroup>(android.R.id.content)?.removeAllViews() }
            runCatching { c.pause().stop().destroy() }
        }
        shown.clear()
        // The frames the teardown asked for run now: left pending at the test's end, they are
        // dropped with the looper and the class's next test never gets Compose idle.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
    }
}
