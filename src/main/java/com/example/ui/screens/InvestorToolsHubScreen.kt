/*
 * Builds the investor tools hub screen: a top bar, a note on catalog sync with the last sync time
 * taken from the view model's catalogSyncMeta flow, a manual refresh button, and a grid of six
 * tiles that each pass an InvestorToolDest to onOpen. A help dialog opens on entry unless
 * PriceFeedbackStore reports it dismissed. The dialog's checkbox is only a draft until the confirm
 * button writes it back to the store. ToolTile draws a card with an icon in a gradient square
 * above a title and subtitle.
 */
package com.example.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.HelpOutline
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.AdminApplication
import com.example.pricing.PriceFeedbackStore
import com.example.ui.components.PhoneEmojiTile
import com.example.ui.viewmodel.AdminViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InvestorToolsHubScreen(
    viewModel: AdminViewModel,
    onOpen: (InvestorToolDest) -> Unit,
    onBack: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Remembered so recompositions reuse one store; it is backed by
    // AdminApplication.sharedPreferences, so the help dismissal outlasts this screen and the
    // process.
    val store = remember { PriceFeedbackStore(AdminApplication.sharedPreferences) }
    // La ayuda se muestra hasta que se marque "No volver a mostrar"
    var showHelp by remember { mutableStateOf(!store.helpDismissed()) }
    // Starts false each time the screen enters composition, whatever the stored flag holds; only
    // the confirm button persists it.
    var dontShowAgain by remember { mutableStateOf(false) }
    // collectAsState recomposes the screen whenever the flow emits, so the sync label below
    // follows new metadata without extra wiring.
    val catalogMeta by viewModel.catalogSyncMeta.collectAsState()
    // takeIf drops a zero or negative timestamp, so null metadata, null lastSyncAt and 0 all fall
    // through to "aún no". A positive epoch-millis value prints as day/month hour:minute, e.g.
    // "05/03 14:20".
    val syncLabel = catalogMeta?.lastSyncAt?.takeIf { it > 0 }?.let {
        SimpleDateFormat("dd/MM HH:mm", Locale("es", "MX")).format(Date(it))
    } ?: "aún no"

    // The scaffold padding is applied before verticalScroll so content starts below the top bar,
    // while the inner 16.dp padding sits inside the scrolling area.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text("\uD83D\uDCCA Herramientas", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    if (onBack != null) {
                        // Rendered only when onBack is non-null; passing null leaves the
                        // navigation slot empty.
                        IconButton(onClick = onBack) { Icon(Icons.Outlined.ArrowBack, contentDescription = "Atrás") }
                    }
                },
                actions = {
                    IconButton(onClick = { showHelp = true }) {
                        // Sets showHelp directly, so the dialog can be reopened here even after
                        // the store marks it dismissed.
                        Icon(Icons.AutoMirrored.Outlined.HelpOutline, contentDescription = "Ayuda")
                    }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Fixed explanatory text; nothing in it is derived from the view model.
            Text(
                text = "Catálogo local · sync PC cada 4 h · generar no usa API. " +
                    "El video se arma aquí (720p), no se manda al PC.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
                lineHeight = 16.sp,
            )
            // Shows syncLabel, which recomputes on every recomposition from the collected
            // metadata.
            Text(
                text = "Última sync: $syncLabel",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp,
            )
            // Refresh is delegated to the view model; the callback ignores its first argument and
            // toasts only the message, using the context captured from LocalContext.
            TextButton(onClick = {
                viewModel.refreshInvestorProductsWithImages { _, msg ->
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                }
            }) {
                Icon(Icons.Outlined.Refresh, null, Modifier.size(18.dp))
                Spacer(Modifier.width(6.dp))
                Text("Actualizar ahora (PC + imágenes)")
            }

            // Dos columnas tipo celular (grilla de apps)
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Each tile takes weight(1f), so the two tiles split the row width equally after
                // the 10.dp gap, and the fixed 118.dp height keeps tiles of different text lengths
                // aligned.
                PhoneEmojiTile(
                    emoji = "\uD83D\uDCB2",
                    title = "Precios",
                    subtitle = "HYG · like / dislike",
                    onClick = { onOpen(InvestorToolDest.PRECIOS) },
                    modifier = Modifier.weight(1f).height(118.dp),
                )
                PhoneEmojiTile(
                    emoji = "\uD83C\uDFA8",
                    title = "Marketing",
                    subtitle = "Story + video WhatsApp",
                    onClick = { onOpen(InvestorToolDest.MARKETING) },
                    modifier = Modifier.weight(1f).height(118.dp),
                )
            }
            // Same two-column layout as the row above.
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                PhoneEmojiTile(
                    emoji = "\uD83D\uDCC4",
                    title = "Catálogo HTML",
                    subtitle = "Se arma aquí",
                    onClick = { onOpen(InvestorToolDest.CATALOGO) },
                    modifier = Modifier.weight(1f).height(118.dp),
                )
                PhoneEmojiTile(
                    emoji = "\uD83D\uDCC8",
                    title = "Ganancias",
                    subtitle = "Cómo se invirtió",
                    onClick = { onOpen(InvestorToolDest.GANANCIAS) },
                    modifier = Modifier.weight(1f).height(118.dp),
                )
            }
            // The third row follows the same layout.
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                PhoneEmojiTile(
                    emoji = "\uD83E\uDDEE",
                    title = "Calcular",
                    subtitle = "Pz × tu % del margen",
                    onClick = { onOpen(InvestorToolDest.CALCULAR) },
                    modifier = Modifier.weight(1f).height(118.dp),
                )
                // This tile is titled "Hoja de pedido" but opens InvestorToolDest.RHOEX; the title
                // and the enum name do not match.
                PhoneEmojiTile(
                    emoji = "\uD83E\uDDFE",
                    title = "Hoja de pedido",
                    subtitle = "PDF/Excel · tus códigos",
                    onClick = { onOpen(InvestorToolDest.RHOEX) },
                    modifier = Modifier.weight(1f).height(118.dp),
                )
            }
        }
    }

    // Declared after the Scaffold, outside its content, so the dialog overlays the whole screen
    // while showHelp is true.
    if (showHelp) {
        // Dismissing by tapping outside or pressing back only hides the dialog and leaves the
        // stored flag unchanged, so the help returns on the next visit if it was not dismissed
        // before.
        AlertDialog(
            onDismissRequest = { showHelp = false },
            confirmButton = {
                TextButton(onClick = {
                    store.setHelpDismissed(dontShowAgain)
                    showHelp = false
                    Toast.makeText(context, "Listo", Toast.LENGTH_SHORT).show()
                }) { Text("Entendido") }
            },
            title = { Text("Esta app solo ayuda") },
            text = {
                Column {
                    // The help text describes the like/dislike flow on price suggestions in the
                    // pricing tool; this screen itself only shows it.
                    Text("\uD83D\uDC4D la sugerencia de precio sirvió. \uD83D\uDC4E no: se guarda el antes, tú ajustas y Guardar escribe el después.")
                    Text(
                        "Marketing arma la pieza aquí. El video sale del teléfono (MP4 720p). " +
                            "La PC no lo renderiza ni te lo reenvía.",
                        Modifier.padding(top = 8.dp),
                    )
                    Row(modifier = Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                        // The checkbox only changes local state; confirming with it unchecked
                        // writes false and can undo an earlier dismissal.
                        Checkbox(checked = dontShowAgain, onCheckedChange = { dontShowAgain = it })
                        Text("No volver a mostrar", fontSize = 13.sp)
                    }
                }
            },
        )
    }
}

/**
 * Card tile with a gradient icon badge; unlike PhoneEmojiTile it takes an ImageVector rather than
 * an emoji.
 */
@Composable
private fun ToolTile(
    title: String,
    subtitle: String,
    icon: ImageVector,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Card with onClick makes the whole card one click target; the 1.dp elevation and surface
    // color set it apart from the background.
    Card(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // The 36.dp badge clips its gradient to a 10.dp rounded shape, and the 20.dp icon is
            // centered in it in white.
            Box(
                Modifier
                    .size(36.dp)
                    .background(
                        Brush.linearGradient(listOf(Color(0xFF1A6B48), Color(0xFF0F4D34))),
                        shape = RoundedCornerShape(10.dp),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Icon(icon, null, Modifier.size(20.dp), tint = Color.White)
            }
            // The title uses the same fixed green as the gradient's first stop, not a theme color,
            // so it does not change with the color scheme.
            Text(title, fontWeight = FontWeight.Bold, color = Color(0xFF1A6B48))
            Text(subtitle, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
