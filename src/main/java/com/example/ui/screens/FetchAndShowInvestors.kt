/*
 * Fetches investors through the view model, honoring the active-only flag, and writes them into
 * shared UI state. If no data comes back, or a non-cancellation error occurs, it empties the list
 * and shows a toast. Unless the call is cancelled, it clears the loading flag last.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.model.Inversor
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.CancellationException

internal suspend fun fetchAndShowInvestors(
    viewModel: AdminViewModel,
    context: Context,
    showOnlyActive: MutableState<Boolean>,
    investorsList: MutableState<List<Inversor>>,
    isLoading: MutableState<Boolean>
) {
    try {
        val res = viewModel.fetchInversores(showOnlyActive.value)
        if (res.success && res.inversores != null) {
            // Dueño e id 0 primero; el resto conserva el orden del servidor.
            val ordered = res.inversores.sortedBy { inv ->
                if (inv.id != 0 && inv.esDueno != true) 1 else 0
            }
            investorsList.value = ordered
        } else {
            investorsList.value = emptyList()
            Toast.makeText(context, "Sin datos de inversores", Toast.LENGTH_SHORT).show()
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        investorsList.value = emptyList()
        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_LONG).show()
    }
    isLoading.value = false
}
