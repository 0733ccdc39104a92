package com.example.ui.viewmodel

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.model.Product
import com.example.testutil.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Registro session: add, ± quantity, remove with undo, export to the PC (the list screen's calls). */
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

    private fun product(id: Int, nombre: String, codigo: String) =
        Product(id = id, nombre = nombre, codigoPropio = codigo, stockActual = 4.0, stockMinimo = 1.0)

    @Test
    fun addAdjustRemoveAndUndo() {
        val brocha = product(11, "Brocha de 3 pulgadas", "PIN-002")
        assertTrue(VmTestApp.call(vm) { vm.addToRegistro(brocha) })
        VmTestApp.waitUntil { vm.registroEntries.value.size == 1 }
        // The same product again is a duplicate until the user confirms it.
        assertFalse(VmTestApp.call(vm) { vm.addToRegistro(brocha) })
        assertTrue(VmTestApp.call(vm) { vm.addToRegistro(brocha, confirmedDuplicate = true) })
        VmTestApp.waitUntil { vm.registroEntries.value.single().cantidad == 2 }
        val id = vm.registroEntries.value.single().id

        vm.adjustRegistroCantidad(id, +1)
        VmTestApp.waitUntil { vm.registroEntries.value.single().cantidad == 3 }
        vm.adjustRegistroCantidad(id, -1)
        VmTestApp.waitUntil { vm.registroEntries.value.single().cantidad == 2 }
        vm.undoRegistro()
        VmTestApp.waitUntil { vm.registroEntries.value.single().cantidad == 3 }

        vm.removeRegistroEntry(id)
        VmTestApp.waitUntil { vm.registroEntries.value.isEmpty() }
        assertTrue(vm.registroCanUndo.value)
        vm.undoRegistro()
        VmTestApp.waitUntil { vm.registroEntries.value.size == 1 }
        assertEquals("Brocha de 3 pulgadas", vm.registroEntries.value.single().nombre)

        val (ok, msg) = VmTestApp.result<Pair<Boolean, String>> { done -> vm.exportRegistroToPc(null, true) { o, m -> done(o to m) } }
        assertTrue(msg, ok)
        // The PC received the line; the phone's list drops what was sent.
        val recibido = server.data.registros.single()
        assertEquals(3.0, (((recibido["items"] as List<*>).single() as Map<*, *>)["cantidad"] as Number).toDouble(), 0.0)
        VmTestApp.waitUntil { vm.registroEntries.value.isEmpty() }
    }

    @Test
    fun exportRefusesMixedSuppliers() {
        assertTrue(VmTestApp.call(vm) { vm.addToRegistro(product(1, "Martillo", "HER-001").copy(idProveedor = 1)) })
        assertTrue(VmTestApp.call(vm) { vm.addToRegistro(product(5, "Cable", "ELE-001").copy(idProveedor = 3)) })
        VmTestApp.waitUntil { vm.registroEntries.value.size == 2 }
        val (ok, msg) = VmTestApp.result<Pair<Boolean, String>> { done -> vm.exportRegistroToPc(null, true) { o, m -> done(o to m) } }
        assertFalse(ok)
        assertTrue(msg, msg.startsWith("Proveedores mezclados"))
        assertTrue(server.data.registros.isEmpty())
        assertEquals(2, vm.registroEntries.value.size)
    }

    @Test
    fun minusAtOneRemovesTheLineWithUndo() {
        assertTrue(VmTestApp.call(vm) { vm.addToRegistro(product(12, "Tornillo para madera 1 1/2 caja 100", "TOR-001")) })
        VmTestApp.waitUntil { vm.registroEntries.value.size == 1 }
        vm.adjustRegistroCantidad(vm.registroEntries.value.single().id, -1)
        VmTestApp.waitUntil { vm.registroEntries.value.isEmpty() }
        assertTrue(vm.registroCanUndo.value)
        vm.undoRegistro()
        VmTestApp.waitUntil { vm.registroEntries.value.size == 1 }
        assertEquals(1, vm.registroEntries.value.single().cantidad)
    }
}
