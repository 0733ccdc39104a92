package com.example.ui.screens

/** Tipo de contenido por defecto: siempre nulo. */
object NullContentType : (Any?) -> Nothing? {
    /**
     * Returns null for every item, so all rows share one content type.
     */
    override fun invoke(p1: Any?): Nothing? = null
}
