package com.example.ui.screens

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.util.Consumer
import com.example.data.model.Product

/**
 * Each of these helpers only reads or writes the value of one Compose state. A write makes every
 * composable that read that state recompose.
 */
private fun readTab2(
    state: MutableState<ScreenTab>,
): ScreenTab = state.value

private fun readInt5(
    state: MutableState<Int>,
): Int = state.value

private fun writeInt6(
    state: MutableState<Int>,
    value: Int,
) {
    state.value = value
}

private fun readProduct8(
    state: MutableState<Product?>,
): Product? = state.value

private fun readFlag11(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag12(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag14(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag15(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag17(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag18(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag20(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag21(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag23(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag24(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readDraft26(
    state: MutableState<AltaDraft>,
): AltaDraft = state.value

private fun readFlag29(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag30(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag32(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag33(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag35(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag36(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag38(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag39(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag41(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag42(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag44(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag45(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag47(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag48(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag50(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag51(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag53(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag54(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag56(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag57(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readText59(
    state: MutableState<String?>,
): String? = state.value

private fun readFlag62(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag63(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag65(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag66(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readInt68(
    state: MutableState<Int>,
): Int = state.value

private fun writeInt69(
    state: MutableState<Int>,
    value: Int,
) {
    state.value = value
}

private fun readFlag71(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag72(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag74(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag75(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag77(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag78(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag80(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag81(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag83(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag84(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag86(
    state: MutableState<Boolean>,
): Boolean = state.value

internal fun writeFlag87(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag89(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag90(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag92(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag93(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag95(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag96(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag98(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag99(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readToolDest101(
    state: MutableState<InvestorToolDest?>,
): InvestorToolDest? = state.value

private fun readText104(
    state: MutableState<String?>,
): String? = state.value

private fun readFlag107(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag108(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFlag110(
    state: MutableState<Boolean>,
): Boolean = state.value

private fun writeFlag111(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

internal fun readFlag113(
    state: MutableState<Boolean>,
): Boolean = state.value

internal fun writeFlag114(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

// Opens the screens requested by the extras of the given intent.
private fun handleIntent(
    ventaId: MutableState<Int>,
    whatsappPrep: MutableState<Boolean>,
    ventaNueva: MutableState<Boolean>,
    colaWhatsapp: MutableState<Boolean>,
    cierreHtml: MutableState<String?>,
    cierreShare: MutableState<Boolean>,
    cierreToast: MutableState<Boolean>,
    rutaRepo: MutableState<Boolean>,
    recepcion: MutableState<Boolean>,
    producto: MutableState<Product?>,
    ajustes: MutableState<Boolean>,
    tab: MutableState<ScreenTab>,
    intent: Intent?,
) {
    // The sale screen opens only when "venta_id" is positive. A missing or non-positive id means
    // the intent leaves the sale states untouched, even with "open_venta_nueva" set.
    if (intent?.getBooleanExtra("open_venta_nueva", false) == true ||
        intent?.getBooleanExtra("open_venta_nueva", false) == true
    ) {
        val id = intent?.getIntExtra("venta_id", 0) ?: 0
        val ventaId2 =
            id.takeIf { it > 0 }
                ?: (intent?.getIntExtra("venta_id", 0) ?: 0)
        if (ventaId2 > 0) {
            // The id and the WhatsApp-prep flag are stored before ventaNueva is raised, so
            // whatever reacts to ventaNueva finds them already set.
            writeInt69(ventaId, ventaId2)
            // A missing "open_whatsapp_prep" extra gives false, which overwrites a true left by an
            // earlier intent.
            writeFlag72(
                whatsappPrep,
                intent?.getBooleanExtra(
                    "open_whatsapp_prep",
                    false,
                ) ?: false,
            )
            writeFlag66(ventaNueva, true)
        }
    }
    // Each extra is checked on its own, so one intent can raise several screens at once. A null
    // intent changes no state.
    if (intent?.getBooleanExtra("open_cola_whatsapp", false) == true) {
        writeFlag21(colaWhatsapp, true)
    }
    if (intent?.getBooleanExtra("open_cierre_caja", false) == true) {
        // A missing or blank "cierre_html_path" stores null, which replaces any path kept from
        // before.
        writeText60(
            cierreHtml,
            intent?.getStringExtra("cierre_html_path")
                ?.takeIf { it.isNotBlank() },
        )
        writeFlag63(
            cierreShare,
            intent?.getBooleanExtra(
                "cierre_compartir",
                false,
            ) == true,
        )
        writeFlag57(cierreToast, true)
    }
    if (intent?.getBooleanExtra("open_ruta_reposicion", false) == true) {
        writeFlag96(rutaRepo, true)
    }
    if (intent?.getBooleanExtra("open_recepcion", false) == true) {
        writeFlag93(recepcion, true)
    }
    // Ids of 0 or less, including a missing extra, open no product.
    val openProductId = intent?.getIntExtra("open_product_id", 0) ?: 0
    if (openProductId > 0) {
        // Only the id comes from the intent. The name is always the literal "Producto".
        writeProduct9(producto, Product(openProductId, "Producto"))
    }
    // Ajustes is shown on the Mas tab, so the tab is switched along with the flag.
    if (intent?.getBooleanExtra("open_ajustes_apk", false) == true) {
        writeFlag87(ajustes, true)
        writeTab3(tab, ScreenTab.Mas)
    }
}

// Routes intents delivered to the running activity through handleIntent while the effect is active.
internal fun bindIntentListener(
    context: Context,
    ventaId: MutableState<Int>,
    whatsappPrep: MutableState<Boolean>,
    ventaNueva: MutableState<Boolean>,
    colaWhatsapp: MutableState<Boolean>,
    cierreHtml: MutableState<String?>,
    cierreShare: MutableState<Boolean>,
    cierreToast: MutableState<Boolean>,
    rutaRepo: MutableState<Boolean>,
    recepcion: MutableState<Boolean>,
    producto: MutableState<Product?>,
    ajustes: MutableState<Boolean>,
    tab: MutableState<ScreenTab>,
    disposableScope: DisposableEffectScope,
): DisposableEffectResult {
    // Without a ComponentActivity, no listener is added and disposal does nothing. Only intents
    // delivered after registration reach handleIntent through this listener.
    val activity = context as? ComponentActivity ?: return disposableScope.onDispose { }
    val listener = Consumer<Intent> { newIntent ->
        onIntentReceived(
            ventaId,
            whatsappPrep,
            ventaNueva,
            colaWhatsapp,
            cierreHtml,
            cierreShare,
            cierreToast,
            rutaRepo,
            recepcion,
            producto,
            ajustes,
            tab,
            newIntent,
        )
    }
    // The listener holds every state passed in. Removing it on dispose stops a stale listener from
    // writing to them. It also keeps a restarted effect from handling each intent twice.
    activity.addOnNewIntentListener(listener)
    return disposableScope.onDispose {
        activity.removeOnNewIntentListener(listener)
    }
}

private fun onIntentReceived(
    ventaId: MutableState<Int>,
    whatsappPrep: MutableState<Boolean>,
    ventaNueva: MutableState<Boolean>,
    colaWhatsapp: MutableState<Boolean>,
    cierreHtml: MutableState<String?>,
    cierreShare: MutableState<Boolean>,
    cierreToast: MutableState<Boolean>,
    rutaRepo: MutableState<Boolean>,
    recepcion: MutableState<Boolean>,
    producto: MutableState<Product?>,
    ajustes: MutableState<Boolean>,
    tab: MutableState<ScreenTab>,
    newIntent: Intent,
) {
    handleIntent(
        ventaId,
        whatsappPrep,
        ventaNueva,
        colaWhatsapp,
        cierreHtml,
        cierreShare,
        cierreToast,
        rutaRepo,
        recepcion,
        producto,
        ajustes,
        tab,
        newIntent,
    )
}

// Closes the topmost open screen or dialog, or shows why navigation is blocked.
internal fun showNavigationToasts(
    session: Boolean,
    context: Context,
    needsFirstCatalogSync: Boolean,
    catalogDownloading: State<Boolean>,
    catalogSyncDone: MutableState<Boolean>,
    ajustes: MutableState<Boolean>,
    selectedTab: MutableState<ScreenTab>,
    viewingProduct: MutableState<Product?>,
    flag14: MutableState<Boolean>,
    flag17: MutableState<Boolean>,
    colaWhatsapp: MutableState<Boolean>,
    alta: MutableState<Boolean>,
    altaDraft: MutableState<AltaDraft>,
    flag29: MutableState<Boolean>,
    flag32: MutableState<Boolean>,
    flag35: MutableState<Boolean>,
    flag53: MutableState<Boolean>,
    cierreCaja: MutableState<Boolean>,
    cierreHtml: MutableState<String?>,
    cierreShare: MutableState<Boolean>,
    flag47: MutableState<Boolean>,
    flag50: MutableState<Boolean>,
    flag44: MutableState<Boolean>,
    flag41: MutableState<Boolean>,
    flag38: MutableState<Boolean>,
    flag74: MutableState<Boolean>,
    flag77: MutableState<Boolean>,
    flag80: MutableState<Boolean>,
    flag83: MutableState<Boolean>,
    recepcion: MutableState<Boolean>,
    rutaRepo: MutableState<Boolean>,
    flag98: MutableState<Boolean>,
    invToolDest: MutableState<InvestorToolDest?>,
    flag89: MutableState<Boolean>,
    ventaNueva: MutableState<Boolean>,
    flag11: MutableState<Boolean>,
    flag107: MutableState<Boolean>,
) {
    // Only the first matching branch runs. Each back press shows one message or closes one layer,
    // and the branch order sets which layer closes first.
    when {
        // While the catalog is downloading in a session, back only shows a message and closes
        // nothing.
        readFlag118(catalogDownloading) && session -> {
            Toast.makeText(
                context,
                "Espere a que termine la descarga del catálogo",
                Toast.LENGTH_SHORT,
            ).show()
        }
        // This applies with or without a session. It also comes before every close branch, so no
        // screen can be left until the first sync is done.
        needsFirstCatalogSync -> {
            Toast.makeText(
                context,
                "Complete la primera sincronización del catálogo",
                Toast.LENGTH_SHORT,
            ).show()
        }
        // While session and catalogSyncDone are both true, back keeps Ajustes open. This branch
        // opens it on the Mas tab, and the ajustes branch below refuses to close it. This branch
        // runs before the close branches, so other open screens stay open underneath.
        session && readFlag110(catalogSyncDone) && !readFlag86(ajustes) -> {
            writeFlag87(ajustes, true)
            writeTab3(selectedTab, ScreenTab.Mas)
        }
        // From here, each branch closes one open screen or dialog: a non-null value is cleared, or
        // a raised flag is lowered.
        readProduct8(viewingProduct) != null -> writeProduct9(viewingProduct, null)
        readFlag14(flag14) -> writeFlag15(flag14, false)
        readFlag17(flag17) -> writeFlag18(flag17, false)
        readFlag20(colaWhatsapp) -> writeFlag21(colaWhatsapp, false)
        // Closing alta also replaces the draft with a new AltaDraft(), so reopening does not show
        // the old entries.
        readFlag23(alta) -> {
            writeFlag24(alta, false)
            writeDraft27(altaDraft, AltaDraft())
        }
        readFlag29(flag29) -> writeFlag30(flag29, false)
        readFlag32(flag32) -> writeFlag33(flag32, false)
        readFlag35(flag35) -> writeFlag36(flag35, false)
        readFlag53(flag53) -> writeFlag54(flag53, false)
        // The html path and share flag are cleared with the screen, so a later open does not reuse
        // them.
        readFlag56(cierreCaja) -> {
            writeFlag57(cierreCaja, false)
            writeText60(cierreHtml, null)
            writeFlag63(cierreShare, false)
        }
        readFlag47(flag47) -> writeFlag48(flag47, false)
        readFlag50(flag50) -> writeFlag51(flag50, false)
        readFlag44(flag44) -> writeFlag45(flag44, false)
        readFlag41(flag41) -> writeFlag42(flag41, false)
        readFlag38(flag38) -> writeFlag39(flag38, false)
        readFlag74(flag74) -> writeFlag75(flag74, false)
        readFlag77(flag77) -> writeFlag78(flag77, false)
        readFlag80(flag80) -> writeFlag81(flag80, false)
        readFlag83(flag83) -> writeFlag84(flag83, false)
        readFlag92(recepcion) -> writeFlag93(recepcion, false)
        readFlag95(rutaRepo) -> writeFlag96(rutaRepo, false)
        readFlag98(flag98) -> writeFlag99(flag98, false)
        readToolDest101(invToolDest) != null -> writeToolDest102(invToolDest, null)
        readFlag89(flag89) -> writeFlag90(flag89, false)
        // With session and catalogSyncDone both true, Ajustes stays open and a long message is
        // shown instead. Otherwise back closes it.
        readFlag86(ajustes) -> {
            if (session && readFlag110(catalogSyncDone)) {
                Toast.makeText(
                    context,
                    "Descargue el catálogo en Ajustes antes de continuar",
                    Toast.LENGTH_LONG,
                ).show()
            } else {
                writeFlag87(ajustes, false)
            }
        }
        readFlag65(ventaNueva) -> writeFlag66(ventaNueva, false)
        readFlag11(flag11) -> writeFlag12(flag11, false)
        // Back first returns to the Dashboard tab from any other tab.
        readTab2(selectedTab) != ScreenTab.Dashboard -> {
            writeTab3(selectedTab, ScreenTab.Dashboard)
        }
        // On the Dashboard, with nothing open and a session active, back only shows a message.
        session -> {
            Toast.makeText(
                context,
                "Complete la primera sincronización del catálogo",
                Toast.LENGTH_SHORT,
            ).show()
        }
        else -> writeFlag108(flag107, true)
    }
}
