/*
 * Sends the given items to the PC endpoint as a cotizacion_proveedor request tagged with the
 * device name; entries only supplies the line count for the note next to the supplier.
 */
package com.example.ui.viewmodel

import com.example.data.local.RegistroScanEntry
import com.example.data.model.RegistroEnviarPcRequest
import com.example.data.model.RegistroEnviarPcResponse
import com.example.data.model.RegistroItemPc

suspend fun AdminViewModel.enviarRegistroPc(
    proveedor: String,
    entries: List<RegistroScanEntry>,
    items: List<RegistroItemPc>,
): RegistroEnviarPcResponse = apiService.enviarRegistroPc(
    RegistroEnviarPcRequest(
        dispositivo = deviceName.value,
        destino = "cotizacion_proveedor",
        notas = "Registro móvil · $proveedor · ${entries.size} línea(s)",
        items = items,
    )
)
