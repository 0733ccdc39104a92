package com.example.ui.screens

/** The bottom bar's tabs, in bar order; route names the tab's test tag (nav_tab_<route>). */
enum class ScreenTab(val title: String, val emoji: String, val route: String) {
    Dashboard("Inicio", "🏠", "dashboard"),
    Inventory("Inventario", "📦", "inventory"),
    Operacion("Pedidos", "📋", "operacion"),
    Insights("Reportes", "📊", "insights"),
    Mas("Más", "☰", "mas"),
}
