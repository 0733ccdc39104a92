package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The RowScope receiver means this label can only be invoked where a RowScope is in effect, such
 * as a button's content slot.
 */
internal val galleryLabel: @Composable RowScope.() -> Unit = { Text("Galería", fontSize = 12.sp) }

internal val cameraLabel: @Composable RowScope.() -> Unit = { Text("Cámara", fontSize = 12.sp) }

internal val downloadLabel: @Composable RowScope.() -> Unit = { Text("Bajar esta", fontSize = 12.sp) }

internal val offlineNotice: @Composable () -> Unit = {
    Text(
        "Modo Sin Conexión. Conéctese para habilitar la edición.",
        modifier = Modifier.padding(8.dp),
        color = Color(0xFFEF4444),
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
    )
}

internal val salePriceLabel: @Composable () -> Unit = { Text("Precio Venta") }

/**
 * A null contentDescription marks the icon as decorative, so accessibility services skip it. The
 * 0xFF prefix keeps the ARGB colour fully opaque.
 */
internal val salePriceIcon: @Composable () -> Unit = { Icon(Icons.Default.AttachMoney, contentDescription = null, tint = Color(0xFF10B981)) }

internal val purchasePriceLabel: @Composable () -> Unit = { Text("Precio Compra") }

internal val purchasePriceIcon: @Composable () -> Unit = { Icon(Icons.Default.AttachMoney, contentDescription = null, tint = Color(0xFFD97706)) }

/**
 * Callers must supply a ColumnScope even though the body never uses it. The inner Column sets its
 * own padding, spacing and centring.
 */
internal val catalogCard: @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(Icons.Default.Info, contentDescription = null, modifier = Modifier.size(32.dp), tint = MaterialTheme.colorScheme.primary)
        Text("Consulta de catálogo", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        // The 0.8 alpha dims this text below the bold heading. Centring keeps wrapped lines
        // balanced.
        Text("Esta cuenta no puede editar inventario ni ver costos de compra.", color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.8f), fontSize = 11.sp, textAlign = TextAlign.Center, lineHeight = 16.sp)
    }
}
