/*
 * Wraps the view model's nextRhoexUid as a plain function value that returns a Long.
 */
package com.example.ui.viewmodel

internal class NextRhoexUidProvider(
    private val vm: AdminViewModel,
) : () -> Long {
    override fun invoke(): Long = vm.nextRhoexUid()
}
