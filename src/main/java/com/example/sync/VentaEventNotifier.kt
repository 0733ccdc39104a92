/*
 * Polls the store PC's event queue through the configured API and turns new events into Android
 * notifications, marking each handled event as read on the server. pollAndNotify reads connection
 * and role settings from the shared preferences, asks for up to 20 pending events (optionally
 * waiting up to 25 seconds), and passes them to dispatchEventos. That method filters them against
 * a persisted set of seen IDs and routes each one by type to a show* builder. Until a catch-up
 * flag is set, the first non-empty batch is absorbed without alerting. The builders share
 * PendingIntent helpers whose request codes are hashes of the event ID plus a suffix, so the
 * different actions of one event keep separate intents. The seen set is stored in preferences as a
 * comma-joined list trimmed to the last 150 IDs.
 */
package com.example.sync

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.example.AdminApplication
import com.example.MainActivity
import com.example.R
import com.example.data.model.MovilEvento
import com.example.data.remote.ApiClientProvider
import com.example.data.remote.ApiService
import com.example.ui.CierreHtmlActivity
import com.example.ui.util.CierreHtmlStore
import java.io.File
import java.net.URLEncoder
import java.util.UUID
import retrofit2.HttpException

/**
 * Consulta la cola de eventos del PC y muestra las notificaciones correspondientes.
 *
 * Tipos: nueva_venta, venta_inversor, cierre_inversor, cierre_turno, venta_anulada,
 * stock_critico, cumpleanos, ano_nuevo, ocasion
 */
object VentaEventNotifier {

    private const val TAG = "VentaEventNotifier"

    /**
     * Intent extra keys that the PendingIntents built below put on intents aimed at MainActivity.
     */
    const val EXTRA_OPEN_VENTA_NUEVA = "open_venta_nueva"
    const val EXTRA_VENTA_ID = "venta_id"
    const val EXTRA_EVENTO_ID = "evento_id"
    const val EXTRA_OPEN_WHATSAPP = "open_whatsapp_prep"
    const val EXTRA_OPEN_CIERRE_CAJA = "open_cierre_caja"
    const val EXTRA_HTML_PATH = "cierre_html_path"
    const val EXTRA_COMPARTIR_CIERRE = "cierre_compartir"
    const val EXTRA_OPEN_COLA_WHATSAPP = "open_cola_whatsapp"
    const val EXTRA_OPEN_RECEPCION = "open_recepcion"
    const val EXTRA_OPEN_RUTA = "open_ruta_reposicion"
    const val EXTRA_OPEN_PRODUCT_ID = "open_product_id"
    /**
     * Preference key holding the seen event IDs as one comma-separated string, oldest first.
     */
    private const val PREFS_SEEN_IDS = "eventos_ids_ya_vistos"
    /**
     * Set once the first batch has been absorbed, or once a poll returns no events, whichever
     * comes first.
     */
    private const val PREFS_CATCHUP_DONE = "eventos_catchup_silencioso_v1"
    /**
     * Upper bound on stored seen IDs; saveSeen keeps only the most recent ones.
     */
    private const val MAX_SEEN = 150
    /**
     * Cap on new events considered per poll.
     */
    private const val MAX_ALERTS_PER_POLL = 8

