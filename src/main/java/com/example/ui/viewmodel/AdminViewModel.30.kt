package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * Extends AndroidViewModel to hold the Application context, not an Activity's.
 */
class AdminViewModel(
    application: Application
) : AndroidViewModel(application) {

    /** Undo notice signal: message + whether it applies to a registro. */
    data class UndoNotice(val message: String, val forRegistro: Boolean)

}
