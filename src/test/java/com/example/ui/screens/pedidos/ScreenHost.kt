package com.example.ui.screens.pedidos

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.test.core.app.ApplicationProvider
import com.example.ui.theme.MyApplicationTheme
import com.example.ui.viewmodel.AdminViewModel
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/**
 * Hosts one screen in an activity with the app's theme and the view model built as the app builds
 * it; the activity is destroyed after the test, so no composition outlives it.
 */
class ScreenHost : ExternalResource() {
    private val open = mutableListOf<ActivityController<ComponentActivity>>()

    fun viewModel() = AdminViewModel(ApplicationProvider.getApplicationContext<Application>())

    fun show(content: @Composable () -> Unit): ComponentActivity {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        open += controller
        return controller.get().also { a -> a.setContent { MyApplicationTheme { content() } } }
    }

    override fun after() {
        open.forEach { it.pause().stop().destroy() }
        open.clear()
    }
}
