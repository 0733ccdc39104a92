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
        // With a null contentDescription, the icon has no label of its own.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }
}

// Top bar action that starts loading; disabled while a load is running.
@Composable
fun RowScope.topAppBarAction(
    rhopoLoaded: State<String>,
    context: Context,
    scope: CoroutineScope,
    model: AdminViewModel,
    moneyFormatter: NumberFormat,
    loading: MutableState<Boolean>,
    records: MutableState<String>,
    available: MutableState<String>,
    displayed: MutableState<String>,
    selected: MutableState<RonSnapshotData?>,
    loadError: MutableState<String>,
    lastLoaded: MutableState<String>,
) {
    val rhopoLoaded2 = rhopoLoaded
    val context2 = context
    val scope2 = scope
    val model2 = model
    val moneyFormatter2 = moneyFormatter
    val loading2 = loading
    val records2 = records
    val available2 = available
    val displayed2 = displayed
    val selected2 = selected
    val loadError2 = loadError
    val lastLoaded2 = lastLoaded
    // The click lambda is rebuilt only when one of these five keys changes. The state holders it
    // passes to loadRhopo are the ones captured at that time, so a new holder passed in later is
    // not used until a key changes.
    val onClick = remember(rhopoLoaded2, context2, scope2, model2, moneyFormatter2) {
        {
            loadRhopo(
                context2, scope2, rhopoLoaded2, loading2, moneyFormatter2,
                model2, records2, available2, displayed2, selected2, loadError2, lastLoaded2
            )
        }
    }
    // Reading loading.value during composition subscribes this button to it, so it re-enables as
    // soon as the flag is cleared.
    TextButton(
        onClick = onClick,
        enabled = !loading2.value
    ) {
        Text("Load")
    }
}
