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

/** Shows [content] in an activity as the app's theme draws it (Robolectric hosts the activity). */
internal fun show(content: @androidx.compose.runtime.Composable () -> Unit): androidx.activity.ComponentActivity {
    val activity = org.robolectric.Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get()
    activity.setContent { com.example.ui.theme.MyApplicationTheme { content() } }
    return activity
}
