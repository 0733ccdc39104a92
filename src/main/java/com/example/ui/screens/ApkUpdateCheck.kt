/*
 * Runs the APK update check on the IO dispatcher, passing the application context instead of the
 * caller's context.
 */
package com.example.ui.screens

import android.content.Context

import com.example.sync.ApkUpdateNotifier

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun checkApkUpdate(context: Context): ApkUpdateNotifier.CheckResult =
    withContext(Dispatchers.IO) {
        ApkUpdateNotifier.checkIfDue(context.applicationContext)
    }
