package com.example.ui.screens.tabs

import androidx.activity.compose.setContent

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.ui.viewmodel.AdminViewModel
import org.robolectric.Shadows.shadowOf
import java.time.Duration

internal const val TOKEN = "tok-screens-8"

/** The view model as the app makes it (AdminViewModel(application)). */
internal fun appViewModel(): AdminViewModel = AdminViewModel(ApplicationProvider.getApplicationContext<Application>())

/** Runs the main looper (viewModelScope, compose effects) until [cond] holds. */
internal fun waitFor(timeoutMs: Long = 15_000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!cond()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (System.currentTimeMillis() > end) throw AssertionError("condition not reached in $timeoutMs ms")
        Thread.sleep(5)
    }
}

/** Hosts the screens of one test in activities (Robolectric) and destroys them after the test. */
internal class ScreenHost : org.junit.rules.ExternalResource() {
    private val shown = mutableListOf<org.robolectric.android.controller.ActivityController<androidx.activity.ComponentActivity>>()

    /** Shows [content] as the app's theme draws it, in place of the screen shown before. */
    fun show(content: @androidx.compose.runtime.Composable () -> Unit) {
        after()
        val c = org.robolectric.Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup()
        shown += c
        c.get().setContent { com.example.ui.theme.MyApplicationTheme { content() } }
    }

    override fun after() {
        // The compose view is taken out of its window first, so no later test's sync waits on it.
        shown.forEach { c ->
            runCatching { c.get().findViewById<android.view.ViewGroup>(android.R.id.content)?.removeAllViews() }
            runCatching { c.pause().stop().destroy() }
        }
        shown.clear()
    }
}
