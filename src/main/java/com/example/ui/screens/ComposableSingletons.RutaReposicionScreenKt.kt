/*
 * Holds fixed Compose content blocks for the replenishment-route screen: a bold title, back, scan
 * and refresh icons, and two button bodies. Each block is a stored lambda that takes no parameters
 * and captures no state, so every use gets the same instance.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal object `ComposableSingletons$RutaReposicionScreenKt` {
  /**
   * Title text set in bold.
   */
  internal val `lambda$708349543`: @Composable () -> Unit = {
    Text("Ruta de reposición", fontWeight = FontWeight.Bold)
  }

  internal val `lambda$-818671384`: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver")
  }

  /**
   * Scan icon with a spoken description, so screen readers announce it even though it has no
   * visible label.
   */
  internal val `lambda$-1667515527`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.QrCodeScanner, contentDescription = "Escanear")
  }

  internal val `lambda$1588118448`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Refresh, contentDescription = "Actualizar")
  }

  /**
   * RowScope receiver lets this fill a Row-based slot such as button content. The icon's null
   * description marks it decorative, since the following label already names the action. The 4 dp
   * spacer keeps the icon and label apart.
   */
  internal val `lambda$918629871`: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Check, contentDescription = null)
    Spacer(modifier = Modifier.width(width = 4.dp))
    Text("Ya lo vi")
  }

  /**
   * Label-only button body with no icon.
   */
  internal val `lambda$-629913242`: @Composable RowScope.() -> Unit = {
    Text("Ajustar")
  }
}
