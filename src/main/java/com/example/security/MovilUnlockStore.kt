/*
 * Keeps one saved set of unlock credentials, either a staff user and password or an investor id
 * and PIN, behind a process-wide singleton. get opens an EncryptedSharedPreferences file, or an
 * in-memory MemoryPrefs if that throws, and the store uses only the SharedPreferences interface.
 * Saving one kind removes the other kind's keys. leer rebuilds a Credenciales only when the fields
 * for the saved kind are complete.
 */
package com.example.security

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

/**
 * Credenciales guardadas para desbloqueo; cifradas, y solo en memoria si el cifrado falla.
 */
class MovilUnlockStore private constructor(private val prefs: SharedPreferences) {

    /**
     * The guardar methods write, and leer matches, the literal strings "STAFF" and "INVERSOR", so
     * those strings must stay in step with each other.
     */
    enum class Kind { STAFF, INVERSOR }

    /**
     * Fields that don't belong to kind keep their defaults: empty strings and inversorId 0.
     */
    data class Credenciales(
        val kind: Kind,
        val usuario: String = "",
        val password: String = "",
        val inversorId: Int = 0,
        val pin: String = "",
        val nombre: String = ""
    )

    /**
     * Checks only the kind key, so it can be true while leer returns null, for example when kind
     * INVERSOR was saved with id 0.
     */
    fun tieneGuardado(): Boolean = !prefs.getString(KEY_KIND, null).isNullOrBlank()

    fun leer(): Credenciales? {
        val kindStr = prefs.getString(KEY_KIND, null) ?: return null
        return when (kindStr) {
            "STAFF" -> {
                val u = prefs.getString(KEY_USER, "") ?: ""
                val p = prefs.getString(KEY_PASS, "") ?: ""
                // Both user and password must be non-blank; otherwise the entry counts as absent.
                if (u.isNotBlank() && p.isNotBlank())
                    Credenciales(Kind.STAFF, usuario = u, password = p, nombre = prefs.getString(KEY_NOMBRE, "") ?: u)
                else null
            }
            "INVERSOR" -> {
                val id = prefs.getInt(KEY_INV_ID, 0)
                val pin = prefs.getString(KEY_PIN, "") ?: ""
                // Requires a positive id and a non-blank PIN, so guardarInversor(0, "1234") is
                // stored but reads back as null.
                if (id > 0 && pin.isNotBlank())
                    Credenciales(Kind.INVERSOR, inversorId = id, pin = pin, nombre = prefs.getString(KEY_NOMBRE, "") ?: "")
                else null
            }
            else -> null
        }
    }

    /**
     * Trims the user and name but not the password. A blank name falls back to the trimmed user,
     * so (" u1 ", "pw") stores both user and name as "u1".
     */
    fun guardarStaff(usuario: String, password: String, nombre: String = "") {
        prefs.edit()
            .putString(KEY_KIND, "STAFF")
            .putString(KEY_USER, usuario.trim())
            .putString(KEY_PASS, password)
            .putString(KEY_NOMBRE, nombre.trim().ifBlank { usuario.trim() })
            .remove(KEY_INV_ID)
            .remove(KEY_PIN)
            .apply()
    }

    /**
     * Values are saved unchecked and the name may stay blank. The staff keys are removed so one
     * kind never reads the other's leftovers.
     */
    fun guardarInversor(id: Int, pin: String, nombre: String = "") {
        prefs.edit()
            .putString(KEY_KIND, "INVERSOR")
            .putInt(KEY_INV_ID, id)
            .putString(KEY_PIN, pin)
            .putString(KEY_NOMBRE, nombre.trim())
            .remove(KEY_USER)
            .remove(KEY_PASS)
            .apply()
    }

    fun borrar() {
        // Wipes every key, so tieneGuardado returns false afterwards.
        prefs.edit().clear().apply()
    }

