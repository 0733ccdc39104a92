package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.sync.LanPcHit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun searchLanPcs(
    context: Context,
    portVal: MutableState<String>,
    hppsVal: MutableState<Boolean>,
    buscandoPc: MutableState<Boolean>,
    ipVal: MutableState<String>,
    pcsEncontradas: MutableState<List<LanPcHit>>,
) {
    // A blank or non-numeric port, such as "abc", falls back to 8082.
    val port = portVal.value.toIntOrNull() ?: 8082
    val hits = withContext(Dispatchers.IO) {
        findLanPcs(context, port, hppsVal)
    }
    // Cleared before branching, so the busy flag is reset in all three cases.
    buscandoPc.value = false
    // Branches on the hit count: no hits shows a hint toast, one hit fills ipVal and portVal, and
    // several are stored in pcsEncontradas.
    when {
        hits.isEmpty() -> Toast.makeText(
            context,
            "No apareció ELRHOS. Misma Wi‑Fi que la PC y el programa abierto.",
            Toast.LENGTH_LONG,
        ).show()
        hits.size == 1 -> {
            ipVal.value = hits[0].host
            portVal.value = hits[0].port.toString()
            // The toast prefers ipLocal and falls back to host when ipLocal is null.
            val label = hits[0].ipLocal ?: hits[0].host
            Toast.makeText(
                context,
                "Encontré $label. Escanea el QR si falta el token.",
                Toast.LENGTH_LONG,
            ).show()
        }
        else -> pcsEncontradas.value = hits
    }
}
