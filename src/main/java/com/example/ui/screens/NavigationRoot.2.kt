package com.example.ui.screens

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import com.example.ui.components.PhoneNavItem
import com.example.ui.theme.retailGray
import com.example.ui.theme.retailLine
import com.example.ui.theme.retailOrange

// Exit dialog buttons, the snackbar host wrapper, and the bottom navigation bar with its tabs.
private fun closeMenu(menuState: MutableState<Boolean>) { setMenuOpen(menuState, false) }

@Composable
fun ExitButton(context: android.content.Context, menuState: MutableState<Boolean>) {
TextButton(onClick = {
 closeMenu(menuState)
 (context as? Activity)?.finish()
}) { Text("Salir", color = retailOrange, style = MaterialTheme.typography.bodyMedium) }
}
@Composable
fun ResetButton(menuState: MutableState<Boolean>) {
TextButton(onClick = {
 closeMenu(menuState)
}) { Text("Reiniciar sesión", color = retailGray, style = MaterialTheme.typography.bodyMedium) }
}

@Composable
fun SnackbarHostContent(hostState: SnackbarHostState) {
    SnackbarHost(hostState)
}

@Composable
fun NavTabs(
    showSplash: Boolean,
    tvSimple: Boolean,
    navSoyLimitado: Boolean,
    esTieScreen: Boolean,
    modsState: State<MovilModulos>,
    soyLocal: Boolean,
    context: android.content.Context,
    selTabState: MutableState<ScreenTab>,
    badgeState: MutableState<Int>,
    searchState: MutableState<String?>,
) {
    // Nothing is drawn here, not even the inset padding.
    if (showSplash || tvSimple) return
    // Limited and tie screens show every tab; otherwise tabs follow the enabled modules
    val visibleTabs = ScreenTab.entries.filter { tab ->
        if (navSoyLimitado || esTieScreen) {
            true
        } else {
            when (tab) {
                // These two tabs are always shown, so the bar is never empty.
                ScreenTab.Dashboard, ScreenTab.Mas -> true
                ScreenTab.Inventory -> movilModules(modsState).stock
                ScreenTab.Operacion -> movilModules(modsState).anyOperacion()
                ScreenTab.Insights -> movilModules(modsState).insights
            }
        }
    }
    // The background comes before the navigation-bar padding, so the white also fills the inset
    // area.
    Column(
        Modifier
            .fillMaxWidth()
            .background(Color.White)
            .navigationBarsPadding()
            .testTag("app_bottom_bar"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        HorizontalDivider(color = retailLine)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            visibleTabs.forEach { tab ->
                val selected = selectedTab(selTabState) == tab
                val (titulo, emojiCmp) = when {
                    // Only the label and emoji change here. The route and the test tag still come
                    // from the Operacion tab.
                    esTieScreen && tab == ScreenTab.Operacion -> "Herram." to "🎨"
                    else -> tab.title to tab.emoji
                }
                PhoneNavItem(
                    emoji = emojiCmp,
                    titulo = titulo,
                    selected = selected,
                    onClick = {
                        if (soyLocal && !esTieScreen && tab != ScreenTab.Mas) {
                            // In local mode every tab except Más is blocked until the catalog is
                            // synced, and the message points the user to Más. Tie screens skip
                            // this check.
                            Toast.makeText(context, "Primero sincronice el catálogo (Más → Ajustes)", Toast.LENGTH_LONG).show()
                        } else {
                            // Only a repeat tap on Dashboard while Dashboard is already selected
                            // adds one to the badge count. Switching to Dashboard from another tab
                            // leaves the count unchanged.
                            if (tab == ScreenTab.Dashboard && selectedTab(selTabState) == ScreenTab.Dashboard) {
                                setBadgeCount(badgeState, badgeCount(badgeState) + 1)
                            }
                            // The search query is cleared on every accepted tap, including a tap
                            // on the current tab.
                            setSearchQuery(searchState, null)
                            selectTab(selTabState, tab)
                        }
                    },
                    modifier = Modifier.testTag("nav_tab_${tab.route}"),
                )
            }
        }
    }
}
