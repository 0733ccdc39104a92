/*
 * Holds three fixed composable lambdas as reusable UI pieces. Two take a RowScope receiver, so
 * they can fill row-shaped content slots, and one is a plain icon. Each is stored once in the
 * object.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsCotizacionesProveedoresTab {
    /**
     * The null contentDescription leaves the icon silent for screen readers, so only the "Hoja de
     * pedido" text is announced.
     */
    val `lambda-1`: @Composable (RowScope.() -> Unit) = { Icon(Icons.Default.Add, contentDescription = null); Spacer(modifier = Modifier.width(6.dp)); Text(text = "Hoja de pedido") }
    /**
     * With no text beside it, the "Actualizar" description is this icon's only accessible label.
     */
    val `lambda-2`: @Composable (() -> Unit) = { Icon(Icons.Default.Refresh, contentDescription = "Actualizar") }
    val `lambda-3`: @Composable (RowScope.() -> Unit) = { Text(text = "Cerrar") }
}
