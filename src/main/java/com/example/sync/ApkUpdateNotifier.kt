package com.example.sync

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.example.BuildConfig
import com.example.MainActivity
import com.example.R
import com.example.data.model.ApkUpdateResponse
import com.example.ui.util.ApkUpdateHelper
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Comprueba si hay un APK nuevo en el servidor y, si hace falta,
 * muestra **una notificación por versión** con recordatorio semanal.
 */
object ApkUpdateNotifier {

    const val NOTIF_ID = 40951
    /** Extra que pide a [MainActivity] abrir Ajustes. */
    const val EXTRA_OPEN_AJUSTES = "open_ajustes_apk"

    const val WORK_NAME = "apk_update_daily"

    /**
     * Serializes checkIfDue so concurrent callers cannot interleave their reads and writes of the
     * shared prefs.
     */
    private val lock = Mutex()

    private const val PREFS = "admin_mobile_prefs"
    private const val KEY_NOTIFIED_CODE = "apk_update_notified_code"
    private const val KEY_NOTIFIED_AT_MS = "apk_update_notified_at_ms"
    private const val KEY_LAST_CHECK_MS = "apk_update_last_check_ms"
    /** Último `version_code` detectado en el servidor que es mayor que el instalado. */
    private const val KEY_AVAILABLE_CODE = "apk_update_available_code"
    private const val KEY_AVAILABLE_NAME = "apk_update_available_name"

    private const val CHECK_INTERVAL_MS = 24 * 60 * 60 * 1000L
    /** Intervalo mínimo antes de volver a notificar la misma versión. */
    private const val REMIND_INTERVAL_MS = 7 * 24 * 60 * 60 * 1000L

    /** Versión de esta compilación. */
    private const val INSTALLED_VERSION_CODE = BuildConfig.VERSION_CODE
    private const val INSTALLED_VERSION_NAME = BuildConfig.VERSION_NAME

    data class CheckResult(
        /** Hay update que el servidor anuncia y que supera el `versionCode` instalado. */
        val available: Boolean,
        val versionName: String? = null,
        val versionCode: Int = 0,
        val didNotify: Boolean = false,
    )

    /**
     * Si la versión pendiente ya está instalada, la olvida y retira la notificación.
     */
    fun clearIfInstalled(context: Context) {
        val p = prefs(context)
        val available = p.getInt(KEY_AVAILABLE_CODE, 0)
        if (available <= 0) return
        val applied = INSTALLED_VERSION_CODE >= available
        if (applied) {
            p.edit()
                .remove(KEY_AVAILABLE_CODE)
                .remove(KEY_AVAILABLE_NAME)
                .apply()
            NotificationManagerCompat.from(context).cancel(NOTIF_ID)
        }
    }

