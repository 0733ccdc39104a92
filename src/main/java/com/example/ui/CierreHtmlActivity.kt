/*
 * Shows a saved HTML closing summary on a screen with a back button and a share action. The
 * companion's open builds an intent carrying a title and the file's absolute path. onCreate reads
 * that file once as UTF-8 text and hands the text to the composable screen. The screen renders the
 * HTML in a WebView with JavaScript turned off, or shows a fallback message when there is no text,
 * and it shows the share icon only when text exists.
 */
package com.example.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.example.ui.theme.MyApplicationTheme
import com.example.ui.util.DocumentShareHelper
import java.io.File

class CierreHtmlActivity : ComponentActivity() {
    companion object {
        const val EXTRA_TITLE = "cierre_html_title"
        const val EXTRA_FILE = "cierre_html_file"

        fun open(context: Context, file: File?, title: String) {
            val intent = Intent(context, CierreHtmlActivity::class.java).apply {
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(EXTRA_TITLE, title)
                // A null file just leaves the extra out, and the screen then shows the fallback
                // message.
                file?.let { putExtra(EXTRA_FILE, it.absolutePath) }
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or blank title falls back to the default label.
        val title = intent.getStringExtra(EXTRA_TITLE)?.takeIf { it.isNotBlank() } ?: "Tu cierre"
        // Only an existing regular file with at least one byte is kept, so a missing path, a
        // directory or an empty file all give null.
        val archivo = intent.getStringExtra(EXTRA_FILE)
            ?.let(::File)
            ?.takeIf { it.isFile && it.length() > 0L }
        // Any read error becomes null, so the screen shows the fallback text instead of crashing.
        val html = archivo?.let {
            try {
                it.readText(Charsets.UTF_8)
            } catch (e: Exception) {
                null
            }
        }

        setContent {
            MyApplicationTheme {
                CierreHtmlScreen(
                    title = title,
                    html = html,
                    onBack = { finish() },
                    onShare = {
                        archivo?.let {
                            // Shares the file on disk rather than the in-memory text, and does
                            // nothing when archivo is null.
                            DocumentShareHelper.shareFile(
                                context = this,
                                file = it,
                                mimeType = "text/html",
                                title = "Compartir cierre",
                            )
                        }
                    },
                )
            }
        }
    }
}

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
private fun CierreHtmlScreen(
    title: String,
    html: String?,
    onBack: () -> Unit,
    onShare: () -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver")
                    }
                },
                actions = {
                    if (!html.isNullOrBlank()) {
                        IconButton(onClick = onShare) {
                            Icon(Icons.Outlined.Share, contentDescription = "Compartir")
                        }
                    }
                },
            )
        },
    ) { padding ->
        when {
            // A null value covers a missing, empty or unreadable file, and a blank value covers
            // whitespace-only content.
            html.isNullOrBlank() -> {
                Text(
                    text = "Este cierre no se alcanzó a guardar en el celular. Enciende el PC de la tienda y espera un aviso nuevo: el resumen se copia aquí en cuanto llega.",
                    modifier = Modifier
                        .padding(padding)
                        .padding(20.dp),
                )
            }

            else -> {
                Box(
                    modifier = Modifier
                        .padding(padding)
                        .fillMaxSize(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The factory runs only when the view is first created, and with no update
                    // block the page is loaded just once for this branch.
                    AndroidView(
                        modifier = Modifier.fillMaxSize(),
                        factory = { context ->
                            WebView(context).apply {
                                // A default WebViewClient keeps link navigation inside this
                                // WebView instead of handing it to another app.
                                webViewClient = WebViewClient()
                                settings.javaScriptEnabled = false
                                // The HTML comes straight from the string, and about:blank as base
                                // gives relative references no file location to resolve against.
                                loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null)
                            }
                        },
                    )
                }
            }
        }
    }
}
