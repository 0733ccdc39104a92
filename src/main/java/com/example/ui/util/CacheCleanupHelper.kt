package com.example.ui.util

import android.content.Context
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Limpia archivos temporales de las carpetas `cacheDir/tickets/` y `cacheDir/documentos/`.
 *
 * Solo borra archivos, nunca directorios.
 */
object CacheCleanupHelper {

    /** Subcarpetas que se generan bajo cacheDir/ y que pueden vaciarse. */
    val SUBDIRS = listOf("tickets", "documentos")

    data class CacheStats(
        val ticketsBytes: Long = 0L,
        val documentosBytes: Long = 0L,
        val ticketsCount: Int = 0,
        val documentosCount: Int = 0
    ) {
        val totalBytes: Long get() = ticketsBytes + documentosBytes
        val totalCount: Int get() = ticketsCount + documentosCount
        // Binary megabytes, for example 3,145,728 bytes gives 3.0.
        val totalMb: Double get() = totalBytes / (1024.0 * 1024.0)
    }

    data class CleanupResult(
        val deletedCount: Int,
        val freedBytes: Long,
        val errors: Int
    ) {
        val freedMb: Double get() = freedBytes / (1024.0 * 1024.0)
    }

    /**
     * Calcula cuántos archivos y cuántos bytes ocupan los temporales hoy.
     * Se ejecuta en el hilo llamante.
     */
    fun stats(context: Context): CacheStats {
        var ticketsBytes = 0L
        var documentosBytes = 0L
        var ticketsCount = 0
        var documentosCount = 0

        for (dirName in SUBDIRS) {
            val dir = File(context.cacheDir, dirName)
            if (!dir.isDirectory) continue
            // listFiles() returns null on an I/O error, which skips the folder. Nested directories
            // are not descended into.
            dir.listFiles()?.forEach { file ->
                if (!file.isFile) return@forEach
                val size = file.length()
                if (dirName == "tickets") {
                    ticketsBytes += size
                    ticketsCount++
                } else {
                    documentosBytes += size
                    documentosCount++
                }
            }
        }

        return CacheStats(
            ticketsBytes    = ticketsBytes,
            documentosBytes = documentosBytes,
            ticketsCount    = ticketsCount,
            documentosCount = documentosCount
        )
    }

    /**
     * Borra todos los archivos de las carpetas temporales cuya última modificación sea
     * anterior a `diasAntiguedad`. Si `diasAntiguedad <= 0` borra TODO.
     *
     * Devuelve cuántos archivos se eliminaron, cuántos bytes se liberaron y cuántos
     * archivos no se pudieron borrar.
     */
    fun limpiar(
        context: Context,
        diasAntiguedad: Int = 7,
        subdirs: List<String>? = SUBDIRS
    ): CleanupResult {
        // With days <= 0 the cutoff is Long.MAX_VALUE, so every file falls before it. With 7 days
        // the cutoff is now minus 604,800,000 ms.
        val cutoffMs = if (diasAntiguedad <= 0) Long.MAX_VALUE
            else System.currentTimeMillis() - TimeUnit.DAYS.toMillis(diasAntiguedad.toLong())

        var deletedCount = 0
        var freedBytes = 0L
        var errors = 0

        // A null list falls back to SUBDIRS.
        for (dirName in subdirs ?: SUBDIRS) {
            val dir = File(context.cacheDir, dirName)
            if (!dir.isDirectory) continue
            dir.listFiles()?.forEach { file ->
                if (!file.isFile) return@forEach
                // Si pedimos "borrar todo" (días <= 0), ignoramos la fecha; si no,
                // solo se borra lo más viejo que el cutoff.
                val ignoroFecha = diasAntiguedad <= 0
                // A file modified exactly at the cutoff is kept.
                if (!ignoroFecha && file.lastModified() >= cutoffMs) return@forEach
                // The size is read before deleting because File.length() returns 0 once the file
                // is gone.
                val size = file.length()
                if (file.delete()) {
                    deletedCount++
                    freedBytes += size
                } else {
                    // Files that delete() refuses are only counted and stay on disk for a later
                    // run.
                    errors++
                }
            }
        }

        return CleanupResult(deletedCount = deletedCount, freedBytes = freedBytes, errors = errors)
    }

    /**
     * Mensaje para mostrar al usuario después de limpiar.
     */
    fun mensajeResultado(res: CleanupResult, diasAntiguedad: Int): String {
        val mb = "%.2f".format(res.freedMb)
        // Zero deletions produce this message even when some files failed to delete.
        if (res.deletedCount == 0) return "No había archivos que limpiar."
        if (diasAntiguedad <= 0) {
            return "Se eliminaron ${res.deletedCount} archivo(s) (~$mb MB liberados)."
        }
        return "Se eliminaron ${res.deletedCount} archivo(s) de más de $diasAntiguedad días (~$mb MB)."
    }
}
