/*
 * Holds ready-made composable lambdas for the HojaPedidoProveedorScreen UI: text labels, icons,
 * and icon-plus-label button bodies. Each one is stored in a val, so every caller shares a single
 * lambda instance instead of building a new one. Members typed RowScope.() -> Unit plug into
 * Row-based slots such as Material 3 button content. Members typed () -> Unit fit slots with no
 * receiver, such as titles and icon buttons. Destructive actions take the retailDanger color.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.DocumentScanner
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.TableChart
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.ui.theme.retailDanger
import com.example.ui.theme.retailGreen

@Suppress("unused")
object ComposableSingletons {
    /**
     * The nested object groups this screen's lambdas, which are read as
     * ComposableSingletons.HojaPedidoProveedorScreen.name.
     */
    object HojaPedidoProveedorScreen {
        /**
         * The RowScope receiver lets this be passed directly to a slot typed RowScope.() -> Unit
         * without wrapping it.
         */
        val closeTextButton: @Composable() (RowScope.() -> Unit) = @Composable {
            Text("Cerrar")
        }
        val pdfReadyText: @Composable() (() -> Unit) = @Composable {
            Text("PDF listo")
        }
        /**
         * Bold text in retailDanger marks the confirming side of a destructive choice, while
         * cancelTextButton keeps the default styling.
         */
        val deleteTextButton: @Composable() (RowScope.() -> Unit) = @Composable {
            Text("Borrar", fontWeight = FontWeight.Bold, color = retailDanger)
        }
        val cancelTextButton: @Composable() (RowScope.() -> Unit) = @Composable {
            Text("Cancelar")
        }
        val deleteAllText: @Composable() (() -> Unit) = @Composable {
            Text("Borrar toda la hoja")
        }
        val deleteAllTextButton: @Composable() (RowScope.() -> Unit) = @Composable {
            Text("Borrar todo", fontWeight = FontWeight.Bold, color = retailDanger)
        }
        /**
         * This has the same content as cancelTextButton but is a separate instance.
         */
        val cancelDeleteAllTextButton: @Composable() (RowScope.() -> Unit) = @Composable {
            Text("Cancelar")
        }
        /**
         * The white tint shows only against a darker background, and the same holds for the next
         * two icons.
         */
        val backIcon: @Composable() (() -> Unit) = @Composable {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, "Volver", tint = Color.White)
        }
        val scanIcon: @Composable() (() -> Unit) = @Composable {
            Icon(Icons.Default.QrCodeScanner, "Escanear", tint = Color.White)
        }
        val readLabelIcon: @Composable() (() -> Unit) = @Composable {
            Icon(Icons.Default.DocumentScanner, "Leer etiqueta", tint = Color.White)
        }
        val supplierText: @Composable() (() -> Unit) = @Composable {
            Text("Proveedor")
        }
        val rowButtonContent: @Composable() (RowScope.() -> Unit) = @Composable {
            // The description is null because the Text beside it already provides the label for
            // accessibility services.
            Icon(Icons.Default.Add, contentDescription = null)
            // The 6.dp gap between icon and label is repeated in the three button bodies that
            // follow.
            Spacer(modifier = Modifier.width(6.dp))
            Text("Fila")
        }
        val deleteAllRowContent: @Composable() (RowScope.() -> Unit) = @Composable {
            Icon(Icons.Default.DeleteSweep, contentDescription = null, tint = retailDanger)
            Spacer(modifier = Modifier.width(6.dp))
            Text("Borrar todo", color = retailDanger)
        }
        val pdfButtonContent: @Composable() (RowScope.() -> Unit) = @Composable {
            // The icon is set to 18.dp, smaller than the Material default size used by the Add
            // icon above.
            Icon(Icons.Default.PictureAsPdf, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(modifier = Modifier.width(6.dp))
            Text("PDF")
        }
        val excelButtonContent: @Composable() (RowScope.() -> Unit) = @Composable {
            Icon(Icons.Default.TableChart, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(modifier = Modifier.width(6.dp))
            Text("Excel")
        }
        val infoIcon: @Composable() (() -> Unit) = @Composable {
            // As an icon-only body, this supplies its own contentDescription so screen readers
            // have something to announce.
            Icon(Icons.Default.Info, contentDescription = "Más información", modifier = Modifier.size(18.dp), tint = retailGreen)
        }
        val deleteRowIcon: @Composable() (() -> Unit) = @Composable {
            Icon(Icons.Default.Delete, contentDescription = "Borrar fila", modifier = Modifier.size(18.dp), tint = retailDanger)
        }
        /**
         * The white text differs from the other text buttons here, which take the theme's default
         * color.
         */
        val doneTextButton: @Composable() (RowScope.() -> Unit) = @Composable {
            Text("Listo", color = Color.White)
        }
    }
}
