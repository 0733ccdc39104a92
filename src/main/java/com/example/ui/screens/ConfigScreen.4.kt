package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.viewmodel.AdminViewModel

// Small composables and click handlers used by the config screen: dismiss,
// clear-data and factory-reset buttons, and the help section toggle.
// toggleFold(state: MutableState<String>, s: String) is declared alongside ConfigScreen.
@Composable
private fun DismissTextButton(showConfirm: MutableState<Boolean>) {
    // Remembered without keys, so the button keeps the same onClick across recompositions.
    TextButton(onClick = remember { { showConfirm.value = false } }) {
        Text("Cancelar")
    }
}

private fun openClearConfirm(showConfirm: MutableState<Boolean>) {
    showConfirm.value = true
}

@Composable
private fun RowScope.ClearDataLabel(isClearing: MutableState<Boolean>) {
    // The 16dp spinner and 8dp gap appear only while clearing, ahead of the label.
    if (isClearing.value) {
        CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
        Spacer(modifier = Modifier.width(8.dp))
    }
    Text("Limpiar datos del teléfono")
}

// The dialog stays open while the local data is being cleared.
private fun onClearDialogDismiss(isClearing: MutableState<Boolean>, showConfirm: MutableState<Boolean>) {
    // While a clear is running, dismiss requests are dropped so the dialog cannot close midway.
    if (!isClearing.value) {
        showConfirm.value = false
    }
}

@Composable
private fun FactoryResetButton(
    showConfirm: MutableState<Boolean>,
    isClearing: MutableState<Boolean>,
    model: AdminViewModel,
    context: Context
) {
    // Keyed on model and context so a new lambda is built only when either changes. The two
    // MutableState objects are captured from the first composition.
    val doReset = remember(model, context) {
        {
            // The dialog is closed before isClearing is set, and the flag stays true until the
            // callback runs. The success flag is ignored, so the spinner stops and msg is toasted
            // whether the reset worked or not.
            showConfirm.value = false
            isClearing.value = true
            model.factoryResetLocalData { _, msg ->
                isClearing.value = false
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            }
        }
    }
    TextButton(
        onClick = doReset,
        colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error)
    ) {
        Text("Borrar datos locales")
    }
}

@Composable
private fun DismissButton(showConfirm: MutableState<Boolean>) {
    TextButton(onClick = remember { { showConfirm.value = false } }) {
        Text("Cancelar")
    }
}

private inline fun onHelpClick(showHelpAlert: MutableState<String>) {
    toggleFold(showHelpAlert, "ayuda")
}
