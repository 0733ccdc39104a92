package com.example.ui.util

/** Pila de acciones para deshacer: la última que entra es la primera que sale. */
class UndoStack<T> {
    private val items = ArrayDeque<T>()

    @Synchronized
    fun push(action: T) {
        items.addLast(action)
    }

    /** La acción más reciente, o null si no queda ninguna. */
    @Synchronized
    fun pop(): T? = items.removeLastOrNull()

    @Synchronized
    fun isNotEmpty(): Boolean = items.isNotEmpty()
}
