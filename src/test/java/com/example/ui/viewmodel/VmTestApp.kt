package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import com.example.AdminApplication
import com.example.testutil.waitUntil
import kotlinx.coroutines.launch

/**
 * Helpers for driving the view model of the app as AdminApplication starts it (StubServerRule
 * points it at the PC server stand-in).
 */
internal object VmTestApp {
    const val TOKEN = "tok-vm-test"
    val app: Application get() = ApplicationProvider.getApplicationContext()
    val prefs get() = AdminApplication.sharedPreferences

    /** A phone not linked to any PC yet. */
    fun unlink() {
        prefs.edit().putString("host", "").putString("token", "").commit()
    }

    /** Calls a suspend member in the view model's scope, as a screen's coroutine does. */
    fun <T> call(vm: AdminViewModel, block: suspend () -> T): T {
        var out: Result<T>? = null
        vm.viewModelScope.launch { out = runCatching { block() } }
        waitUntil { out != null }
        return out!!.getOrThrow()
    }

    /** Keeps a flow collected as a screen's collectAsState does (WhileSubscribed flows). */
    fun collect(vm: AdminViewModel, flow: kotlinx.coroutines.flow.Flow<*>) {
        vm.viewModelScope.launch { flow.collect { } }
    }

    /** Starts a member that answers through a callback, as a screen's button does, and waits for it. */
    fun <T> result(start: (done: (T) -> Unit) -> Unit): T {
        var out: Any? = NONE
        start { out = it }
        waitUntil { out !== NONE }
        @Suppress("UNCHECKED_CAST")
        return out as T
    }

    private val NONE = Any()
}
