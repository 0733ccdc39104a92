/*
 * Holds fixed Compose content for the new-sale screen: a back icon and three RowScope text labels
 * for buttons that open WhatsApp, export, and close. Each one is a single stored lambda with no
 * captured state.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$VentaNuevaScreenKt` {
  internal val `lambda$441276794`: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver")
  }

  /**
   * Only the label is rendered here; the click action belongs to the caller.
   */
  internal val `lambda$306038916`: @Composable RowScope.() -> Unit = {
    Text("Abrir WhatsApp")
  }

  internal val `lambda$-103323378`: @Composable RowScope.() -> Unit = {
    Text("Exportar HTML / PDF / WhatsApp")
  }

  internal val `lambda$588080565`: @Composable RowScope.() -> Unit = {
    Text("Cerrar")
  }
}
