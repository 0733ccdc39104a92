/*
 * Supplies two top app bar composables: a back-arrow icon button that runs the caller's callback,
 * and a "Load" button that passes its context, scope, formatter, view model and a set of mutable
 * UI states to loadRhopo. The Load button reads the shared loading state, so it can only be
 * pressed while loading.value is false.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.example.data.model.RonSnapshotData
import com.example.ui.viewmodel.AdminViewModel
import java.text.NumberFormat
import kotlinx.coroutines.CoroutineScope

// Navigation icon of the top bar.
@Composable
fun iconButtonContent(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }
}

// Top bar action that starts loading; disabled while a load is running.
@Composable
fun RowScope.topAppBarAction(
    serverState: State<String>,
    context: Context,
    scope: CoroutineScope,
    model: AdminViewModel,
    moneyFormatter: NumberFormat,
    loading: MutableState<Boolean>,
    aviso: MutableState<String>,
    alertaProactiva: MutableState<String>,
    resumenTexto: MutableState<String>,
    snapshot: MutableState<RonSnapshotData?>,
    consejosTexto: MutableState<String>,
    gastosTexto: MutableState<String>,
) {
    // The click lambda is kept across recompositions and rebuilt only when serverState, context,
    // scope, model or moneyFormatter changes.
    val onClick = remember(serverState, context, scope, model, moneyFormatter) {
        {
            loadRhopo(
                context, scope, serverState, loading, moneyFormatter,
                model, aviso, alertaProactiva, resumenTexto, snapshot, consejosTexto, gastosTexto
            )
        }
    }
    // Reading loading.value here makes the button recompose, and so re-enable or disable, whenever
    // that state changes.
    TextButton(
        onClick = onClick,
        enabled = !loading.value
    ) {
        Text("Load")
    }
}
