/*
 * Runs the APK update path against StubServerRule's server. ApkUpdateNotifier.checkIfDue finds a
 * build newer than BuildConfig.VERSION_CODE, notifies and records its version name.
 * ApkUpdateHelper.fetchBestAvailable returns the download path, file name and SHA-256. downloadApk
 * then writes the file into an updates directory, reporting progress and checking the digest. The
 * other tests cover a found version still reported after the server stops, and a download whose
 * digest doesn't match being returned as null and deleted.
 */
package com.example.sync

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.BuildConfig
import com.example.testutil.StubServerRule
import com.example.ui.util.ApkUpdateHelper
import com.example.ui.viewmodel.AdminViewModel
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ApkUpdateTest {
    @get:Rule val stub = StubServerRule()
    private val server get() = stub.server

    @Test
    fun newerApkIsFoundDownloadedAndChecked() = runBlocking {
        val check = ApkUpdateNotifier.checkIfDue(appContext, force = true)
        assertTrue(check.available)
        assertTrue(check.versionCode > BuildConfig.VERSION_CODE)
        assertTrue(check.didNotify)
        assertEquals(check.versionName, ApkUpdateNotifier.pendingVersionName(appContext))

        val info = ApkUpdateHelper.fetchBestAvailable(appContext)!!
        var last = 0L
        // The callback's first argument is the byte count so far, so after the download the last
        // value seen must equal the file length.
        val file = ApkUpdateHelper.downloadApk(appContext, AdminViewModel(appContext as Application), info.downloadPath!!, info.filename!!, info.sha256) { b, _ -> last = b }

        assertNotNull(file)
        assertEquals(file!!.length(), last)
        // Lowercase two-digit hex per byte, the form info.sha256 is compared in.
        val sha = MessageDigest.getInstance("SHA-256").digest(file.readBytes()).joinToString("") { "%02x".format(it) }
        assertEquals(info.sha256, sha)
        assertEquals("updates", file.parentFile!!.name)
    }

    @Test
    fun aPendingUpdateOutlivesACheckWhileThePcIsOff() = runBlocking {
        val found = ApkUpdateNotifier.checkIfDue(appContext, force = true)
        server.stop()
        // The server is down, yet the check still reports available, with the version name the
        // first check recorded.
        assertTrue(ApkUpdateNotifier.checkIfDue(appContext, force = true).available)
        assertEquals(found.versionName, ApkUpdateNotifier.pendingVersionName(appContext))
    }

    @Test
    fun aDownloadThatDoesNotMatchItsChecksumIsDropped() = runBlocking {
        val info = ApkUpdateHelper.fetchBestAvailable(appContext)!!
        // Sixty-four zeros is a well-formed hex SHA-256 that the downloaded bytes won't match.
        // After the mismatch nothing may remain at cacheDir/updates/x.apk.
        val file = ApkUpdateHelper.downloadApk(appContext, AdminViewModel(appContext as Application), info.downloadPath!!, "x.apk", "0".repeat(64)) { _, _ -> }
        assertNull(file)
        assertFalse(java.io.File(appContext.cacheDir, "updates/x.apk").exists())
    }
}
