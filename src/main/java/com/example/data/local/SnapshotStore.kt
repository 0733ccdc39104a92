/*
 * Keeps the latest copy of each report as a JSON file named after a key inside a snapshots folder
 * under the app's files directory. Each save method turns its object into JSON with the shared
 * Moshi instance and passes the text to write. Each load method passes the model class to read,
 * which parses the file back or returns null. Investor snapshots are keyed per id, so every
 * investor gets its own panel and analysis file. The other four reports each use one fixed key, so
 * every save replaces the previous copy. savedAt reports a file's modification time as its save
 * time, and clearAll empties the folder.
 */
package com.example.data.local

import android.content.Context
import com.example.data.model.DashboardResumen
import com.example.data.model.ExpenseReport
import com.example.data.model.IncomeReport
import com.example.data.model.InvestorMobileAnalysisResponse
import com.example.data.model.InvestorMobilePanelResponse
import com.example.data.model.SalesReport
import com.example.data.remote.BooleanNumberJsonAdapter
import com.squareup.moshi.Moshi
import java.io.File

/**
 * Persistencia en archivos JSON (filesDir/snapshots) de los reportes.
 */
object SnapshotStore {

    /**
     * Built lazily on the first save or load, then shared by every adapter lookup below.
     */
    private val moshi by lazy { BooleanNumberJsonAdapter.moshi() }

    /**
     * mkdirs runs on every call and its result is ignored, so callers get a usable folder even
     * after it has been removed.
     */
    fun dir(context: Context): File =
        File(context.filesDir, "snapshots").apply { mkdirs() }

    /** Momento (epochMs) en que se guardó la instantánea, o 0 si no existe. */
    fun savedAt(context: Context, key: String): Long {
        // Uses the same path rule as write and read, so key "sales" checks snapshots/sales.json.
        val f = File(dir(context), "$key.json")
        // isFile is false for a missing file or a directory, and both cases give 0.
        return if (f.isFile) f.lastModified() else 0L
    }

    /** Borra todas las instantáneas. */
    fun clearAll(context: Context) {
        // listFiles returns null if the folder cannot be listed, so nothing is deleted; a failed
        // delete of one file is skipped.
        dir(context).listFiles()?.forEach { it.delete() }
    }

    // ── Reporte de inversionistas ──────────────────────────────────────────
    fun investorPanelKey(id: Int) = "investor_panel_$id"
    /**
     * For id 5 this gives investor_analysis_5.json; the different prefix keeps an id's panel and
     * analysis apart.
     */
    fun investorAnalysisKey(id: Int) = "investor_analysis_$id"

    fun saveInvestorPanel(context: Context, id: Int, data: InvestorMobilePanelResponse) =
        write(context, investorPanelKey(id),
            moshi.adapter(InvestorMobilePanelResponse::class.java).toJson(data))
    fun loadInvestorPanel(context: Context, id: Int): InvestorMobilePanelResponse? =
        read(context, investorPanelKey(id), InvestorMobilePanelResponse::class.java)

    fun saveInvestorAnalysis(context: Context, id: Int, data: InvestorMobileAnalysisResponse) =
        write(context, investorAnalysisKey(id),
            moshi.adapter(InvestorMobileAnalysisResponse::class.java).toJson(data))
    fun loadInvestorAnalysis(context: Context, id: Int): InvestorMobileAnalysisResponse? =
        read(context, investorAnalysisKey(id), InvestorMobileAnalysisResponse::class.java)

    // ── Dashboard / ventas ─────────────────────────────────────────────────
    fun saveDashboard(context: Context, data: DashboardResumen) =
        write(context, KEY_DASHBOARD, moshi.adapter(DashboardResumen::class.java).toJson(data))
    fun loadDashboard(context: Context): DashboardResumen? =
        read(context, KEY_DASHBOARD, DashboardResumen::class.java)

    fun saveSales(context: Context, data: SalesReport) =
        write(context, KEY_SALES, moshi.adapter(SalesReport::class.java).toJson(data))
    fun loadSales(context: Context): SalesReport? =
        read(context, KEY_SALES, SalesReport::class.java)

    fun saveExpenses(context: Context, data: ExpenseReport) =
        write(context, KEY_EXPENSES, moshi.adapter(ExpenseReport::class.java).toJson(data))
    fun loadExpenses(context: Context): ExpenseReport? =
        read(context, KEY_EXPENSES, ExpenseReport::class.java)

    fun saveIncomes(context: Context, data: IncomeReport) =
        write(context, KEY_INCOMES, moshi.adapter(IncomeReport::class.java).toJson(data))
    fun loadIncomes(context: Context): IncomeReport? =
        read(context, KEY_INCOMES, IncomeReport::class.java)

    // ── Helpers ────────────────────────────────────────────────────────────
    private fun write(context: Context, key: String, json: String) {
        try {
            // writeText overwrites any earlier snapshot under the same key in full.
            File(dir(context), "$key.json").writeText(json, Charsets.UTF_8)
        } catch (e: Exception) {
        }
    }

    private fun <T> read(context: Context, key: String, type: Class<T>): T? {
        return try {
            val f = File(dir(context), "$key.json")
            // Returns before parsing when no snapshot exists under this key.
            if (!f.isFile) return null
            moshi.adapter(type).fromJson(f.readText(Charsets.UTF_8))
        } catch (e: Exception) {
            null
        }
    }

    /**
     * These are file names without the .json suffix; they can also be passed to savedAt.
     */
    const val KEY_DASHBOARD = "dashboard"
    const val KEY_SALES = "sales"
    const val KEY_EXPENSES = "expenses"
    const val KEY_INCOMES = "incomes"
}
