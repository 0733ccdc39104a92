/*
 * Draws one order line with its name, codes, ordered and received counts, minus and plus buttons
 * and a status label; the buttons change the shared lineas state through ajustarRecibido.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.data.model.PedidoVerificacionLinea
import com.example.ui.theme.retailGreen
import com.example.ui.theme.retailWarn

@Composable
internal fun LineItemContent(
    linea: PedidoVerificacionLinea,
    pedida: Int,
    rec: Int,
    index: Int,
    lineas: MutableState<List<PedidoVerificacionLinea>>,
) {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(linea.nombre ?: "Producto", fontWeight = FontWeight.SemiBold)
        // Null codes are dropped, so a single code shows no separator and no codes gives empty
        // text.
        Text(
            listOfNotNull(linea.codigoPropio, linea.codigoProveedor).joinToString(" · "),
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text("Pedido $pedida · esta oleada $rec", style = MaterialTheme.typography.bodySmall)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The change is addressed by index, not by linea, with a delta of -1 or +1.
            IconButton(onClick = { lineas.ajustarRecibido(index, -1) }) { Text("−") }
            Text("$rec", modifier = Modifier.width(36.dp), fontWeight = FontWeight.Bold)
            IconButton(onClick = { lineas.ajustarRecibido(index, 1) }) { Text("+") }
            Spacer(Modifier.weight(1f))
            // For example, pedida 5 and rec 6 shows Completo, while pedida 0 shows no label at
            // all.
            if (rec >= pedida && pedida > 0) {
                Text("Completo", color = retailGreen, style = MaterialTheme.typography.labelMedium)
            } else if (rec in 1 until pedida) {
                Text(
                    "Faltan ${pedida - rec}",
                    color = retailWarn,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }
}
