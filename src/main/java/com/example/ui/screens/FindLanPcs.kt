/*
 * Forwards context, port and the current hppsVal flag to LanPcFinder.buscar and returns the list
 * of hits it gives.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.sync.LanPcFinder
import com.example.sync.LanPcHit

internal suspend fun findLanPcs(
    context: Context,
    port: Int,
    hppsVal: MutableState<Boolean>,
): List<LanPcHit> {
    return LanPcFinder.buscar(context, port, hppsVal.value)
}
