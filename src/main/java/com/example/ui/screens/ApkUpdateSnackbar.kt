/*
 * Shows an update snackbar once per apkSnackbarShown flag: it checks for an available APK, sets
 * the flag, and if the action is tapped opens the configuration view on the Mas tab.
 */
package com.example.ui.screens

import android.content.Context

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.MutableState

internal suspend fun runApkUpdateSnackbar(
    snackbarHostState: SnackbarHostState,
    context: Context,
    apkSnackbarShown: MutableState<Boolean>,
    insideConfig: MutableState<Boolean>,
    activeTab: MutableState<ScreenTab>,
) {
    val result = checkApkUpdate(context)
    if (!result.available || apkSnackbarShown.value) {
        return@runApkUpdateSnackbar
    }

    // Set before showSnackbar suspends, so a later call that resumes after this point returns
    // early.
    apkSnackbarShown.value = true

    // A null or blank version name falls back to the word nueva.
    val nombre = result.versionName?.takeIf { it.isNotBlank() } ?: "nueva"
    val action = snackbarHostState.showSnackbar(
        message = "Hay una actualizaci\u00f3n ($nombre)",
        actionLabel = "Abrir",
        duration = SnackbarDuration.Long,
    )
    if (action == SnackbarResult.ActionPerformed) {
        insideConfig.value = true
        activeTab.value = ScreenTab.Mas
    }
}
