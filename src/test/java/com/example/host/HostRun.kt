package com.example.host

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.platform.app.InstrumentationRegistry
import com.example.MainActivity
import org.junit.Assume.assumeTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command's host (start.sh): runs MainActivity under Robolectric against the stubs/ server
 * already listening on 127.0.0.1:STUB_PORT, and for each screen named in HOST_SCREENS prints the text
 * on screen and saves a PNG of it in HOST_OUT (default target/host).
 *
 * Screens: gate, dashboard, inventory, operacion, insights, mas, ajustes, or a notification extra:
 * open_venta_nueva=<venta id>, open_cola_whatsapp, open_cierre_caja, open_ruta_reposicion,
 * open_recepcion, open_product_id=<id>, open_ajustes_apk. HOST_LOGIN is "user:password" (default
 * admin:admin123) or "inversor:<id>:<pin>". Skipped when HOST_SCREENS is not set (the test run).
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h820dp-xhdpi")
class HostRun {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun show() {
        val screens = System.getenv("HOST_SCREENS")?.split(' ', ',')?.filter { it.isNotBlank() }
        assumeTrue(!screens.isNullOrEmpty())
        val port = System.getenv("STUB_PORT") ?: "8082"
        val token = System.getenv("STUB_TOKEN") ?: "secret-token"
        val login = (System.getenv("HOST_LOGIN") ?: "admin:admin123").split(':')
        val out = File(System.getenv("HOST_OUT") ?: "target/host").apply { mkdirs() }
        rule.mainClock.autoAdvance = false
        val app = AppDriver(rule)
        val onlyGate = screens!!.all { it == "gate" }
        if (!onlyGate) {
            // Points the app at the server through its own prefs, as Ajustes saves them; the view
            // model reads them when NavigationRoot starts after the splash.
            rule.activity.getSharedPreferences("admin_mobile_prefs", Context.MODE_PRIVATE).edit()
                .putString("host", "127.0.0.1").putString("port", port).putString("token", token)
                .putBoolean("use_https", false).commit()
        }
        app.passSplash()
        if (!onlyGate) {
            app.waitFor("gate_login")
            if (login[0] == "inversor") {
                app.loginInvestor(login[1].toInt(), login[2])
                app.waitGone("catalog_gate")
            } else {
                app.loginStaff(login[0], login[1])
                app.firstSync()
            }
        }
        for (screen in screens) {
            if (screen != "gate") open(app, screen)
            app.advance(1_500)
            println("===== $screen =====")
            app.screenText().forEach { println(it) }
            val png = File(out, "${screen.replace('=', '_')}.png")
            savePng(png)
            println("(PNG: ${png.path})")
        }
    }

    private fun open(app: AppDriver, screen: String) {
        // Back to the tabs first: closes whatever the previous screen opened.
        repeat(6) {
            if (!app.exists("app_bottom_bar")) {
                rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
                app.advance(200)
            }
        }
        val (name, value) = screen.split('=', limit = 2).let { it[0] to it.getOrNull(1) }
        when {
            name == "ajustes" -> {
                app.click("nav_tab_mas")
                app.click("Ajustes")
            }
            name.startsWith("open_") -> {
                val intent = Intent(rule.activity, MainActivity::class.java)
                when (name) {
                    "open_product_id" -> intent.putExtra(name, value?.toInt() ?: 1)
                    "open_venta_nueva" -> intent.putExtra(name, true).putExtra("venta_id", value?.toInt() ?: 1)
                    else -> intent.putExtra(name, true)
                }
                rule.runOnUiThread { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(rule.activity, intent) }
            }
            else -> app.click("nav_tab_$name")
        }
    }

    private fun savePng(file: File) {
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { view.draw(Canvas(bitmap)) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