    /**
     * Returns the number of notifications actually posted. It returns 0 early when no host is
     * configured, when quick listening is off, or when notifications cannot be posted, and it also
     * returns 0 on any request error, so a zero result does not distinguish failure from an empty
     * queue.
     */
    suspend fun pollAndNotify(context: Context, esperarSegundos: Int = 0): Int {
        val prefs = AdminApplication.sharedPreferences
        val host = prefs.getString("host", "") ?: ""
        if (host.isBlank()) return 0
        val listenPrefs = context.getSharedPreferences(VentaListenController.LISTEN_PREFS, Context.MODE_PRIVATE)
        // A missing preference reads as true, so quick listening is on unless it has been
        // explicitly turned off.
        if (!listenPrefs.getBoolean("venta_escucha_rapida", true)) return 0
        if (!NotificationChannels.canPost(context)) {
            Log.w(TAG, "Notificaciones desactivadas o sin permiso POST_NOTIFICATIONS")
            return 0
        }
        // Channels are created before any notify call so that on Android O and later the posts
        // have a channel to land in.
        NotificationChannels.ensureAll(context)

        // Clamps the long-poll wait: 40 becomes 25 and -3 becomes 0. A result of 0 is sent as
        // null, so the request carries no wait parameter.
        val esperar = esperarSegundos.coerceIn(0, 25)

        return try {
            val port = prefs.getString("port", "8082") ?: "8082"
            val useHttps = prefs.getBoolean("use_https", false)
            val token = prefs.getString("token", "") ?: ""
            val deviceName = prefs.getString("device_name", "Móvil") ?: "Móvil"
            val api = ApiClientProvider.getApiService(host, port, useHttps, token, deviceName)
            val role = prefs.getString("rol", "") ?: ""
            // Creates and persists a random ID on first use, so every later poll and read mark
            // uses the same device ID.
            val deviceId = ensureDeviceId(prefs)
            // Sent only for the inversor role and only when the stored ID is positive; 0 or a
            // negative value is sent as null.
            val inversorId = if (role == "inversor") {
                prefs.getInt("inversor_id", 0).takeIf { it > 0 }
            } else null
            // The user name comes from a different preference key depending on the role, and it
            // may be null.
            val usuario = if (role == "inversor") {
                prefs.getString("inversor_nombre", "")
            } else {
                prefs.getString("movil_usuario", "")
            }
            // A blank role is sent as null instead of an empty string.
            val response = api.getEventosPendientes(
                limite = 20,
                rol = role.ifBlank { null },
                inversorId = inversorId,
                deviceId = deviceId,
                dispositivo = deviceName,
                usuario = usuario,
                esperar = if (esperar > 0) esperar else null
            )
            // Records that the server accepted the wait request. This code only sets the flag to
            // true and never clears it.
            if (response.esperaOk == true) {
                prefs.edit().putBoolean("movil_espera_ok", true).apply()
            }
            // An unsuccessful response yields 0 without touching seen IDs, and a null event list
            // is treated as empty.
            if (!response.success) 0
            else dispatchEventos(context, response.eventos.orEmpty(), host, prefs, api, deviceId)
        } catch (e: HttpException) {
            // HTTP errors are logged with their status code and swallowed.
            Log.w(TAG, "poll HTTP ${e.code()}: ${e.message()}")
            0
        } catch (e: Exception) {
            // Any other failure, such as a network or parsing error, is logged and also swallowed.
            Log.w(TAG, "poll: ${e.message}")
            0
        }
    }

