/*
 * Holds fixed pieces of Compose UI for a product-scanner screen, each stored as a parameterless
 * composable lambda. They cover icons, Spanish labels for a confirm dialog, a two-line title
 * block, stock and price field labels, and icon-plus-text button contents. None of the lambdas
 * captures outside values, so each val is one instance reused on every call. Their output varies
 * only where they read MaterialTheme colors. Values typed RowScope.() -> Unit need a RowScope
 * receiver to run, so they suit horizontal content slots; the rest suit plain composable slots.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.WarningAmber
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Being an object, every val is created once on first access to the object and shared afterwards.
 */
internal object `ComposableSingletons$ScanScreenKt` {
  /**
   * The null contentDescription makes this icon decorative, so screen readers skip it; the labeled
   * icons below are announced.
   */
  internal val `lambda$-292042473`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.WarningAmber, contentDescription = null)
  }

  internal val `lambda$787499574`: @Composable () -> Unit = {
    Text("¿Vaciar cola del escáner?")
  }

  /**
   * The confirm label reads the theme's error color while composing, so it follows whichever color
   * scheme is active.
   */
  internal val `lambda$356654813`: @Composable RowScope.() -> Unit = {
    Text(text = "Sí, vaciar", color = MaterialTheme.colorScheme.error)
  }

  /**
   * The same "Cancelar" content appears in three separate vals here, at 104 and at 112; changing
   * one leaves the others unchanged.
   */
  internal val `lambda$-1779228389`: @Composable RowScope.() -> Unit = {
    Text("Cancelar")
  }

  /**
   * Stacks the title and subtitle vertically; the subtitle is white at 82% opacity, so it is
   * legible only on a dark or colored background.
   */
  internal val `lambda$-1786525345`: @Composable () -> Unit = {
    Column {
      // The 20sp black-weight title against the 11sp subtitle sets the visual hierarchy of the
      // header.
      Text(text = "Escáner de productos", fontSize = 20.sp, fontWeight = FontWeight.Black)
      Text(text = "Apunte el código al recuadro · se busca en el catálogo",
        color = Color.White.copy(alpha = 0.82f), fontSize = 11.sp)
    }
  }

  internal val `lambda$-1174937760`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "Regresar")
  }

  internal val `lambda$-2003695028`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Undo, contentDescription = "Deshacer")
  }

  internal val `lambda$913291331`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.DeleteSweep, contentDescription = "Limpiar Sesión")
  }

  internal val `lambda$-692379740`: @Composable RowScope.() -> Unit = {
    Text("Conceder Permiso")
  }

  /**
   * A 16dp icon, a 4dp gap, then 11sp bold text; the helper variant below uses the same layout
   * with a different icon and label.
   */
  internal val `lambda$-1965860834`: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.AdminPanelSettings, contentDescription = null,
      modifier = Modifier.size(16.dp))
    Spacer(modifier = Modifier.width(4.dp))
    Text("Escáner Admin", fontSize = 11.sp, fontWeight = FontWeight.Bold)
  }

  internal val `lambda$561456213`: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.SupportAgent, contentDescription = null,
      modifier = Modifier.size(16.dp))
    Spacer(modifier = Modifier.width(4.dp))
    Text("Escáner Ayudante", fontSize = 11.sp, fontWeight = FontWeight.Bold)
  }

  /**
   * The tint is taken from the theme's secondary color at composition rather than fixed, unlike
   * the white tint at 125.
   */
  internal val `lambda$-1812170311`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Share, contentDescription = "Compartir Reporte",
      tint = MaterialTheme.colorScheme.secondary)
  }

  /**
   * Field labels for stock and the two prices; "($)" is literal text, not a formatted currency.
   */
  internal val `lambda$219785618`: @Composable () -> Unit = {
    Text("Stock Actual")
  }

  internal val `lambda$-1805098103`: @Composable () -> Unit = {
    Text("Precio Venta ($)")
  }

  internal val `lambda$2054348973`: @Composable () -> Unit = {
    Text("Precio Compra ($)")
  }

  internal val `lambda$350341017`: @Composable RowScope.() -> Unit = {
    Text("Cancelar")
  }

  /**
   * Affirmative label for an add-up confirmation; it uses the default text color, unlike the
   * error-colored "Sí, vaciar".
   */
  internal val `lambda$526559287`: @Composable RowScope.() -> Unit = {
    Text("Sí, sumar")
  }

  internal val `lambda$-289487943`: @Composable RowScope.() -> Unit = {
    Text("Cancelar")
  }

  internal val `lambda$-745515778`: @Composable () -> Unit = {
    Text("Ya está en Registro")
  }

  /**
   * In this 14dp minus/plus pair, only the plus is tinted white; the minus keeps the surrounding
   * content color.
   */
  internal val `lambda$-2119729692`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Remove, contentDescription = "Menos",
      modifier = Modifier.size(14.dp))
  }

  internal val `lambda$-1726566565`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Add, contentDescription = "Más", modifier = Modifier.size(14.dp), tint = Color.White)
  }

  /**
   * The three action contents Editar, Registro and Detalle share a 14dp icon, 4dp gap and 11sp
   * label.
   */
  internal val `lambda$591239400`: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Edit, contentDescription = null, modifier = Modifier.size(14.dp))
    Spacer(modifier = Modifier.width(4.dp))
    Text("Editar", fontSize = 11.sp)
  }

  internal val `lambda$591235085`: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Send, contentDescription = null, modifier = Modifier.size(14.dp))
    Spacer(modifier = Modifier.width(4.dp))
    Text("Registro", fontSize = 11.sp)
  }

  internal val `lambda$648873355`: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Visibility, contentDescription = null, modifier = Modifier.size(14.dp))
    Spacer(modifier = Modifier.width(4.dp))
    Text("Detalle", fontSize = 11.sp)
  }

  /**
   * A smaller 12dp minus/plus pair; here the plus is tinted with the theme's onSecondaryContainer
   * color.
   */
  internal val `lambda$494247664`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Remove, contentDescription = null, modifier = Modifier.size(12.dp))
  }

  internal val `lambda$-1947629607`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Add, contentDescription = null, modifier = Modifier.size(12.dp),
      tint = MaterialTheme.colorScheme.onSecondaryContainer)
  }
}
