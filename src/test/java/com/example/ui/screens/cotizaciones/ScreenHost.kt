package com.example.ui.screens.cotizaciones

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.test.core.app.ApplicationProvider
import com.example.ui.theme.MyApplicationTheme
import com.example.ui.viewmodel.AdminViewModel
import org.robolectric.Robolectric

/** Hosts a screen in an activity with the app's theme and the view model built as the app builds it. */
internal object ScreenHost {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    fun viewModel() = AdminViewModel(app)

    fun show(content: @Composable () -> Unit): ComponentActivity =
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().also {
            it.setContent { MyApplicationTheme { content() } }
        }
}