    /**
     * Decides which events alert and returns how many were shown. The seen set is loaded once,
     * updated in memory while events are handled, and written back once at the end.
     */
    private suspend fun dispatchEventos(
        context: Context,
        eventos: List<MovilEvento>,
        host: String,
        prefs: SharedPreferences,
        api: ApiService,
        deviceId: String
    ): Int {
        // An empty batch also completes catch-up. On a fresh install whose queue is empty, the
        // very next event will therefore alert.
        if (eventos.isEmpty()) {
            if (!prefs.getBoolean(PREFS_CATCHUP_DONE, false)) {
                prefs.edit().putBoolean(PREFS_CATCHUP_DONE, true).apply()
            }
            return 0
        }

        val seen = loadSeen(prefs)
        // First non-empty batch before catch-up: every event is recorded as seen and marked read,
        // nothing is shown, and the method returns 0.
        if (!prefs.getBoolean(PREFS_CATCHUP_DONE, false)) {
            for (ev in eventos) {
                seen.add(ev.id)
                marcarLeidoSilencioso(api, ev.id, deviceId)
            }
            saveSeen(prefs, seen)
            prefs.edit().putBoolean(PREFS_CATCHUP_DONE, true).apply()
            Log.i(TAG, "Historial de ${eventos.size} evento(s) absorbido sin notificar")
            return 0
        }

        // Los ya vistos solo se marcan como leídos; de los nuevos se atienden como máximo MAX_ALERTS_PER_POLL
        val pendientes = ArrayList<MovilEvento>()
        for (ev in eventos) {
            if (ev.id in seen) {
                marcarLeidoSilencioso(api, ev.id, deviceId)
            } else if (pendientes.size < MAX_ALERTS_PER_POLL) {
                pendientes.add(ev)
            }
        }

        var shown = 0
        // ok is true only when a builder actually posted, so events dropped by role, threshold or
        // unknown type do not count toward the result.
        for (ev in pendientes) {
            val ok = when (ev.tipo) {
                "nueva_venta" -> {
                    if (rolEsInversor(prefs)) {
                        false
                    } else {
                        // The threshold is stored as text. A missing or unparsable value becomes
                        // 0.0, which lets every sale through. With a threshold of "150", a total
                        // of 120.5 returns false; a missing total counts as 0.0.
                        val minVenta = prefs.getString("alerta_venta_minima", "0")
                            ?.toDoubleOrNull() ?: 0.0
                        val total = ev.payload?.total ?: 0.0
                        if (total >= minVenta) showVentaNotification(context, ev, host, prefs)
                        else false
                    }
                }
                "venta_inversor" -> {
                    // The reverse of the other sale types: only the inversor role gets this alert.
                    if (rolEsInversor(prefs)) showVentaInversorNotification(context, ev) else false
                }
                "cierre_inversor" -> {
                    // Posted for any role. ensureFromEvent may return null, in which case the
                    // notification falls back to the server link or the bare viewer.
                    val cacheFile = CierreHtmlStore.ensureFromEvent(context, ev, host, prefs)
                    showCierreInversorNotification(context, ev, host, prefs, cacheFile)
                }
                "cierre_turno" -> {
                    if (rolEsInversor(prefs)) {
                        false
                    } else {
                        // Same caching as the inversor closing, but suppressed for the inversor
                        // role.
                        val cacheFile = CierreHtmlStore.ensureFromEvent(context, ev, host, prefs)
                        showCierreNotification(context, ev, host, prefs, cacheFile)
                    }
                }
                "venta_anulada" -> {
                    if (rolEsInversor(prefs)) false
                    else {
                        val text = ev.payload?.mensaje ?: "Se anuló una venta en caja"
                        // A missing sale ID is passed as 0 to the intent that opens the sale
                        // screen.
                        val ventaId = ev.payload?.ventaId ?: 0
                        showSimpleAlert(
                            context, ev, "Venta anulada", text,
                            ventaActivityIntent(context, ventaId, ev.id, false)
                        )
                    }
                }
                "stock_critico" -> {
                    // Owner-side alert, suppressed for the inversor role.
                    if (rolEsInversor(prefs)) false else showStockAlert(context, ev)
                }
                "cumpleanos", "ano_nuevo", "ocasion", "" -> showOcasionNotification(context, ev)
                else -> false
            }
            if (ok) {
                shown++
            }
            // Every considered event is marked seen and read even when nothing was shown, so a
            // filtered or unknown event is not retried.
            seen.add(ev.id)
            marcarLeidoSilencioso(api, ev.id, deviceId)
        }
        // The seen set is written back even if every notify call failed.
        saveSeen(prefs, seen)
        return shown
    }

    /**
     * A failed read mark is only logged. Dispatch carries on, and because the event is already in
     * the local seen set it will not alert again if the server resends it. A blank device ID is
     * sent as null.
     */
    private suspend fun marcarLeidoSilencioso(
        api: ApiService,
        id: String,
        deviceId: String = ""
    ) {
        try {
            api.marcarEventoLeido(id, deviceId.ifBlank { null })
        } catch (e: Exception) {
            Log.w(TAG, "marcarEventoLeido $id: ${e.message}")
        }
    }

