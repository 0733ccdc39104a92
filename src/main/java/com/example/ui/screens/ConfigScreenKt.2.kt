package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.viewmodel.AdminViewModel

private fun toggleAvisos(state: MutableState<String>) { toggleFold(state, "avisos") }

// Accessors for the boolean toggle states.
private fun readFlag(state: MutableState<Boolean>): Boolean { return state.value }

private fun writeFlag(state: MutableState<Boolean>, s: Boolean) { state.value = s }

private fun readOtherFlag(state: MutableState<Boolean>): Boolean { return state.value }

private fun writeOtherFlag(state: MutableState<Boolean>, s: Boolean) { state.value = s }

@Composable
private fun ColumnScope.PhoneFoldContent(
    model: AdminViewModel,
    state: MutableFloatState
) {
    // At the stop values the label's seconds text fits three characters, e.g. 2500 ms gives "2.5".
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The slider holds milliseconds; the label shows seconds.
        Text(
            "Pausa entre escaneos: ${(readSliderValue(state) / 1000f).toString().take(3)} s (2–4 s)",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp
        )
        // steps = 3 adds three stops inside 2000–4000, so the thumb snaps to 500 ms increments:
        // 2000, 2500, 3000, 3500, 4000. The model gets the value only when the drag ends, as a
        // whole-millisecond Long.
        Slider(
            value = readSliderValue(state),
            onValueChange = { writeSliderValue(state, it) },
            valueRange = 2000f..4000f,
            steps = 3,
            onValueChangeFinished = { model.setRegistroCooldownMs(readSliderValue(state).toLong()) },
        )
    }
}
