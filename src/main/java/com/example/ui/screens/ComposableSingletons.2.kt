/*
 * Holds fixed Compose content lambdas for a screen that reads label photos: a hint text item, a
 * loading row and the inner content of several buttons. Each value is built once as a property of
 * a nested object, so callers get the same lambda instance on every recomposition. The
 * LazyItemScope values need a lazy list item scope to run. The RowScope values fill a row-shaped
 * slot such as a Material 3 button's content. None holds state or takes input.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.TableChart
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ComposableSingletons {
    object OcrEtiquetaScreenKt {
        /**
         * The hint reads as secondary text: onSurfaceVariant colour, 13sp size and 18sp line
         * height. The colour comes from the current MaterialTheme when the item composes.
         */
        internal val itemDescription: @Composable LazyItemScope.() -> Unit = {
            Text(
                "Toma o elige una foto de la lista completa. El código puede llevar guiones (190-234-54 - $35): se corta por el precio, no por cada raya. Luego ves ese listado en el carrito.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
                lineHeight = 18.sp,
            )
        }

        /**
         * The null content description leaves screen readers with only the label text that
         * follows. The 18dp icon and 8dp spacer pattern repeats in the gallery and table buttons.
         */
        internal val takePhotoButtonContent: @Composable RowScope.() -> Unit = {
            Icon(
                Icons.Default.PhotoCamera,
                null,
                Modifier.size(18.dp),
            )
            Spacer(Modifier.size(8.dp))
            Text(
                "Tomar foto",
            )
        }

        internal val galleryButtonContent: @Composable RowScope.() -> Unit = {
            Icon(
                Icons.Default.PhotoLibrary,
                null,
                Modifier.size(18.dp),
            )
            Spacer(Modifier.size(8.dp))
            Text(
                "Galería",
            )
        }

        /**
         * The spinner and label share one row 10dp apart, centred vertically so the 22dp indicator
         * lines up with the 13sp text.
         */
        internal val readingItem: @Composable LazyItemScope.() -> Unit = {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // No progress value is passed, so the indicator spins indefinitely; the 2dp stroke
                // suits its small size.
                CircularProgressIndicator(
                    Modifier.size(22.dp),
                    strokeWidth = 2.dp,
                )
                Text(
                    "Leyendo en el teléfono…",
                    fontSize = 13.sp,
                )
            }
        }

        internal val tableButtonContent: @Composable RowScope.() -> Unit = {
            Icon(
                Icons.Default.TableChart,
                null,
                Modifier.size(18.dp),
            )
            Spacer(Modifier.size(8.dp))
            Text(
                "Meter todo en el carrito",
            )
        }

        /**
         * Text only, unlike the icon buttons around it.
         */
        internal val cartButtonContent: @Composable RowScope.() -> Unit = {
            Text(
                "Meter en el carrito",
            )
        }

        internal val viewFileButtonContent: @Composable RowScope.() -> Unit = {
            Text(
                "Ver ficha (aún no va a la PC)",
            )
        }

        /**
         * Uses a smaller 16dp icon and 6dp gap than the other icon buttons.
         */
        internal val registerButtonContent: @Composable RowScope.() -> Unit = {
            Icon(
                Icons.Default.Add,
                null,
                Modifier.size(16.dp),
            )
            Spacer(Modifier.size(6.dp))
            Text(
                "Registrar en la caja (después)",
            )
        }
    }
}
