/*
 * Checks SnapshotStore's JSON files on disk. The dashboard, sales report and per-investor panel
 * are written, read back, timestamped and cleared. Reading accepts booleans sent as numbers or
 * strings and returns null for a truncated file. clearAll runs before each test, so no file left
 * by another test is read.
 */
package com.example.data.local

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.model.DashboardResumen
import com.example.data.model.Inversor
import com.example.data.model.InvestorMobilePanelResponse
import com.example.data.model.InvestorMobileStockItem
import com.example.data.model.ReporteMontoLine
import com.example.data.model.SalesReport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File

@RunWith(AndroidJUnit4::class)
class SnapshotStoreTest {
    private val ctx: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun clean() = SnapshotStore.clearAll(ctx)

    @Test
    fun reportAndInvestorSnapshotsAreSavedAndReadBack() {
        SnapshotStore.saveDashboard(ctx, DashboardResumen(success = true, fecha = "2026-12-16", agotados = 3))
        // One line gives total and the other gives monto; both count toward montoTotal below:
        // 120.5 + 30.0 = 150.5.
        SnapshotStore.saveSales(ctx, SalesReport(ventas = listOf(ReporteMontoLine(total = 120.5), ReporteMontoLine(monto = 30.0))))
        val panel = InvestorMobilePanelResponse(
            success = true,
            inversor = Inversor(id = 7, nombre = "Ana", esDueno = true),
            productos = listOf(InvestorMobileStockItem(id = 11, nombre = "Tornillo", stock = 4.0, esTuyo = true)),
        )
        SnapshotStore.saveInvestorPanel(ctx, 7, panel)

        assertEquals(3, SnapshotStore.loadDashboard(ctx)?.agotados)
        assertEquals(150.5, SnapshotStore.loadSales(ctx)!!.montoTotal, 1e-9)
        // Whole-object equality: every panel field must survive the save and load.
        assertEquals(panel, SnapshotStore.loadInvestorPanel(ctx, 7))
        // Each investor has its own file.
        assertNull(SnapshotStore.loadInvestorPanel(ctx, 8))
        // savedAt is above zero after a save and returns to 0 once clearAll has removed the files,
        // as checked below.
        assertTrue(SnapshotStore.savedAt(ctx, SnapshotStore.investorPanelKey(7)) > 0L)

        SnapshotStore.clearAll(ctx)
        assertNull(SnapshotStore.loadDashboard(ctx))
        assertEquals(0L, SnapshotStore.savedAt(ctx, SnapshotStore.KEY_DASHBOARD))
    }

    @Test
    fun snapshotWithNumericBooleansIsReadAndABrokenOneIsNull() {
        // The PC sends SQLite flags as 0/1; the snapshot keeps whatever the server sent.
        File(SnapshotStore.dir(ctx), "investor_panel_5.json").writeText(
            """{"success":1,"inversor":{"id":5,"nombre":"Luis","es_dueno":0,"es_cien_porciento":"1"}}"""
        )
        // For id 5 the load reads investor_panel_5.json, the file written by hand above.
        val panel = SnapshotStore.loadInvestorPanel(ctx, 5)!!
        assertEquals(true, panel.success)
        // A 0 reads as false, while the number 1 and the string "1" both read as true.
        assertEquals(false, panel.inversor?.esDueno)
        assertEquals(true, panel.inversor?.esCienPorciento)

        // The JSON is cut off mid-value; the load gives null instead of throwing.
        File(SnapshotStore.dir(ctx), "dashboard.json").writeText("""{"success":true,"agotados":""")
        assertNull(SnapshotStore.loadDashboard(ctx))
    }
}
