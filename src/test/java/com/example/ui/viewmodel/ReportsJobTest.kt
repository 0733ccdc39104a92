package com.example.ui.viewmodel

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.testutil.StubServerRule
import com.example.testutil.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Reports and dashboard refresh, and their snapshot shown again when the PC is off. */
@RunWith(AndroidJUnit4::class)
class ReportsJobTest {
    @get:Rule
    val stub = StubServerRule(VmTestApp.TOKEN)
    private val server get() = stub.server
    private lateinit var vm: AdminViewModel

    @Before
    fun setUp() {
        vm = AdminViewModel(VmTestApp.app)
    }

    @Test
    fun liveReportsAreSavedAndRestoredOffline() {
        vm.refreshReports()
        waitUntil { vm.salesReport.value != null && !vm.loadingReports.value }
        vm.refreshDashboardResumen()
        waitUntil { vm.dashboardResumen.value != null }
        assertFalse(vm.snapshotFromCache.value)
        assertTrue(vm.isOnline.value)
        val ventas = vm.salesReport.value!!.montoTotal
        val dash = vm.dashboardResumen.value!!

        server.stop()
        // The app opened with the PC off shows the saved copies, marked as not live.
        val offline = AdminViewModel(VmTestApp.app)
        waitUntil { offline.dashboardResumen.value != null && offline.salesReport.value != null }
        assertEquals(ventas, offline.salesReport.value!!.montoTotal, 1e-9)
        assertEquals(dash, offline.dashboardResumen.value)
        assertTrue(offline.snapshotFromCache.value)
        assertTrue(offline.lastSnapshotAt.value > 0L)

        // A refresh that cannot reach the PC keeps them and stays marked as cached.
        offline.refreshReports()
        waitUntil { !offline.loadingReports.value }
        offline.refreshDashboardResumen()
        waitUntil { offline.snapshotFromCache.value }
        assertNotNull(offline.expenseReport.value)
        assertEquals(dash, offline.dashboardResumen.value)
        assertFalse(offline.isOnline.value)
    }
}
