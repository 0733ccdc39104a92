/*
 * Builds a phone hub screen that shows one tappable tile for each operation module enabled in the
 * given MovilModulos. It first collects the enabled tiles into an ordered list, then lays them out
 * two per row in a vertically scrolling column under a fixed page header. When no module
 * qualifies, an empty-state message replaces the grid. Each tile's click simply invokes the
 * matching callback passed in by the caller.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.model.MovilModulos
import com.example.ui.components.AppEmptyState
import com.example.ui.components.PhoneEmojiTile
import com.example.ui.components.PhonePageHeader

/**
 * Four callbacks are required, while the corte, inversores, recibir, reposicion and whatsapp
 * callbacks are nullable, and a null one hides its tile even when its module flag is on.
 */
@Composable
fun OperacionHubScreen(
    mods: MovilModulos,
    onOpenRegistro: () -> Unit,
    onOpenPedidos: () -> Unit,
    onOpenCotizaciones: () -> Unit,
    onOpenScanner: () -> Unit,
    onOpenCorte: (() -> Unit)?,
    onOpenInversores: (() -> Unit)? = null,
    onRecibir: (() -> Unit)? = null,
    onReposicion: (() -> Unit)? = null,
    onWhatsapp: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // The order of the add calls sets the order of the grid, filled left to right and then top to
    // bottom.
    val tiles = buildList {
        if (mods.registro) add(OpTile("Registro", "Conteo escáner", "📝", onOpenRegistro))
        if (mods.pedidos) add(OpTile("Pedidos", "Proveedores", "📋", onOpenPedidos))
        if (mods.cotizaciones) add(OpTile("Cotizaciones", "Cliente / prov.", "📑", onOpenCotizaciones))
        if (mods.escanear) add(OpTile("Escanear", "Cámara / BT", "▦", onOpenScanner))
        // This tile and the ones after it need both the module flag and a non-null callback,
        // because each passes its nullable callback as the click handler.
        if (mods.recibir && onRecibir != null) add(OpTile("Recibir", "Escanear cajas", "📥", onRecibir))
        if (mods.reposicion && onReposicion != null) add(OpTile("Reposición", "Agotados / bajo", "🚶", onReposicion))
        if (mods.whatsapp && onWhatsapp != null) add(OpTile("WhatsApp", "Plantillas y cola", "💬", onWhatsapp))
        if (mods.corte && onOpenCorte != null) add(OpTile("Corte de caja", "Cerrar turno y ver resumen", "💵", onOpenCorte))
        if (mods.inversores && onOpenInversores != null) {
            add(OpTile("Inversores", "Ganancias y fichas", "👥", onOpenInversores))
        }
    }

    // The whole page scrolls, so a long list of tiles below the header stays reachable on short
    // screens.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        PhonePageHeader(
            title = "Pedidos",
            subtitle = "Solo lo que tu cuenta puede hacer en este teléfono",
            emoji = "📋"
        )

        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Two tiles per row; a lone tile is padded with an equal-weight spacer.
            tiles.chunked(2).forEach { pair ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Giving every tile weight 1f and a fixed 118dp height makes tiles in a row
                    // share the width equally and keeps every row the same height.
                    pair.forEach { op ->
                        PhoneEmojiTile(
                            emoji = op.emoji,
                            title = op.title,
                            subtitle = op.subtitle,
                            onClick = op.onClick,
                            modifier = Modifier
                                .weight(1f)
                                .height(118.dp)
                        )
                    }
                    // For example, five enabled tiles chunk into rows of 2, 2 and 1, and only the
                    // last row gets this spacer, which keeps its tile at half width.
                    if (pair.size == 1) {
                        Spacer(Modifier.weight(1f))
                    }
                }
            }

            // With no tiles, chunked(2) yields no rows, so this message is the only content under
            // the header.
            if (tiles.isEmpty()) {
                AppEmptyState(
                    icon = Icons.Default.GridView,
                    title = "Nada habilitado aquí",
                    subtitle = "Esta cuenta no tiene módulos de operación en el teléfono. Pide al dueño que los active en el PC."
                )
            }
            // This 12dp gap is added in both cases, after the last row or after the empty state.
            Spacer(Modifier.height(12.dp))
        }
    }
}