    /**
     * @param force Si es true, ignora el intervalo de 24 h entre consultas al servidor.
     */
    suspend fun checkIfDue(context: Context, force: Boolean = false): CheckResult = lock.withLock {
        val app = context.applicationContext
        // Runs first so that a pending version already installed is dropped before the cached
        // answer below is read.
        clearIfInstalled(app)
        val p = prefs(app)
        val now = System.currentTimeMillis()
        val lastCheck = p.getLong(KEY_LAST_CHECK_MS, 0L)
        // Within 24 h of the last server query, the answer comes from prefs with no network call,
        // and didNotify is always false. A lastCheck of 0 means never checked.
        if (!force && lastCheck > 0L && now - lastCheck < CHECK_INTERVAL_MS) return cachedResult(p)

        // No answer (a fetch exception, or null when neither the PC nor the cloud answers) keeps the
        // pending version and the last check time, and answers from prefs.
        val result = try {
            ApkUpdateHelper.fetchBestAvailable(app)
        } catch (_: Exception) {
            null
        } ?: return cachedResult(p)
        // Stored even when the server reports failure, so such a query also waits 24 h unless forced.
        p.edit().putLong(KEY_LAST_CHECK_MS, now).apply()

        val availableCode = result.versionCode ?: 0
        val versionName = result.versionName?.takeIf { it.isNotBlank() }

        if (!result.success || !result.disponible || availableCode <= 0) {
            // Sin update en el servidor (o error informado) ⇒ limpiar pendiente y retirar la notificación.
            p.edit()
                .remove(KEY_AVAILABLE_CODE)
                .remove(KEY_AVAILABLE_NAME)
                .apply()
            NotificationManagerCompat.from(app).cancel(NOTIF_ID)
            return CheckResult(false, null, 0, false)
        }

        // A server code equal to or below the installed one is handled like no update.
        val isNewerThanInstalled = availableCode > INSTALLED_VERSION_CODE
        if (!isNewerThanInstalled) {
            p.edit()
                .remove(KEY_AVAILABLE_CODE)
                .remove(KEY_AVAILABLE_NAME)
                .apply()
            NotificationManagerCompat.from(app).cancel(NOTIF_ID)
            return CheckResult(false, null, 0, false)
        }

        p.edit()
            .putInt(KEY_AVAILABLE_CODE, availableCode)
            .putString(KEY_AVAILABLE_NAME, versionName ?: "")
            .apply()

        val notifiedCode = p.getInt(KEY_NOTIFIED_CODE, 0)
        val notifiedAt = p.getLong(KEY_NOTIFIED_AT_MS, 0L)
        // For example, if the same code was notified 3 days ago, nothing is posted. After 7 days,
        // or for a different code, it is posted again.
        val sameVersionRecentlyNotified = notifiedCode == availableCode && (now - notifiedAt) < REMIND_INTERVAL_MS

        val didNotify = if (sameVersionRecentlyNotified) {
            false
        } else {
            val sent = showNotification(app, versionName)
            // Recorded only when posted, so a blocked notification is tried again on the next
            // non-cached check.
            if (sent) {
                p.edit()
                    .putInt(KEY_NOTIFIED_CODE, availableCode)
                    .putLong(KEY_NOTIFIED_AT_MS, now)
                    .apply()
            }
            sent
        }
        CheckResult(true, versionName, availableCode, didNotify)
    }

    private fun showNotification(context: Context, versionName: String?): Boolean {
        if (!NotificationChannels.canPost(context)) return false
        NotificationChannels.ensureAll(context)
        val label = versionName?.takeIf { it.isNotBlank() } ?: "nueva"
        val open = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra(EXTRA_OPEN_AJUSTES, true)
        }
        // NOTIF_ID is also the request code. FLAG_UPDATE_CURRENT replaces the extras of an
        // existing matching PendingIntent.
        val pi = PendingIntent.getActivity(
            context,
            NOTIF_ID,
            open,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val installedLabel = INSTALLED_VERSION_NAME
        val body = "La versión $label está lista. Toque para instalar (usted tiene $installedLabel)."
        val b = NotificationCompat.Builder(context, "apk_actualizacion_v1")
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setContentTitle("Hay una actualización de ELRHOS")
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(NotificationCompat.CATEGORY_STATUS)
            .setAutoCancel(true)
            .setContentIntent(pi)
            .setOnlyAlertOnce(true)
        // From Android O on, sound and vibration come from the channel, so the defaults are set
        // only on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            b.setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
        }
        // A SecurityException from notify is reported as not sent, so no notified state is saved.
        return try {
            NotificationManagerCompat.from(context).notify(NOTIF_ID, b.build())
            true
        } catch (_: SecurityException) {
            false
        }
    }

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** The answer kept in prefs from the last query that reached a server; didNotify is false. */
    private fun cachedResult(p: SharedPreferences): CheckResult {
        val cachedCode = p.getInt(KEY_AVAILABLE_CODE, 0)
        val cachedName = p.getString(KEY_AVAILABLE_NAME, null)
        return CheckResult(cachedCode > INSTALLED_VERSION_CODE, cachedName, cachedCode, false)
    }

    /**
     * Nombre de la versión pendiente si supera a la instalada ("nueva" si no tiene nombre);
     * null si no hay ninguna pendiente.
     */
    fun pendingVersionName(context: Context): String? {
        val p = prefs(context)
        val available = p.getInt(KEY_AVAILABLE_CODE, 0)
        // Also returns null when nothing is stored (0), because the installed code is positive.
        if (available <= INSTALLED_VERSION_CODE) return null
        val name = p.getString(KEY_AVAILABLE_NAME, null)
        return if (name.isNullOrBlank()) "nueva" else name
    }
}