    private fun rolEsInversor(prefs: SharedPreferences): Boolean {
        return (prefs.getString("rol", "") ?: "") == "inversor"
    }

    /**
     * Lazily creates the device ID; after the first call the stored value is returned unchanged.
     */
    private fun ensureDeviceId(prefs: SharedPreferences): String {
        var id = prefs.getString("movil_device_id", "") ?: ""
        if (id.isBlank()) {
            id = UUID.randomUUID().toString()
            prefs.edit().putString("movil_device_id", id).apply()
        }
        return id
    }

    /**
     * Splits the stored string back into an ordered set and drops empty pieces, so a trailing
     * comma or blank value does no harm.
     */
    private fun loadSeen(prefs: SharedPreferences): LinkedHashSet<String> {
        val raw = prefs.getString(PREFS_SEEN_IDS, "") ?: ""
        if (raw.isBlank()) return LinkedHashSet()
        return raw.split(',').filter { it.isNotBlank() }.toCollection(LinkedHashSet())
    }

    /**
     * Keeps the last MAX_SEEN entries in insertion order. With 160 IDs, the 10 added earliest are
     * dropped and would no longer be recognised as seen. Re-adding an existing ID does not move it
     * within a LinkedHashSet.
     */
    private fun saveSeen(prefs: SharedPreferences, seen: LinkedHashSet<String>) {
        val ordered = seen.toList().takeLast(MAX_SEEN)
        prefs.edit().putString(PREFS_SEEN_IDS, ordered.joinToString(",")).apply()
    }

    /**
     * Builds the sale alert with a ticket link when one can be formed, plus the actions to open
     * the sale, optionally open WhatsApp, and open the link in a browser.
     */
    private fun showVentaNotification(
        context: Context,
        ev: MovilEvento,
        host: String,
        prefs: SharedPreferences
    ): Boolean {
        if (!NotificationChannels.canPost(context)) return false
        val payload = ev.payload
        val ventaId = payload?.ventaId ?: 0
        val port = prefs.getString("port", "8082") ?: "8082"
        val useHttps = prefs.getBoolean("use_https", false)
        val cleanHost = host.trim().removePrefix("http://").removePrefix("https://").trimEnd('/')
        val base = "${if (useHttps) "https" else "http"}://$cleanHost:$port"
        // Uses the payload's ticket path when it is non-blank. Otherwise it builds one from a
        // positive sale ID, or falls back to null, which means the body gets no link and there is
        // no "Abrir enlace" action.
        val ticketPath = payload?.ticketUrlPath?.takeIf { it.isNotBlank() }
            ?: if (ventaId > 0) "/api/ticket-digital/$ventaId.html" else null
        val token = prefs.getString("token", "")?.trim().orEmpty()
        // The body is public on the lock screen, so it shows the link without the token.
        val shownUrl = ticketPath?.let { if (it.startsWith("http")) it else "$base$it" }
        // The token is appended only when the link's host matches the configured host, so a link
        // pointing elsewhere is left as it came.
        val ticketUrl = shownUrl?.let { full ->
            if (mismoServidor(full, base)) appendTokenToUrl(full, token) else full
        }
        val msg = payload?.mensaje ?: "Nueva venta en PC"
        val body = buildString {
            append(msg)
            if (!ticketUrl.isNullOrBlank()) {
                append("\n\nTicket: ")
                append(shownUrl)
            }
            append("\n\nToque «Ver ticket» o abra la app.")
        }
        // Two PendingIntents share the target but use request codes from the event ID with and
        // without "_wa", so the WhatsApp flag on one does not overwrite the other.
        val notifIntent = ventaActivityIntent(context, ventaId, ev.id, false)
        val waIntent = ventaActivityIntent(context, ventaId, ev.id, true)
        val builder = NotificationCompat.Builder(context, "ventas_movil_rapido_v3")
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setContentTitle("Nueva venta · toque para ticket")
            .setContentText(msg)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setAutoCancel(true)
            .setContentIntent(notifIntent)
            .setOnlyAlertOnce(true)
            .setDefaults(NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS)
        // Before Android O the sound is set on each notification; from O on it comes from the
        // channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setSound(NotificationChannels.alertSoundUri(context))
        }
        builder.addAction(R.drawable.ic_stat_notification, "Ver ticket", notifIntent)
        // Only digits are kept, and at least 10 are required for the WhatsApp action; for example,
        // "+52 (55) 1234" reduces to 8 digits and gets no action.
        val phone = payload?.whatsapp?.filter { it.isDigit() }
        if (!phone.isNullOrBlank() && phone.length >= 10) {
            builder.addAction(R.drawable.ic_stat_notification, "WhatsApp", waIntent)
        }
        if (!ticketUrl.isNullOrBlank()) {
            // The "url_" prefix keeps this request code apart from the two sale intents of the
            // same event.
            val urlIntent = PendingIntent.getActivity(
                context,
                "url_${ev.id}".hashCode(),
                Intent(Intent.ACTION_VIEW, Uri.parse(ticketUrl)),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            builder.addAction(R.drawable.ic_stat_notification, "Abrir enlace", urlIntent)
        }
        return try {
            // Uses the raw event ID hash as the notification ID, and a SecurityException, for
            // example when the permission was revoked, makes the method report false.
            NotificationManagerCompat.from(context).notify(ev.id.hashCode(), builder.build())
            true
        } catch (e: SecurityException) {
            Log.w(TAG, "notify venta SecurityException: ${e.message}")
            false
        }
    }

