/*
 * Saves an investor's birth date, sending the given string under the key fecha_nacimiento.
 */
package com.example.ui.viewmodel

import com.example.data.model.GenericResponse

internal suspend fun guardarFechaCumpleRes(model: AdminViewModel, id: Int, fn: String): GenericResponse =
                    model.apiService.guardarFechaNacimientoInversor(id, mapOf("fecha_nacimiento" to fn))
