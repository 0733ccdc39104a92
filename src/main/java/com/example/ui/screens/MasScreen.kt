/*
 * Builds the scrollable "Más" menu screen, where each tile calls back to the caller to open
 * another screen. It reads connection, host, role and catalogue-sync state from AdminViewModel to
 * fill the status line on the Ajustes tile and to decide which sections appear. Most sections are
 * assembled as lists of MasItem and passed to MasGrid, which lays them out two per row. A tile
 * appears only when its optional callback is non-null, so the caller controls what each user sees.
 * The role value controls the Negocio, Pendientes, Pedidos and "Todas las herramientas" parts and
 * the footer text.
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.sync.ApkUpdateNotifier
import com.example.ui.components.PhoneEmojiTile
import com.example.ui.components.PhonePageHeader
import com.example.ui.components.PhoneSectionLabel
import com.example.ui.viewmodel.AdminViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Nullable callbacks double as feature switches: passing null hides that tile, or its whole
 * section if every callback in it is null. The non-null callbacks (catalogue, VIP clients,
 * suppliers, offline queue, invoices) are for tiles shown without a null check, although VIP
 * clients and suppliers still depend on the role.
 */
@Composable
fun MasScreen(
    viewModel: AdminViewModel,
    onOpenCuenta: (() -> Unit)? = null,
    onOpenAjustes: (() -> Unit)? = null,
    onOpenClientesVip: () -> Unit,
    onOpenProveedores: () -> Unit,
    onOpenCatalogo: () -> Unit,
    onOpenLeerEtiqueta: (() -> Unit)? = null,
    onOpenFacturas: () -> Unit = {},
    onOpenOfflineCola: () -> Unit,
    onOpenRhopo: (() -> Unit)? = null,
    onOpenCaja: (() -> Unit)? = null,
    onOpenWhatsApp: (() -> Unit)? = null,
    onOpenReposicion: (() -> Unit)? = null,
    onOpenTodasHerramientas: (() -> Unit)? = null,
    onOpenFotos: (() -> Unit)? = null,
    onOpenPrecios: (() -> Unit)? = null,
    onOpenMarketing: (() -> Unit)? = null,
    onOpenGanancias: (() -> Unit)? = null,
    onOpenCalcular: (() -> Unit)? = null,
    onOpenStock: (() -> Unit)? = null,
    onOpenHojaPedido: (() -> Unit)? = null,
    onOpenReportes: (() -> Unit)? = null,
    onOpenQR: (() -> Unit)? = null,
    onOpenPedidos: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The result is nullable; when it is non-null it is put at the start of the Ajustes subtitle.
    val updateVersion = ApkUpdateNotifier.pendingVersionName(context)
    // These collectAsState reads subscribe the composable, so any change in the view model's flows
    // recomposes the screen and refreshes the status line and the role-based sections.
    val isOnline by viewModel.isOnline.collectAsState()
    val host by viewModel.host.collectAsState()
    val role by viewModel.userRole.collectAsState()
    // Only the exact string "inversor" counts as the investor role; any other value, including an
    // unknown role, takes the non-investor paths below.
    val isInvestorMobile = role == "inversor"
    val catalogMeta by viewModel.catalogSyncMeta.collectAsState()
    // lastSyncAt is passed to Date, so it is treated as epoch milliseconds; a null meta, a null
    // timestamp, or a value of 0 or less all give "sin sync".
    val syncLabel = catalogMeta?.lastSyncAt
        ?.takeIf { it > 0 }
        ?.let {
            // A new formatter is built on each recomposition, which avoids sharing the
            // non-thread-safe SimpleDateFormat. It formats as day/month hour:minute in the
            // device's default time zone.
            SimpleDateFormat("dd/MM HH:mm", Locale("es", "MX"))
                .format(Date(it))
        } ?: "sin sync"
    // With no catalogue metadata the count shows as 0, not blank.
    val prodCount = catalogMeta?.productCount ?: 0

    // The outer column scrolls as a whole, so every section must stay a plain Column or Row; a
    // lazy list nested here would get unbounded height.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .verticalScroll(rememberScrollState()),
    ) {
        PhonePageHeader(
            title = "Más",
            subtitle = "Lo demás, en tarjetas. Ajustes es IP y PIN.",
        )

        // spacedBy puts 10dp between every child, including between a section label and its grid.
        Column(
            Modifier
                .padding(horizontal = 16.dp)
                .padding(bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The whole Cuenta section, label included, depends on the Ajustes callback; there is
            // no other tile in it.
            if (onOpenAjustes != null) {
                PhoneSectionLabel("Cuenta")
                PhoneEmojiTile(
                    emoji = "\u2699\uFE0F",
                    title = "Ajustes",
                    subtitle = buildString {
                        // The update text and its separator share one condition so the subtitle
                        // never starts with " · ". For example, no update, offline, blank host and
                        // no meta give "Offline · 0 prod. · sin sync".
                        if (updateVersion != null) append("Hay $updateVersion")
                        if (updateVersion != null) append(" · ")
                        append(if (isOnline) "En línea" else "Offline")
                        // A blank host is left out, so no empty segment appears between
                        // separators.
                        if (host.isNotBlank()) append(" · $host")
                        append(" · $prodCount prod. · $syncLabel")
                    },
                    onClick = onOpenAjustes,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(88.dp),
                )
            }

            // Each tile is added only when its callback is set. The takeIf after the list drops
            // the "Herramientas" label along with an empty grid, so no header appears with nothing
            // under it.
            buildList {
                if (onOpenFotos != null) {
                    add(
                        MasItem(
                            "\uD83D\uDCF7",
                            "Fotos",
                            "C\u00E1mara o galer\u00EDa",
                            onOpenFotos,
                        ),
                    )
                }
                if (onOpenPrecios != null) {
                    add(
                        MasItem(
                            "\uD83D\uDCB2",
                            "Precios",
                            "HYG \u00B7 like / dislike",
                            onOpenPrecios,
                        ),
                    )
                }
                if (onOpenMarketing != null) {
                    add(
                        MasItem(
                            "\uD83C\uDFA8",
                            "Marketing",
                            "Story y video",
                            onOpenMarketing,
                        ),
                    )
                }
                // Catálogo HTML is added without a check, so this list is never empty and the
                // Herramientas section always shows.
                add(
                    MasItem(
                        "\uD83D\uDCC4",
                        "Cat\u00E1logo HTML",
                        "Se arma aqu\u00ED",
                        onOpenCatalogo,
                    ),
                )
                if (onOpenGanancias != null) {
                    add(
                        MasItem(
                            "\uD83D\uDCC8",
                            "Ganancias",
                            "C\u00F3mo se invirti\u00F3",
                            onOpenGanancias,
                        ),
                    )
                }
                if (onOpenCalcular != null) {
                    add(
                        MasItem(
                            "\uD83E\uDDEE",
                            "Calcular",
                            "Pz \u00D7 tu % del margen",
                            onOpenCalcular,
                        ),
                    )
                }
            }.takeIf { it.isNotEmpty() }?.let { items ->
                PhoneSectionLabel("Herramientas")
                MasGrid(items)
            }

            // Same pattern as Herramientas: if every callback here is null, the "Operación" label
            // is also skipped.
            buildList {
                if (onOpenStock != null) {
                    add(
                        MasItem(
                            "\uD83D\uDCE6",
                            "Stock / piso",
                            "En piso \u00B7 agotado \u00B7 cat\u00E1logo",
                            onOpenStock,
                        ),
                    )
                }
                if (onOpenHojaPedido != null) {
                    add(
                        MasItem(
                            "\uD83E\uDDFE",
                            "Hoja de pedido",
                            "C\u00F3digo / qu\u00E9 es / pz",
                            onOpenHojaPedido,
                        ),
                    )
                }
                if (onOpenCaja != null) {
                    add(
                        MasItem(
                            "\uD83D\uDCB5",
                            "Caja",
                            "Corte y tickets del d\u00EDa",
                            onOpenCaja,
                        ),
                    )
                }
                if (onOpenReportes != null) {
                    add(
                        MasItem(
                            "\uD83D\uDCCA",
                            "Reportes",
                            "Como en la PC, en chico",
                            onOpenReportes,
                        ),
                    )
                }
                // Pedidos is the one tile in this list that also depends on the role: investors
                // never see it, even when the callback is supplied.
                if (onOpenPedidos != null && !isInvestorMobile) {
                    add(
                        MasItem(
                            "\uD83D\uDCCB",
                            "Pedidos",
                            "Proveedores y recepci\u00F3n",
                            onOpenPedidos,
                        ),
                    )
                }
                if (onOpenWhatsApp != null) {
                    add(
                        MasItem(
                            "\uD83D\uDCAC",
                            "WhatsApp",
                            "Plantillas y cola",
                            onOpenWhatsApp,
                        ),
                    )
                }
                if (onOpenReposicion != null) {
                    add(
                        MasItem(
                            "\uD83D\uDEB6",
                            "Reposici\u00F3n",
                            "Caminar tienda",
                            onOpenReposicion,
                        ),
                    )
                }
                if (onOpenLeerEtiqueta != null) {
                    add(
                        MasItem(
                            "\uD83C\uDFF7\uFE0F",
                            "Leer etiqueta",
                            "Foto \u2192 c\u00F3digo y precio",
                            onOpenLeerEtiqueta,
                        ),
                    )
                }
            }.takeIf { it.isNotEmpty() }?.let { items ->
                PhoneSectionLabel("Operación")
                MasGrid(items)
            }

            // Only role "admin" gets the Negocio section. The investor check is already implied by
            // that comparison, so any other role, or none, falls to the else branch.
            if (!isInvestorMobile && role == "admin") {
                PhoneSectionLabel("Negocio")
                MasGrid(
                    listOf(
                        MasItem(
                            "\u2B50",
                            "Clientes VIP",
                            "Fichas y descuentos",
                            onOpenClientesVip,
                        ),
                        MasItem(
                            "\uD83D\uDE9A",
                            "Proveedores",
                            "Cat\u00E1logos y pedidos",
                            onOpenProveedores,
                        ),
                    ),
                )
                // The second Negocio row appears only when onOpenRhopo is set. Because Cola
                // offline is in the same row, admins see the offline queue tile only in that case.
                onOpenRhopo?.let { rhopo ->
                    MasGrid(
                        listOf(
                            MasItem(
                                "\uD83E\uDD16",
                                "RHOPO",
                                "Asistente fiscal",
                                rhopo,
                            ),
                            MasItem(
                                "\uD83D\uDCE4",
                                "Cola offline",
                                "Cambios pendientes",
                                onOpenOfflineCola,
                            ),
                        ),
                    )
                }
            } else {
                // Non-admin roles still reach the offline queue, but as one full-width tile with
                // its natural height rather than a fixed-height grid cell.
                PhoneSectionLabel("Pendientes")
                PhoneEmojiTile(
                    emoji = "\uD83D\uDCE4",
                    title = "Cola offline",
                    subtitle = "Cambios pendientes de enviar al PC",
                    onClick = onOpenOfflineCola,
                    modifier = Modifier.fillMaxWidth(),
                )
            }

            // This label is always shown because the list below always holds at least the Facturas
            // item.
            PhoneSectionLabel("Tambi\u00E9n")
            MasGrid(
                buildList {
                    if (onOpenQR != null) {
                        add(
                            MasItem(
                                "\uD83D\uDCF1",
                                "QR / emparejar",
                                "Conectar con la PC",
                                onOpenQR,
                            ),
                        )
                    }
                    // onOpenFacturas defaults to an empty lambda, so this tile is always present;
                    // if the caller does not pass it, tapping does nothing.
                    add(
                        MasItem(
                            "\uD83D\uDCF8",
                            "Facturas",
                            "Foto de evidencias",
                            onOpenFacturas,
                        ),
                    )
                    // This tile needs both the investor role and a callback; for other roles it is
                    // never added, even if onOpenTodasHerramientas is set.
                    if (isInvestorMobile && onOpenTodasHerramientas != null) {
                        add(
                            MasItem(
                                "\uD83E\uDDF0",
                                "Todas las herramientas",
                                "Precios, stories, HTML",
                                onOpenTodasHerramientas,
                            ),
                        )
                    }
                },
            )

            // The footer text follows the same role checks as the sections above: the investor
            // check wins first, then "admin", then a generic message for every other role.
            Text(
                when {
                    isInvestorMobile ->
                        "Tu m\u00F3dulo: saldo, stock, ventas y pedido al due\u00F1o. Conexi\u00F3n y PIN en Ajustes."
                    role == "admin" ->
                        "Pedidos, Registro y Caja tambi\u00E9n est\u00E1n en la pesta\u00F1a Pedidos."
                    else ->
                        "Lo que ves depende de tu cuenta en ELRHOS. Cierra sesi\u00F3n en Ajustes para cambiar de usuario."
                },
                Modifier.padding(top = 4.dp, bottom = 8.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp,
            )
        }
    }
}

/**
 * Plain holder for one grid tile; onClick is passed straight through to PhoneEmojiTile with no
 * wrapper.
 */
private data class MasItem(
    val emoji: String,
    val title: String,
    val subtitle: String,
    val onClick: () -> Unit,
)

/**
 * Lays out any number of items in two columns at a fixed tile height of 118dp; an empty list draws
 * only an empty Column.
 */
@Composable
private fun MasGrid(items: List<MasItem>) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // chunked(2) splits the list into pairs in order, so five items give rows of 2, 2 and 1,
        // keeping the order of the list.
        items.chunked(2).forEach { rowItems ->
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Each tile has weight 1f, so the two tiles in a row split the width evenly after
                // the 10dp gap.
                rowItems.forEach { item ->
                    PhoneEmojiTile(
                        emoji = item.emoji,
                        title = item.title,
                        subtitle = item.subtitle,
                        onClick = item.onClick,
                        modifier = Modifier
                            .weight(1f)
                            .height(118.dp),
                    )
                }
                // A lone last tile is paired with an empty weighted spacer so it stays half width
                // and lines up with the tiles above, instead of stretching across the row.
                if (rowItems.size == 1) {
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}