    companion object {
        private const val FILE = "elrhos_movil_unlock"
        private const val KEY_KIND = "kind"
        private const val KEY_USER = "user"
        private const val KEY_PASS = "pass"
        private const val KEY_INV_ID = "inv_id"
        private const val KEY_PIN = "pin"
        private const val KEY_NOMBRE = "nombre"

        /**
         * get reads this outside the lock, so it is volatile for the double-checked creation
         * below.
         */
        @Volatile
        private var instance: MovilUnlockStore? = null

        fun get(context: Context): MovilUnlockStore {
            return instance ?: synchronized(this) {
                instance ?: run {
                    // If setup throws, the credentials are kept in memory for this process only,
                    // never in a plain file.
                    val store = try {
                        val masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
                        val encrypted = EncryptedSharedPreferences.create(
                            FILE,
                            masterKey,
                            context.applicationContext,
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                        )
                        MovilUnlockStore(encrypted)
                    } catch (_: Exception) {
                        MovilUnlockStore(MemoryPrefs())
                    }
                    instance = store
                    store
                }
            }
        }
    }
}

/** Preferences held in memory alone, for when the encrypted file can't be opened. */
private class MemoryPrefs : SharedPreferences {
    /**
     * Every read and write locks on this map. Null values are never stored, since a null put acts
     * as a removal.
     */
    private val values = HashMap<String, Any>()

    override fun getAll(): Map<String, *> = synchronized(values) { HashMap(values) }
    /**
     * A value saved under another type makes the cast throw ClassCastException instead of
     * returning defValue.
     */
    override fun getString(key: String, defValue: String?): String? = synchronized(values) { values[key] as String? } ?: defValue
    @Suppress("UNCHECKED_CAST")
    override fun getStringSet(key: String, defValues: Set<String>?): Set<String>? = synchronized(values) { values[key] as Set<String>? } ?: defValues
    override fun getInt(key: String, defValue: Int): Int = synchronized(values) { values[key] as Int? } ?: defValue
    override fun getLong(key: String, defValue: Long): Long = synchronized(values) { values[key] as Long? } ?: defValue
    override fun getFloat(key: String, defValue: Float): Float = synchronized(values) { values[key] as Float? } ?: defValue
    override fun getBoolean(key: String, defValue: Boolean): Boolean = synchronized(values) { values[key] as Boolean? } ?: defValue
    override fun contains(key: String): Boolean = synchronized(values) { key in values }
    /**
     * Listeners are ignored, so no change notifications are sent.
     */
    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {}
    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {}

    override fun edit(): SharedPreferences.Editor = object : SharedPreferences.Editor {
        // Holds pending edits for this editor only; a null value marks a key for removal at
        // commit.
        private val changes = HashMap<String, Any?>()
        private var clearFirst = false

        private fun put(key: String, value: Any?): SharedPreferences.Editor {
            changes[key] = value
            return this
        }

        override fun putString(key: String, value: String?) = put(key, value)
        override fun putStringSet(key: String, values: Set<String>?) = put(key, values?.toSet())
        override fun putInt(key: String, value: Int) = put(key, value)
        override fun putLong(key: String, value: Long) = put(key, value)
        override fun putFloat(key: String, value: Float) = put(key, value)
        override fun putBoolean(key: String, value: Boolean) = put(key, value)
        override fun remove(key: String) = put(key, null)
        // Clearing happens at commit, before the pending changes are applied, whatever the call
        // order, so clear().putInt(k, 1) still keeps k.
        override fun clear(): SharedPreferences.Editor {
            clearFirst = true
            return this
        }

        // Always reports success. The editor is not reset, so a second commit applies the same
        // changes again.
        override fun commit(): Boolean {
            synchronized(values) {
                if (clearFirst) values.clear()
                changes.forEach { (key, value) -> if (value == null) values.remove(key) else values[key] = value }
            }
            return true
        }

        // Runs synchronously here, unlike the asynchronous disk write of standard
        // SharedPreferences.
        override fun apply() {
            commit()
        }
    }
}
