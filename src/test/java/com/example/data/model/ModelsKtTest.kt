/*
 * Tests two extensions on InvestorMobilePanelResponse. enrichWithCache fills product fields from
 * the local catalog. historialInversionOFallback rebuilds a per-day history from the panel's own
 * products. Both are pure calculations on data objects, with no database or network.
 */
package com.example.data.model

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** Investor-panel rules: cache enrichment and the day history rebuilt from productos[]. */
@RunWith(AndroidJUnit4::class)
class ModelsKtTest {
    @Test
    fun enrichWithCacheFillsMissingValuesAndSetsEveryStockField() {
        // The server sent stockActual but neither stock nor a purchase price.
        val panel = InvestorMobilePanelResponse(
            success = true,
            productos = listOf(InvestorMobileStockItem(id = 11, stock = null, stockActual = 4.0, precioCompra = null)),
        )
        val cached = listOf(Product(id = 11, nombre = "Tornillo", precioCompra = 7.0, imagenUrl = "fotos/11.jpg", categoria = "T"))
        // Matching is by id: item 11 takes price, image and category from cached product 11.
        val item = panel.enrichWithCache(cached).productos!!.single()
        // All three stock fields end up as 4.0, copied from the only one the server sent.
        assertEquals(4.0, item.stock!!, 0.0)
        assertEquals(4.0, item.stockActual!!, 0.0)
        assertEquals(4.0, item.cantidadInicial!!, 0.0)
        assertEquals(7.0, item.precioCompra!!, 0.0)
        assertEquals("fotos/11.jpg", item.imagenUrl)
        assertEquals("T", item.categoria)
    }

    @Test
    fun historialFallbackRebuildsEachDayOpeningAndClosingNewestFirst() {
        val panel = InvestorMobilePanelResponse(
            success = true,
            stockValorCompra = 80.0,
            stockPiezas = 5.0,
            productos = listOf(
                InvestorMobileStockItem(id = 1, codigo = "A", stock = 2.0, precioCompra = 10.0, precioVenta = 15.0,
                    categoria = "X", esTuyo = true, fechaCreacion = "2026-12-10 10:00:00"),
                InvestorMobileStockItem(id = 2, codigo = "B", stock = 3.0, precioCompra = 20.0, precioVenta = 30.0,
                    categoria = "Y", esTuyo = true, fechaCreacion = "2026-12-12"),
            ),
        )
        // Two owned products created on different days give source "altas" and two days, newest
        // first.
        val hist = panel.historialInversionOFallback(50.0)
        assertEquals("altas", hist.fuente)
        val (d12, d10) = hist.dias!!
        assertEquals("2026-12-12", d12.fecha)
        // The day's load is stock × purchase price of the products created that day: 3 × 20.0 =
        // 60.0.
        assertEquals(60.0, d12.cargaste!!, 0.0)
        assertEquals(15.0, d12.gananciaSiVende!!, 0.0)
        assertEquals(listOf("B"), d12.codigos)
        assertEquals("Y", d12.categoria)
        // The day of product B opens with what the earlier day closed (2 pieces worth 20.0). It
        // closes at opening plus the day's load: 20.0 + 60.0 = 80.0 and 2 + 3 = 5 pieces.
        assertEquals(listOf(20.0, 2.0, 80.0, 5.0), listOf(d12.aperturaInvertido, d12.aperturaPz, d12.cierreInvertido, d12.cierrePz))
        assertEquals(listOf(1, 2), listOf(d12.aperturaProductos, d12.cierreProductos))
        // The oldest day opens from zero and closes with product A alone: 2 × 10.0 = 20.0.
        assertEquals(listOf(0.0, 0.0, 20.0, 2.0), listOf(d10.aperturaInvertido, d10.aperturaPz, d10.cierreInvertido, d10.cierrePz))
        assertEquals(listOf(0, 1), listOf(d10.aperturaProductos, d10.cierreProductos))
    }
}
