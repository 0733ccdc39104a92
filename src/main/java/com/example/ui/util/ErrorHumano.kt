/*
 * Turns a throwable into a short Spanish message for the user. For an HTTP error it prefers the
 * server's JSON "message" and otherwise maps the status code with mensajeHttpHumano. For any other
 * error, a message that looks like a connection problem becomes a fixed no-connection text, and
 * any other message is shown as it is, or the fallback if it is blank.
 */
package com.example.ui.util

import org.json.JSONObject
import retrofit2.HttpException

/** Mensajes cortos y en lenguaje cotidiano (sin códigos técnicos). */
fun mensajeErrorHumano(t: Throwable, fallback: String = "No se pudo completar"): String {
    if (t is HttpException) {
        val fromBody = try {
            // An empty or non-JSON body throws here, which yields "".
            JSONObject(t.response()?.errorBody()?.string() ?: "").optString("message").trim()
        } catch (_: Exception) {
            ""
        }
        // A server message that starts with "HTTP" is treated as technical and skipped.
        if (fromBody.isNotBlank() && !fromBody.startsWith("HTTP", ignoreCase = true)) {
            return fromBody
        }
        return mensajeHttpHumano(t.code(), fallback)
    }
    val msg = t.localizedMessage.orEmpty()
    if (msg.startsWith("HTTP", ignoreCase = true) ||
        msg.contains("Failed to connect", ignoreCase = true) ||
        msg.contains("Unable to resolve host", ignoreCase = true) ||
        msg.contains("timeout", ignoreCase = true) ||
        msg.contains("failed to connect to", ignoreCase = true)
    ) {
        return "No hay comunicación con la caja. Misma Wi‑Fi y ELRHOS abierto."
    }
    return msg.ifBlank { fallback }
}

fun mensajeHttpHumano(code: Int, fallback401: String): String = when (code) {
    // For 401, mensajeErrorHumano passes its own fallback text.
    401 -> fallback401
    403 -> "No tienes permiso para esto."
    404 -> "El PC no tiene esa función. Actualiza ELRHOS en la caja e intenta de nuevo."
    429 -> "El PC recibió demasiadas peticiones. Espera 30–60 segundos y vuelve a intentar."
    500, 502, 503 -> "El programa en la PC tuvo un problema. Reabre ELRHOS e intenta de nuevo."
    else -> "No hay comunicación con la caja. Misma Wi‑Fi y ELRHOS abierto."
}
