package com.example.ui.screens

/** Tipo de contenido del elemento situado en el índice dado. */
internal class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Same bounds rule as ItemKeyAt, but the content type may be null.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
