/*
 * Orders strings longest first, so "12345" sorts before "123"; strings of equal length tie.
 */
package com.example.ui.viewmodel

internal val lengthDescendingComparator = Comparator<String> { a, b -> b.length.compareTo(a.length) }
