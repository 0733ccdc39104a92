/*
 * Maps each sheet line to its code, name and piece count, and has HojaPedidoExport write them to
 * the CSV file it returns.
 */
package com.example.ui.screens

import android.content.Context

import com.example.ui.util.HojaPedidoExport

import java.io.File

internal suspend fun hojaPedidoCsvFile(
    context: Context,
    hojaTitulo: String,
    lineas: List<HojaLine>,
): File =
    HojaPedidoExport.writeCsv(
        context,
        hojaTitulo,
        lineas.map { HojaPedidoExport.Line(it.codigo, it.nombre, it.pz) },
    )
