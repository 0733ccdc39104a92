/*
 * Adds a product with a fixed count to Registro on the given coroutine scope, then either stores
 * the pair in a shared pending state or confirms with a vibration and a message.
 */
package com.example.ui.screens

import android.content.Context
import com.example.data.model.Product
import com.example.ui.components.vibrateScan
import com.example.ui.util.cantidadConUnidad
import com.example.ui.util.unidadCortaDe
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

        class AddRegistroLauncher(
        private val scope: CoroutineScope,
        private val viewModel: AdminViewModel,
        private val product: Product,
        private val count: Int,
        private val context: Context,
        private val pendingRegistroState: androidx.compose.runtime.MutableState<Pair<Product, Int>?>
    ) {
        fun launchAddRegistro() {
            scope.launch {
                val added = viewModel.addToRegistroConCantidad(product, count, false)
                // A refused add only sets the shared state to (product, count) and shows no
                // feedback; a later refusal overwrites an earlier pending pair.
                if (!added) pendingRegistroState.value = Pair(product, count)
                else {
                    vibrateScan(context)
                    viewModel.notifyUser("Agregado a Registro (${cantidadConUnidad(count, unidadCortaDe(product))}). Envíe a cotización desde Registro.")
                }
            }
        }
    }
