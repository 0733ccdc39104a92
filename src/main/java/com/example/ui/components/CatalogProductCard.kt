/*
 * Renders one catalog product as a card, top to bottom: a square image area, then the name, code,
 * prices, stock line and an optional add button. Taps are routed by which callbacks are non-null.
 * The image area opens the image viewer when there is an image and `onImagenClick`, and otherwise
 * falls back to `onCardClick`. The name text also responds to `onCardClick`. `money` formats every
 * price, and `mostrarCompra` chooses between a purchase-plus-sale layout and a sale-only layout.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ImageNotSupported
import androidx.compose.material.icons.filled.ZoomIn
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.example.ui.theme.retailGreen
import com.example.ui.util.ProductImageStore
import java.text.NumberFormat

/**
 * Tarjeta compacta de producto. Muestra imagen, nombre, precios (venta y,
 * si se pide, compra), stock y un botón para agregar.
 */
@Composable
fun CatalogProductCard(
    nombre: String,
    codigo: String,
    imagen: Any?,
    precioVenta: Double,
    precioCompra: Double?,
    stockLabel: String,
    money: NumberFormat,
    mostrarCompra: Boolean,
    agregarHabilitado: Boolean,
    textoAgregar: String = "Agregar",
    stockAlerta: Boolean = false,
    onAgregar: (() -> Unit)?,
    onImagenClick: ((String) -> Unit)?,
    onCardClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // Read during composition because `LocalContext` is a composition local;
    // `ImageRequest.Builder` needs this Android context to build the request further down.
    val context = LocalContext.current

    // The caller's `modifier` comes first and `fillMaxWidth` is appended, so caller sizing or
    // padding combines with full-width layout rather than replacing it.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            // Imagen cuadrada arriba
            val imageClick = Modifier.then(
                if (imagen != null && onImagenClick != null) {
                    // An image tap takes precedence. When both the image and the zoom callback
                    // exist, the callback receives the `imagen` model converted by
                    // `ProductImageStore.coilUriString`, not the raw object.
                    Modifier.clickable { onImagenClick(ProductImageStore.coilUriString(imagen)) }
                } else if (onCardClick != null) {
                    // Without an image or zoom callback, a tap on the picture behaves like a card
                    // tap. If neither callback exists, no clickable is added, so there is no
                    // ripple or touch target.
                    Modifier.clickable(onClick = onCardClick)
                } else Modifier
            )
            // `aspectRatio(1f)` makes the height equal the width, so a 160dp-wide card always gets
            // a 160dp square. The surfaceVariant background shows while the image loads or when
            // there is none.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .then(imageClick),
                contentAlignment = Alignment.Center
            ) {
                if (imagen != null) {
                    // `size(400)` asks Coil to decode at about 400 px instead of full resolution,
                    // which keeps memory low in grids. `Crop` fills the square and trims the edges
                    // of non-square pictures.
                    AsyncImage(
                        model = ImageRequest.Builder(context)
                            .data(imagen)
                            .size(400)
                            .crossfade(true)
                            .build(),
                        contentDescription = nombre,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                    // The zoom badge appears only when an image tap really opens the image, which
                    // matches the first branch of `imageClick` because `imagen` is already
                    // non-null here.
                    if (onImagenClick != null) {
                        // Modifier order matters. The outer 8dp padding offsets the badge from the
                        // corner, then 18dp size, clip and the translucent background apply, and
                        // the inner 2dp padding shrinks the glyph to 14dp inside the dark square.
                        Icon(
                            Icons.Default.ZoomIn,
                            contentDescription = "Ampliar",
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .padding(8.dp)
                                .size(18.dp)
                                .clip(RoundedCornerShape(4.dp))
                                .background(Color.Black.copy(alpha = 0.45f))
                                .padding(2.dp),
                            tint = Color.White
                        )
                    }
                } else {
                    // Placeholder shown when `imagen` is null. It has a null `contentDescription`
                    // because it carries no product information.
                    Icon(
                        Icons.Default.ImageNotSupported,
                        contentDescription = null,
                        modifier = Modifier.size(40.dp),
                        tint = MaterialTheme.colorScheme.outline
                    )
                }
            }

            Column(
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                // Setting both `minLines` and `maxLines` to 2 always reserves two lines, so cards
                // with short and long names keep the same height in a grid. Longer names end with
                // an ellipsis.
                Text(
                    nombre,
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 13.sp,
                    maxLines = 2,
                    minLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    modifier = if (onCardClick != null) Modifier.clickable(onClick = onCardClick) else Modifier
                )
                // A blank code, meaning empty or whitespace only, is replaced by a fixed
                // placeholder so the row never collapses.
                Text(
                    text = codigo.ifBlank { "S/C" },
                    fontSize = 11.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // In purchase mode the purchase price is emphasised and the sale price is
                // secondary. A null `precioCompra` is formatted as 0.0, so a zero amount is shown
                // rather than hiding the line.
                if (mostrarCompra) {
                    Text(
                        "Compra ${money.format(precioCompra ?: 0.0)}",
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        color = retailGreen
                    )
                    Text(
                        "Venta ${money.format(precioVenta)}",
                        fontSize = 11.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                } else {
                    // Sale-only layout, with the sale price as the single highlighted amount.
                    Text(
                        money.format(precioVenta),
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.Bold,
                        fontSize = 14.sp
                    )
                }
                // The text comes from the caller as is, and `stockAlerta` only switches its colour
                // to the theme's error colour.
                Text(
                    stockLabel,
                    fontSize = 11.sp,
                    color = if (stockAlerta) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant
                )
                // A null `onAgregar` removes the button and its spacer entirely. A false
                // `agregarHabilitado` keeps the button visible but disabled.
                if (onAgregar != null) {
                    Spacer(Modifier.height(4.dp))
                    Button(
                        onClick = onAgregar,
                        modifier = Modifier.fillMaxWidth().height(36.dp),
                        enabled = agregarHabilitado,
                        contentPadding = PaddingValues(horizontal = 8.dp)
                    ) {
                        // The icon is decorative, so the button's accessible label comes from
                        // `textoAgregar`.
                        Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(16.dp))
                        Spacer(Modifier.size(4.dp))
                        Text(textoAgregar, fontSize = 12.sp)
                    }
                }
            }
        }
    }
}