    /**
     * Opens MainActivity with only the event ID. The notification itself is posted through
     * showSimpleAlert.
     */
    private fun showVentaInversorNotification(context: Context, ev: MovilEvento): Boolean {
        if (!NotificationChannels.canPost(context)) return false
        val notifId = "inv_venta_${ev.id}".hashCode()
        val mainIntent = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra(EXTRA_EVENTO_ID, ev.id)
        }
        val pending = PendingIntent.getActivity(
            context, notifId, mainIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val msg = ev.payload?.mensaje ?: "Se vendió mercancía a tu nombre"
        return showSimpleAlert(context, ev, "Vendieron lo tuyo", msg, pending)
    }

    /**
     * Investor closing alert. The body tells the user whether the summary is already cached on the
     * phone or must be opened while the PC is reachable.
     */
    private fun showCierreInversorNotification(
        context: Context,
        ev: MovilEvento,
        host: String,
        prefs: SharedPreferences,
        localFile: File?
    ): Boolean {
        if (!NotificationChannels.canPost(context)) return false
        val nombre = ev.payload?.nombre?.ifBlank { null } ?: "Inversor"
        val msg = ev.payload?.mensaje ?: "Cierre de tu turno"
        val body = buildString {
            append(msg)
            append("\n\n")
            if (localFile != null) {
                append("El resumen ya quedó guardado en el celular. Puedes abrirlo aunque apaguen la PC.")
            } else {
                append("Ábrelo ahora, mientras el PC de la tienda siga encendido, para que se copie al celular.")
            }
            append("\n\nSolo ves tu ganancia. El dueño recibe el cierre de la tienda aparte.")
        }
        val title = "Tu cierre · $nombre"
        // The tap target depends on what is available, in this order: the cached file, then a
        // server URL, then the bare HTML viewer.
        val pending = cierreHtmlPendingIntent(
            context = context,
            localFile = localFile,
            title = title,
            requestKey = "inv_html_${ev.id}",
            host = host,
            prefs = prefs,
            ev = ev
        )
        val builder = NotificationCompat.Builder(context, "ventas_movil_rapido_v3")
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setContentTitle(title)
            .setContentText(msg)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_EVENT)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setAutoCancel(true)
            .setContentIntent(pending)
            .setOnlyAlertOnce(true)
            .setDefaults(NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setSound(NotificationChannels.alertSoundUri(context))
        }
        builder.addAction(R.drawable.ic_stat_notification, "Ver mi cierre", pending)
        return try {
            // The "cierre_inv_" prefix keeps this notification ID distinct from one posted by
            // showCierreNotification for the same event ID.
            NotificationManagerCompat.from(context).notify(("cierre_inv_${ev.id}").hashCode(), builder.build())
            true
        } catch (e: SecurityException) {
            Log.w(TAG, "notify cierre inversor SecurityException: ${e.message}")
            false
        }
    }

    /**
     * Owner's till-closing alert. It can carry up to four actions: view, either WhatsApp queue or
     * share, and export HTML.
     */
    private fun showCierreNotification(
        context: Context,
        ev: MovilEvento,
        host: String,
        prefs: SharedPreferences,
        localFile: File?
    ): Boolean {
        if (!NotificationChannels.canPost(context)) return false
        val p = ev.payload
        val diff = p?.diferencia
        val htmlPath = p?.htmlUrlPath?.takeIf { it.isNotBlank() }
        // Prefers the explicit count, then the size of the list, then 0.
        val waCount = p?.whatsappInversoresCount
            ?: p?.whatsappInversores?.size
            ?: 0
        // A null flag counts as balanced; only an explicit true switches the title.
        val descuadre = p?.descuadre == true
        val defaultTitle = "Cierre de caja en PC"
        val msg = p?.mensaje ?: defaultTitle
        val title = if (descuadre) "Corte no cuadra" else defaultTitle
        val body = buildString {
            append(msg)
            if (descuadre) {
                // The difference is printed only for an unbalanced closing, and only when the
                // payload includes it.
                diff?.let { append("\nDiferencia: $it") }
            }
            append("\n\nDueño/gestión e inversores van separados en el HTML.")
            if (waCount > 0) {
                append("\n\n$waCount inversor(es) con teléfono en cola WhatsApp (toque «Cola WA»).")
            }
            append("\n\n")
            if (localFile != null) {
                append("El HTML quedó guardado en el celular. Puedes abrirlo aunque apaguen la PC.")
            } else {
                append("Ábrelo ahora, mientras el PC de la tienda siga encendido.")
            }
            append("\n\nToque «Ver cierre» para compartir.")
        }
        // The suffixes "", "_share" and "_cola" give the three intents distinct request codes.
        val notifIntent = cierreActivityIntent(context, htmlPath, ev.id, false)
        val compartirIntent = cierreActivityIntent(context, htmlPath, ev.id, true)
        val colaIntent = cierreActivityIntent(context, htmlPath, ev.id, false, openCola = true)
        val builder = NotificationCompat.Builder(context, "ventas_movil_rapido_v3")
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setContentTitle(title)
            .setContentText(msg)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_EVENT)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setAutoCancel(true)
            .setContentIntent(notifIntent)
            .setOnlyAlertOnce(true)
            .setDefaults(NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setSound(NotificationChannels.alertSoundUri(context))
        }
        builder.addAction(R.drawable.ic_stat_notification, "Ver cierre", notifIntent)
        // The WhatsApp queue action wins over sharing; sharing is offered only when there is no
        // queue and a server path exists.
        if (waCount > 0) {
            builder.addAction(R.drawable.ic_stat_notification, "Cola WA ($waCount)", colaIntent)
        } else if (!htmlPath.isNullOrBlank()) {
            builder.addAction(R.drawable.ic_stat_notification, "Compartir", compartirIntent)
        }
        // Export is offered when either a cached file or a server path exists, so a null return
        // from ensureFromEvent does not hide it when the payload has a path.
        if (localFile != null || !htmlPath.isNullOrBlank()) {
            val exportIntent = cierreHtmlPendingIntent(
                context = context,
                localFile = localFile,
                title = "Cierre de caja",
                requestKey = "cierre_url_${ev.id}",
                host = host,
                prefs = prefs,
                ev = ev
            )
            builder.addAction(R.drawable.ic_stat_notification, "Exportar HTML", exportIntent)
        }
        return try {
            NotificationManagerCompat.from(context).notify(("cierre_${ev.id}").hashCode(), builder.build())
            true
        } catch (e: SecurityException) {
            Log.w(TAG, "notify cierre SecurityException: ${e.message}")
            false
        }
    }

    /**
     * A positive product ID opens that product; otherwise the restock route screen opens.
     */
    private fun showStockAlert(context: Context, ev: MovilEvento): Boolean {
        if (!NotificationChannels.canPost(context)) return false
        val prodId = ev.payload?.productoId ?: 0
        val mainIntent = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            if (prodId > 0) putExtra(EXTRA_OPEN_PRODUCT_ID, prodId)
            else putExtra(EXTRA_OPEN_RUTA, true)
            putExtra(EXTRA_EVENTO_ID, ev.id)
        }
        val pending = PendingIntent.getActivity(
            context, ev.id.hashCode(), mainIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val msg = ev.payload?.mensaje ?: "Stock crítico"
        return showSimpleAlert(context, ev, "Se acabó un producto que sí se vende", msg, pending)
    }

    /**
     * Greeting-type alerts on their own channel at default priority. For "ocasion" or an empty
     * type with no name in the payload, the title is empty; the message falls back to the title.
     */
    private fun showOcasionNotification(context: Context, ev: MovilEvento): Boolean {
        if (!NotificationChannels.canPost(context)) return false
        val tipo = ev.tipo ?: ""
        val nombre = ev.payload?.nombre?.ifBlank { null } ?: when (tipo) {
            "" -> ""
            "cumpleanos" -> "Feliz cumpleaños"
            "ano_nuevo" -> "Año nuevo"
            else -> ""
        }
        val msg = ev.payload?.mensaje?.ifBlank { null } ?: nombre
        val notifId = "ocasion_${ev.id}".hashCode()
        val mainIntent = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra(EXTRA_EVENTO_ID, ev.id)
        }
        val pending = PendingIntent.getActivity(
            context, notifId, mainIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val builder = NotificationCompat.Builder(context, "ocasion_temporada_v1")
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setContentTitle(nombre)
            .setContentText(msg)
            .setStyle(NotificationCompat.BigTextStyle().bigText(msg))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setAutoCancel(true)
            .setContentIntent(pending)
            .setOnlyAlertOnce(true)
            .setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
        return try {
            NotificationManagerCompat.from(context).notify(ev.id.hashCode(), builder.build())
            true
        } catch (e: SecurityException) {
            Log.w(TAG, "notify ocasion: ${e.message}")
            false
        }
    }

    /**
     * Shared plain alert with no category, visibility or pre-O sound override. Its notification ID
     * is the raw event ID hash.
     */
    private fun showSimpleAlert(
        context: Context,
        ev: MovilEvento,
        title: String,
        body: String,
        content: PendingIntent
    ): Boolean {
        if (!NotificationChannels.canPost(context)) return false
        val builder = NotificationCompat.Builder(context, "ventas_movil_rapido_v3")
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setAutoCancel(true)
            .setContentIntent(content)
            .setOnlyAlertOnce(true)
            .setDefaults(NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS)
        return try {
            NotificationManagerCompat.from(context).notify(ev.id.hashCode(), builder.build())
            true
        } catch (e: SecurityException) {
            Log.w(TAG, "notify simple: ${e.message}")
            false
        }
    }

    /**
     * Builds the intent that opens the sale screen in MainActivity; the whatsapp flag both sets
     * the extra and adds "_wa" to the request code.
     */
    private fun ventaActivityIntent(context: Context, ventaId: Int, eventoId: String, whatsapp: Boolean): PendingIntent {
        val intent = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra(EXTRA_OPEN_VENTA_NUEVA, true)
            putExtra(EXTRA_VENTA_ID, ventaId)
            putExtra(EXTRA_EVENTO_ID, eventoId)
            putExtra(EXTRA_OPEN_WHATSAPP, whatsapp)
        }
        val suffix = if (whatsapp) "_wa" else ""
        return PendingIntent.getActivity(
            context,
            "$eventoId$suffix".hashCode(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * With openCola, only the queue flag and event ID are sent; the closing-screen extras are left
     * out.
     */
    private fun cierreActivityIntent(
        context: Context,
        htmlPath: String?,
        eventoId: String,
        compartir: Boolean,
        openCola: Boolean = false
    ): PendingIntent {
        val intent = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            if (openCola) {
                putExtra(EXTRA_OPEN_COLA_WHATSAPP, true)
            } else {
                putExtra(EXTRA_OPEN_CIERRE_CAJA, true)
                putExtra(EXTRA_HTML_PATH, htmlPath ?: "")
                putExtra(EXTRA_COMPARTIR_CIERRE, compartir)
            }
            putExtra(EXTRA_EVENTO_ID, eventoId)
        }
        val suffix = when {
            openCola -> "_cola"
            compartir -> "_share"
            else -> ""
        }
        return PendingIntent.getActivity(
            context,
            "$eventoId$suffix".hashCode(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Returns a PendingIntent for the closing HTML. A cached file opens in CierreHtmlActivity;
     * otherwise a server URL opens in a browser, with the token added only for the configured
     * host. If neither exists, the viewer opens with just a title.
     */
    private fun cierreHtmlPendingIntent(
        context: Context,
        localFile: File?,
        title: String,
        requestKey: String,
        host: String,
        prefs: SharedPreferences,
        ev: MovilEvento
    ): PendingIntent {
        if (localFile != null) {
            val openLocal = Intent(context, CierreHtmlActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("cierre_html_file", localFile.absolutePath)
                putExtra("cierre_html_title", title)
            }
            return PendingIntent.getActivity(
                context,
                requestKey.hashCode(),
                openLocal,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        val port = prefs.getString("port", "8082") ?: "8082"
        val useHttps = prefs.getBoolean("use_https", false)
        val cleanHost = host.trim().removePrefix("http://").removePrefix("https://").trimEnd('/')
        val base = "${if (useHttps) "https" else "http"}://$cleanHost:$port"
        // Only the payload's HTML path is used here. A blank path means no server URL.
        val relPath = ev.payload?.htmlUrlPath?.takeIf { it.isNotBlank() }
        val token = prefs.getString("token", "")?.trim().orEmpty()
        val pathUrl = relPath?.let {
            val full = if (it.startsWith("http")) it else "$base$it"
            if (mismoServidor(full, base)) appendTokenToUrl(full, token) else full
        }
        if (!pathUrl.isNullOrBlank()) {
            return PendingIntent.getActivity(
                context,
                requestKey.hashCode(),
                Intent(Intent.ACTION_VIEW, Uri.parse(pathUrl)),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        // The viewer receives no file path in this case.
        val fallback = Intent(context, CierreHtmlActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("cierre_html_title", title)
        }
        return PendingIntent.getActivity(
            context,
            requestKey.hashCode(),
            fallback,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Compares hosts only, ignoring scheme and port. If either URL has no parsable host the result
     * is false, so no token is added.
     */
    private fun mismoServidor(url: String, base: String): Boolean {
        val urlHost = Uri.parse(url).host ?: return false
        val baseHost = Uri.parse(base).host ?: return false
        return urlHost.equals(baseHost, ignoreCase = true)
    }

    /**
     * Skips a blank token or a URL that already contains "token=". Otherwise it appends with "&"
     * when there is already a query and "?" when there is not, and URL-encodes the token, so "a b"
     * becomes "a+b".
     */
    private fun appendTokenToUrl(url: String, token: String): String {
        if (token.isBlank() || url.contains("token=")) return url
        val sep = if (url.contains("?")) "&" else "?"
        return "$url${sep}token=${URLEncoder.encode(token, "UTF-8")}"
    }
}
