/*
 * Tests the Registro session in AdminViewModel. An export with products from different suppliers
 * is refused, and nothing is sent or dropped. A minus step at quantity one removes the line, and
 * undo restores it. Products are built locally, and every add goes through VmTestApp.call, which
 * must return true.
 */
package com.example.ui.viewmodel

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.model.Product
import com.example.testutil.StubServerRule
import com.example.testutil.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Registro session: the export refusing mixed suppliers, and minus at one removing the line with undo (the list screen's calls). */
@RunWith(AndroidJUnit4::class)
class RegistroJobTest {
    @get:Rule
    val stub = StubServerRule(VmTestApp.TOKEN)
    private val server get() = stub.server
    private lateinit var vm: AdminViewModel

    @Before
    fun setUp() {
        vm = AdminViewModel(VmTestApp.app)
    }

    /**
     * Builds a product with stock 4 and minimum 1 so that only the id, name, code and supplier
     * vary.
     */
    private fun product(id: Int, nombre: String, codigo: String) =
        Product(id = id, nombre = nombre, codigoPropio = codigo, stockActual = 4.0, stockMinimo = 1.0)

    @Test
    fun exportRefusesMixedSuppliers() {
        // Supplier 1 here and supplier 3 on the next line make the session mixed.
        assertTrue(VmTestApp.call(vm) { vm.addToRegistro(product(1, "Martillo", "HER-001").copy(idProveedor = 1)) })
        assertTrue(VmTestApp.call(vm) { vm.addToRegistro(product(5, "Cable", "ELE-001").copy(idProveedor = 3)) })
        waitUntil { vm.registroEntries.value.size == 2 }
        val (ok, msg) = VmTestApp.result<Pair<Boolean, String>> { done -> vm.exportRegistroToPc(null, true) { o, m -> done(o to m) } }
        assertFalse(ok)
        // The refusal message starts with "Proveedores mezclados", and the check uses that prefix.
        assertTrue(msg, msg.startsWith("Proveedores mezclados"))
        // A refused export sends nothing to the server and leaves both local entries in place.
        assertTrue(server.data.registros.isEmpty())
        assertEquals(2, vm.registroEntries.value.size)
    }

    @Test
    fun minusAtOneRemovesTheLineWithUndo() {
        assertTrue(VmTestApp.call(vm) { vm.addToRegistro(product(12, "Tornillo para madera 1 1/2 caja 100", "TOR-001")) })
        waitUntil { vm.registroEntries.value.size == 1 }
        // A single add gives quantity 1, as the final check shows, so -1 takes the line to zero
        // and removes it.
        vm.adjustRegistroCantidad(vm.registroEntries.value.single().id, -1)
        waitUntil { vm.registroEntries.value.isEmpty() }
        assertTrue(vm.registroCanUndo.value)
        vm.undoRegistro()
        waitUntil { vm.registroEntries.value.size == 1 }
        // Undo brings the line back with its quantity of 1.
        assertEquals(1, vm.registroEntries.value.single().cantidad)
    }
}
