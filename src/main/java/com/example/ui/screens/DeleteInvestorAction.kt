/*
 * Deletes one investor through the view model when invoked, but only if the view model reports
 * being online. It shows a toast for each outcome and reloads the investor list only after a
 * successful removal.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast

import com.example.data.model.Inversor
import com.example.ui.viewmodel.AdminViewModel

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DeleteInvestorAction(
    private val scope: CoroutineScope,
    private val viewModel: AdminViewModel,
    private val context: Context,
    private val inv: Inversor,
    private val loadInvestors: () -> Unit
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            if (!viewModel.isOnline.value) {
                Toast.makeText(context, "Requiere conexión al servidor", Toast.LENGTH_SHORT).show()
                return@launch
            }
            // Cancellation is rethrown so the coroutine still stops when its scope is cancelled;
            // any other exception becomes an error toast instead of crashing the app.
            try {
                val res = viewModel.removeInversor(inv.id)
                if (res.success) {
                    Toast.makeText(context, "Inversor eliminado", Toast.LENGTH_SHORT).show()
                    loadInvestors()
                } else {
                    Toast.makeText(context, "Error: ${res.message}", Toast.LENGTH_SHORT).show()
                }
            } catch (e: CancellationException) { throw e } catch (e: Exception) { Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show() }
        }
    }
}
