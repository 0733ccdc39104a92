/*
 * Copies one investor into the shared form state and opens the form dialog, so that the dialog
 * shows that record for editing.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.Inversor

internal class EditInvestorAction(
    private val inv: Inversor,
    private val investorToEdit: MutableState<Inversor?>,
    private val formName: MutableState<String>,
    private val formContact: MutableState<String>,
    private val formPhone: MutableState<String>,
    private val formEmail: MutableState<String>,
    private val formGainPercent: MutableState<String>,
    private val formCategories: MutableState<String>,
    private val formNotes: MutableState<String>,
    private val formActive: MutableState<Boolean>,
    private val showFormDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // A non-null investorToEdit is what makes a later save modify this record instead of
        // adding a new one.
        investorToEdit.value = inv
        formName.value = inv.nombre
        formContact.value = inv.contacto ?: ""
        formPhone.value = inv.telefono ?: ""
        formEmail.value = inv.email ?: ""
        // A missing percentage shows as "0.0", and the category list is joined with ", ", so [3,
        // 7] displays as "3, 7".
        formGainPercent.value = (inv.porcentajeGanancia ?: 0.0).toString()
        formCategories.value = inv.categoriasPermitidas?.joinToString(", ") ?: ""
        formNotes.value = inv.notas ?: ""
        formActive.value = inv.activo ?: true
        showFormDialog.value = true
    }
}
