/*
 * Defines six list filter values as a closed set of choices.
 */
package com.example.ui.screens

internal enum class InvestorListFilter { PEDIR, EN_PISO, AGOTADO, CATALOGO, NUEVAS, EDITADAS }
