/*
 * Names the six investor tool destinations; declaration order fixes each ordinal.
 */
package com.example.ui.screens

enum class InvestorToolDest { PRECIOS, MARKETING, CATALOGO, GANANCIAS, CALCULAR, RHOEX }
