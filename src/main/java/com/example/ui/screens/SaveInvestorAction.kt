/*
 * Builds an investor from the form state, then either adds it or updates the edited record through
 * the view model. Toasts report the result. After any attempt made while online, the dialog closes
 * and the list reloads; offline, nothing is sent and the dialog stays open.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.example.data.model.Inversor
import com.example.ui.viewmodel.AdminViewModel

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

internal class SaveInvestorAction(
    private val percentDouble: Double,
    private val viewModel: AdminViewModel,
    private val context: Context,
    private val loadInvestors: () -> Unit,
    private val investorToEdit: MutableState<Inversor?>,
    private val formName: MutableState<String>,
    private val formContact: MutableState<String>,
    private val formPhone: MutableState<String>,
    private val formEmail: MutableState<String>,
    private val formCategories: MutableState<String>,
    private val formNotes: MutableState<String>,
    private val formActive: MutableState<Boolean>,
    private val showFormDialog: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val editInv = investorToEdit.value
        // A new record gets id 0, and empty text fields become null. Categories split on commas or
        // semicolons and keep only integer tokens, so "3; x, 7" gives [3, 7], and no valid number
        // gives null.
        val invModel = Inversor(
            id = editInv?.id ?: 0,
            nombre = formName.value,
            contacto = formContact.value.takeIf { it.isNotEmpty() },
            telefono = formPhone.value.takeIf { it.isNotEmpty() },
            email = formEmail.value.takeIf { it.isNotEmpty() },
            porcentajeGanancia = percentDouble,
            categoriasPermitidas = formCategories.value.split(",", ";").mapNotNull { it.trim().toIntOrNull() }.takeIf { it.isNotEmpty() },
            notas = formNotes.value.takeIf { it.isNotEmpty() },
            activo = formActive.value
        )

        if (!viewModel.isOnline.value) {
            Toast.makeText(context, "Requiere conexión al servidor", Toast.LENGTH_SHORT).show()
            return
        }

        try {
            // A null investorToEdit means the form was opened for a new investor.
            if (editInv == null) {
                val res = viewModel.addInversor(invModel)
                if (res.success) Toast.makeText(context, "Inversor agregado", Toast.LENGTH_SHORT).show()
                else Toast.makeText(context, "Error: ${res.message}", Toast.LENGTH_SHORT).show()
            } else {
                val res = viewModel.modifyInversor(editInv.id, invModel)
                if (res.success) Toast.makeText(context, "Inversor actualizado", Toast.LENGTH_SHORT).show()
                else Toast.makeText(context, "Error: ${res.message}", Toast.LENGTH_SHORT).show()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
        // This runs after success and after failure alike, so the dialog closes even when the
        // server rejected the data.
        showFormDialog.value = false
        loadInvestors()
    }
}
