package com.example.ui.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.sync.LanPcHit

/**
 * Body of the "Conexión con la PC" card: the host, port, device name and
 * token fields.
 */
@Composable
private fun ConfigCardContent(
    hostState: MutableState<String>,
    deviceNameState: MutableState<String>,
    tokenState: MutableState<String>,
    portState: MutableState<String>,
    contentState: MutableState<*>,
    passwordVisibleState: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = "Conexi\u00f3n con la PC",
            color = MaterialTheme.colorScheme.secondary,
            fontWeight = FontWeight.Bold,
            fontSize = 15.sp,
        )

        // Writes through this delegate go straight into hostState, so the caller sees every
        // keystroke with no extra callback.
        var host by hostState
        val onChange = { newValue: String -> host = newValue }
        OutlinedTextField(
            host, onChange,
            modifier = Modifier.fillMaxWidth().testTag("host_input"),
            label = { Text("Host") },
            placeholder = { Text("IP o nombre de la PC") },
            leadingIcon = { Icon(Icons.Default.Home, contentDescription = null) },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
        )

        // Top alignment keeps the field and the box level even when the field's label or height
        // changes.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            var port by portState
            val onPortChange = { newValue: String -> port = newValue }
            // KeyboardType.Number only chooses the soft keyboard. The stored value is still any
            // string and may be empty or hold non-digits.
            OutlinedTextField(
                port, onPortChange,
                modifier = Modifier.weight(1f).testTag("port_input"),
                label = { Text("Puerto") },
                placeholder = { Text("Puerto") },
                leadingIcon = { Icon(Icons.Default.Settings, contentDescription = null) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
            )

            // The 56.dp height matches the Material3 outlined field's minimum height, so both
            // halves of the row line up. The shared weight of 1f splits the row width evenly.
            Surface(
                modifier = Modifier
                    .weight(1f)
                    .height(56.dp)
                    .border(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.5f), RoundedCornerShape(12.dp))
                    .clip(RoundedCornerShape(12.dp)),
                color = Color.Transparent,
                content = { PortSurfaceContent(contentState) },
            )
        }

        var deviceName by deviceNameState
        val onDeviceNameChange = { newValue: String -> deviceName = newValue }
        OutlinedTextField(
            deviceName, onDeviceNameChange,
            modifier = Modifier.fillMaxWidth().testTag("device_name_input"),
            label = { Text("Nombre del dispositivo") },
            placeholder = { Text("Mi tel\u00e9fono") },
            leadingIcon = { Icon(Icons.Default.Phone, contentDescription = null) },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
        )

        var token by tokenState
        // The flag is read through the delegate, so flipping it from the trailing icon recomposes
        // this field and swaps the mask. The token is masked unless the flag is true.
        val passwordVisible by passwordVisibleState
        val onTokenChange = { newValue: String -> token = newValue }
        OutlinedTextField(
            token, onTokenChange,
            modifier = Modifier.fillMaxWidth().testTag("token_input"),
            label = { Text("Token") },
            placeholder = { Text("Token de acceso") },
            leadingIcon = { Icon(Icons.Default.Lock, contentDescription = null) },
            trailingIcon = { TokenTrailingIcon(passwordVisibleState) },
            visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
        )
    }
}

// No-op callbacks.
private fun unitLambda0(): Unit {
}

private fun unitLambda2(): Unit {
}

private fun unitLambda4(): Unit {
}

private fun hostValue(state: MutableState<String>): String = state.value

private fun portValue(state: MutableState<String>): String = state.value

private fun deviceNameValue(state: MutableState<String>): String = state.value

private fun tokenValue(state: MutableState<String>): String = state.value

private fun readFlag(state: MutableState<Boolean>): Boolean = state.value

/**
 * These writers set the state directly, so any composable reading the same state recomposes.
 */
private fun writeFlag(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun passwordVisible(state: MutableState<Boolean>): Boolean = state.value

private fun writePasswordVisible(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun readCount(state: MutableIntState): Int = state.intValue

/**
 * The map is never read. Each call raises the count by exactly one, whatever the map holds. Int
 * addition wraps past Int.MAX_VALUE.
 */
private fun onMapIncremented(state: MutableIntState, neverRead: Map<*, *>) {
    val current = readCount(state)
    writeCount(state, current + 1)
}

private fun readToggle(state: MutableState<Boolean>): Boolean = state.value

private fun writeToggle(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun hostList(state: MutableState<List<LanPcHit>>): List<LanPcHit> = state.value

private fun foldValue(state: MutableState<String>): String = state.value

/**
 * Only one section name is held at a time, so opening a section replaces the one that was open.
 * Calling again with the section already held writes an empty string instead.
 */
private fun toggleFold(state: MutableState<String>, section: String) {
    val current = foldValue(state)
    val next = if (current == section) "" else section
    writeFoldValue(state, next)
}
