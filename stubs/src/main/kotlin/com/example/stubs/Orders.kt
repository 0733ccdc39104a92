// Stand-in for the shop's PC server, written for this project from the app's calls (not the real server).
// Supplier orders, supplier quotes with verification and reception, order-sheet hints, restock route.
package com.example.stubs

import java.time.LocalDate
import java.time.LocalDateTime
import kotlin.math.ceil

private val CERRADOS = setOf("recibido", "recibida", "cancelado", "cancelada", "completado", "completada")

fun StubServer.orderRoutes(r: Router) {
    val d = data
    fun orderJson(o: Order) = obj("id" to o.id, "numero_pedido" to o.numero, "id_proveedor" to o.idProveedor, "fecha_pedido" to o.fecha.txt(),
        "fecha_entrega_esperada" to o.fechaEntrega, "estado" to o.estado, "total_piezas" to o.lineas.sumOf { it.cantidad },
        "total_costo" to r2(o.lineas.sumOf { it.cantidad * it.precio }), "notas" to o.notas, "nombre_proveedor" to d.proveedor(o.idProveedor)?.s("nombre"),
        "productos" to o.lineas.mapIndexed { i, l -> obj("id" to i + 1, "codigo_producto" to l.codigo, "codigo" to l.codigo, "cantidad" to l.cantidad,
            "precio_unitario" to l.precio, "precio" to l.precio, "subtotal" to r2(l.cantidad * l.precio), "nombre_producto" to l.nombre) })
    fun orders(q: Req, f: (Order) -> Boolean) = ok("data" to d.orders.filter(f)
        .filter { o -> q.q("estado")?.let { o.estado.equals(it, true) } ?: true }
        .filter { o -> q.qi("proveedor_id")?.let { o.idProveedor == it } ?: true }
        .sortedByDescending { it.fecha }.map(::orderJson))

    r.get("api/pedidos/activos") { q -> orders(q) { it.estado.lowercase() !in CERRADOS } }
    r.get("api/pedidos/historial") { q -> orders(q) { it.estado.lowercase() in CERRADOS } }
    r.get("api/pedidos") { q -> orders(q) { true } }
    r.get("api/pedidos/{id}") { q -> d.orders.firstOrNull { it.id == q.id() }?.let { ok("data" to orderJson(it)) } ?: Resp.notFound("Pedido no encontrado") }
    r.put("api/pedidos/{id}/estado") { q ->
        val o = d.orders.firstOrNull { it.id == q.id() } ?: return@put Resp.notFound("Pedido no encontrado")
        val nuevo = q.body.s("estado")?.trim().orEmpty().ifEmpty { return@put fail("Falta el estado") }
        val antes = o.estado; o.estado = nuevo
        var extra = ""
        if (nuevo.lowercase().startsWith("recibid") && !antes.lowercase().startsWith("recibid")) {
            o.lineas.forEach { l -> l.productId?.let(d::product)?.addStock(l.cantidad) }
            extra = "; entraron ${pz(o.lineas.sumOf { it.cantidad })} pz al inventario"
        }
        ok("message" to "Pedido ${o.numero}: $antes → $nuevo$extra")
    }
    r.post("api/pedidos") { q ->
        val b = q.body
        val prov = d.proveedor(b.i("id_proveedor")) ?: return@post fail("Proveedor no encontrado")
        val lineas = b.l("productos").map { l -> val p = d.productByCode(l.s("codigo") ?: "")
            OrderLine(l.s("codigo") ?: "", l.d("cantidad") ?: 0.0, l.d("precio") ?: p?.precioCompra ?: 0.0, p?.id, p?.nombre) }
        if (lineas.isEmpty()) return@post fail("El pedido no tiene productos")
        val o = Order((d.orders.maxOfOrNull { it.id } ?: 0) + 1, b.s("numero_pedido")?.ifBlank { null } ?: "PED-${d.nextId()}",
            prov.i("id")!!, LocalDateTime.now(), b.s("fecha_entrega"), "Pendiente", b.s("notas") ?: "", lineas)
        d.orders += o
        obj("success" to true, "pedido_id" to o.id, "message" to "Pedido ${o.numero} creado para ${prov.s("nombre")}: ${lineas.size} productos, ${money(lineas.sumOf { it.cantidad * it.precio })}")
    }

    // ---- supplier quotes / orders to receive ----
    fun sq(q: Req) = d.supplierQuotes.firstOrNull { it.id == q.id() }
    fun sqJson(c: SupplierQuote) = obj("id" to c.id, "fecha" to c.fecha.txt(), "folio" to c.folio, "proveedor_nombre" to d.proveedor(c.idProveedor)?.s("nombre"),
        "id_proveedor" to c.idProveedor, "telefono" to d.proveedor(c.idProveedor)?.s("telefono"), "num_productos" to c.lineas.size, "total" to c.total,
        "estado" to c.estado, "tipo_documento" to c.tipo, "pdf_generado" to (c.pdfPath != null), "pdf_url_path" to c.pdfPath,
        "recepcion_confirmada" to c.recepcionConfirmada, "recepcion_parcial" to (!c.recepcionConfirmada && c.lineas.any { it.yaRecibida > 0 }))
    fun pdfFor(c: SupplierQuote): String {
        val path = "/api/cotizaciones-proveedores/${c.id}/descargar-pdf"
        d.files[path] = StoredFile(pdfDoc("${d.empresa["nombre"] ?: ""} - ${if (c.tipo == "pedido") "Pedido" else "Cotización"} ${c.folio}",
            listOf("Proveedor: ${d.proveedor(c.idProveedor)?.s("nombre")}", "Fecha: ${c.fecha.txt()}", "") +
                c.lineas.map { "${pz(it.cantidad)} x ${it.codigoProveedor ?: it.codigoPropio ?: ""} ${it.nombre} @ ${money(it.precio)} = ${money(it.cantidad * it.precio)}" } +
                listOf("", "TOTAL: ${money(c.total)}")), "application/pdf")
        c.pdfPath = path
        return path
    }
    fun match(c: SupplierQuote, l: J) = c.lineas.firstOrNull { ql ->
        (l.s("codigo_propio")?.let { it.isNotBlank() && it.equals(ql.codigoPropio, true) } == true) ||
            (l.s("codigo_proveedor")?.let { it.isNotBlank() && it.equals(ql.codigoProveedor, true) } == true) ||
            (l.s("nombre")?.let { it.equals(ql.nombre, true) } == true)
    }

    r.get("api/cotizaciones-proveedores/historial") { ok("cotizaciones" to d.supplierQuotes.sortedByDescending { it.fecha }.map(::sqJson)) }
    r.get("api/cotizaciones-proveedores/verificador") {
        ok("cotizaciones" to d.supplierQuotes.filter { !it.recepcionConfirmada && it.estado.lowercase() !in CERRADOS }.sortedByDescending { it.fecha }.map(::sqJson))
    }
    r.get("api/cotizaciones-proveedores/{id}/pedido") { q ->
        val c = sq(q) ?: return@get Resp.notFound("Pedido no encontrado")
        val desde = c.fecha
        ok("estado" to c.estado, "pedido" to obj("id" to c.id, "folio" to c.folio, "proveedor_nombre" to d.proveedor(c.idProveedor)?.s("nombre"),
            "recepcion_confirmada" to c.recepcionConfirmada, "lineas" to c.lineas.map { l ->
                obj("codigo_proveedor" to l.codigoProveedor, "codigo_propio" to l.codigoPropio, "nombre" to l.nombre, "cantidad_pedida" to l.cantidad,
                    "cantidad_recibida" to l.recibida, "cantidad_pendiente_recibir" to maxOf(0.0, l.cantidad - l.yaRecibida),
                    "cantidad_ya_recibida" to l.yaRecibida,
                    "cantidad_anticipada_vendida" to d.linesOf(d.salesBetween(desde, LocalDateTime.now())).filter { it.productId == l.productId && l.productId != null }.sumOf { it.cantidad },
                    "verificado" to l.verificado) }))
    }
    r.post("api/cotizaciones-proveedores/generar-pdf") { q ->
        val ids = (q.body["proveedores_ids"] as? List<*>)?.mapNotNull { (it as? Number)?.toInt() }.orEmpty()
        val lineas = q.body.l("productos")
        if (ids.isEmpty() || lineas.isEmpty()) return@post fail("Faltan proveedores o productos")
        val creadas = ids.mapNotNull { pid ->
            val prov = d.proveedor(pid) ?: return@mapNotNull null
            val id = (d.supplierQuotes.maxOfOrNull { it.id } ?: 0) + 1
            val c = SupplierQuote(id, "CP-%04d".format(id), pid, LocalDateTime.now(), "enviada", "cotizacion", lineas.map { l ->
                val p = l.i("id")?.let(d::product) ?: l.s("codigo_propio")?.let(d::productByCode)
                QuoteLine(p?.id, p?.codigoPropio ?: l.s("codigo_propio"), l.s("codigo_proveedor") ?: p?.codigoProveedor, l.s("nombre") ?: p?.nombre ?: "Artículo",
                    l.d("cantidad") ?: 1.0, l.d("precio")?.takeIf { it > 0 } ?: p?.precioCompra ?: 0.0) })
            pdfFor(c); d.supplierQuotes += c
            obj("id" to c.id, "proveedor" to prov.s("nombre"), "total" to c.total, "folio" to c.folio)
        }
        if (creadas.isEmpty()) fail("Ningún proveedor válido") else ok("cotizaciones" to creadas, "message" to "${creadas.size} cotización(es) generada(s)")
    }
    r.post("api/cotizaciones-proveedores/{id}/verificar") { q ->
        val c = sq(q) ?: return@post Resp.notFound("Pedido no encontrado")
        var n = 0
        q.body.l("lineas").forEach { l -> match(c, l)?.let { ql -> ql.recibida = l.d("cantidad_recibida") ?: ql.recibida; ql.verificado = l.b("verificado") ?: true; n++ } }
        c.notasRecepcion = q.body.s("notas_recepcion") ?: c.notasRecepcion
        ok("message" to "Verificadas $n de ${c.lineas.size} líneas de ${c.folio}")
    }
    r.post("api/cotizaciones-proveedores/{id}/confirmar-recepcion") { q ->
        val c = sq(q) ?: return@post Resp.notFound("Pedido no encontrado")
        if (c.recepcionConfirmada) return@post fail("La recepción de ${c.folio} ya estaba confirmada")
        val dest = q.body.s("ubicacion_destino")?.ifBlank { null } ?: "General"
        var piezas = 0.0; var prods = 0
        q.body.l("lineas").forEach { l -> match(c, l)?.let { ql -> l.d("cantidad_recibida")?.let { ql.recibida = it }; ql.verificado = l.b("verificado") ?: true } }
        c.lineas.forEach { ql ->
            val delta = ql.recibida - ql.yaRecibida
            val p = ql.productId?.let(d::product)
            if (delta > 0 && p != null) {
                val key = p.locs.keys.firstOrNull { it.equals(dest, true) } ?: dest
                p.locs[key] = (p.locs[key] ?: 0.0) + delta; p.touch()
                ql.yaRecibida = ql.recibida; piezas += delta; prods++
            }
        }
        if (q.body.b("cerrar") != false) { c.recepcionConfirmada = true; c.estado = "recibida" } else c.estado = "parcial"
        c.notasRecepcion = q.body.s("notas_recepcion") ?: c.notasRecepcion
        ok("message" to "Recepción de ${c.folio}: +${pz(piezas)} pz en $prods productos (${dest})" + if (c.recepcionConfirmada) ", cerrada" else ", parcial")
    }
    r.post("api/cotizaciones-proveedores/{id}/preparar-whatsapp") { q ->
        val c = sq(q) ?: return@post Resp.notFound("Cotización no encontrada")
        val prov = d.proveedor(c.idProveedor)
        val tel = q.body.s("telefono")?.ifBlank { null } ?: prov?.s("telefono")
        val path = c.pdfPath ?: pdfFor(c)
        val msg = "Hola ${prov?.s("contacto") ?: prov?.s("nombre") ?: ""}, le envío ${if (c.tipo == "pedido") "el pedido" else "la solicitud de cotización"} ${c.folio} " +
            "(${c.lineas.size} artículos, ${money(c.total)}):\n" + c.lineas.joinToString("\n") { "- ${pz(it.cantidad)} ${it.codigoProveedor ?: it.codigoPropio ?: ""} ${it.nombre}" } +
            (q.body.s("base_url")?.let { "\nPDF: ${it.trimEnd('/')}$path" } ?: "")
        if (q.body.b("encolar") == true) d.cola += linkedMapOf("id" to "wa-${d.nextId()}", "numero" to tel, "mensaje" to msg, "tipo" to "cotizacion_proveedor",
            "referencia" to c.folio, "estado" to "pendiente", "creado" to LocalDateTime.now().txt(), "wa_url" to d.waUrl(tel, msg))
        ok("mensaje" to msg, "wa_url" to d.waUrl(tel, msg), "pdf_url_path" to path, "telefono" to tel, "tipo" to (q.body.s("tipo") ?: c.tipo))
    }
    r.get("api/cotizaciones-proveedores/{id}/descargar-pdf") { q -> sq(q)?.let { c -> Resp.file(d.files[c.pdfPath ?: pdfFor(c)]!!) } ?: Resp.notFound() }
    r.get("api/documentos/proveedores/listar/{id}") { q ->
        val prov = d.proveedor(q.id()) ?: return@get Resp.notFound("Proveedor no encontrado")
        val docs = d.supplierQuotes.filter { it.idProveedor == prov.i("id") }.map { listOf(it.folio, it.tipo, it.fecha.txt(), money(it.total), it.estado, it.pdfPath) } +
            d.orders.filter { it.idProveedor == prov.i("id") }.map { listOf(it.numero, "pedido", it.fecha.txt(), money(it.lineas.sumOf { l -> l.cantidad * l.precio }), it.estado, "/api/pedidos/${it.id}") }
        Resp.html(htmlPage("Documentos de ${prov.s("nombre")}", listOf("Documentos" to docs.size.toString()), listOf("Folio", "Tipo", "Fecha", "Total", "Estado", "Archivo"), docs))
    }

    // ---- order sheet hints and restock route ----
    fun productOf(q: Req) = q.qi("id")?.let(d::product) ?: d.productByCode(q.q("codigo") ?: "")
    fun vendido(p: Product, dias: Long) = d.linesOf(d.salesOnDays(LocalDate.now().minusDays(dias - 1), LocalDate.now())).filter { it.productId == p.id }.sumOf { it.cantidad }
    fun pendiente(p: Product): Triple<String, String?, Double>? =
        d.orders.filter { o -> o.estado.lowercase() !in CERRADOS }.flatMap { o -> o.lineas.filter { it.productId == p.id }.map { Triple(o.fecha.txt(), d.proveedor(o.idProveedor)?.s("nombre"), it.cantidad) } }
            .plus(d.supplierQuotes.filter { !it.recepcionConfirmada && it.estado.lowercase() !in CERRADOS }.flatMap { c -> c.lineas.filter { it.productId == p.id }.map { Triple(c.fecha.txt(), d.proveedor(c.idProveedor)?.s("nombre"), it.cantidad) } })
            .maxByOrNull { it.first }
    r.get("api/movil/hoja-pedido/sugerencia") { q ->
        val p = productOf(q) ?: return@get fail("Producto no encontrado", "success" to false)
        val v30 = vendido(p, 30)
        val muestra = d.orders.count { o -> o.lineas.any { it.productId == p.id } } + d.supplierQuotes.count { c -> c.lineas.any { it.productId == p.id } }
        val sug = maxOf(0.0, ceil(v30 + p.stockMinimo - p.stock)).toInt().let { if (it == 0 && p.stock <= p.stockMinimo) (p.stockMinimo * 2 - p.stock).toInt().coerceAtLeast(1) else it }
        ok("sugerencia_pz" to sug, "ventas_30d" to v30, "pedidos_muestra" to muestra,
            "motivo" to "Vendió ${pz(v30)} pz en 30 días; hay ${pz(p.stock)}, mínimo ${pz(p.stockMinimo)}" + if (sug == 0) ": no hace falta pedir" else ": pedir $sug para cubrir un mes")
    }
    r.get("api/movil/hoja-pedido/alerta") { q ->
        val p = productOf(q) ?: return@get fail("Producto no encontrado")
        val pend = pendiente(p)
        val bajo = p.stock <= p.stockMinimo
        val sobra = !bajo && p.stock > maxOf(p.stockMinimo * 2, vendido(p, 30))
        val msg = when {
            pend != null -> "Ya está pedido: ${pz(pend.third)} pz a ${pend.second} el ${pend.first.take(10)}"
            sobra -> "Hay ${pz(p.stock)} pz (mínimo ${pz(p.stockMinimo)}); quizá no haga falta pedir"
            bajo -> "Stock bajo: ${pz(p.stock)} de mínimo ${pz(p.stockMinimo)}"
            else -> null
        }
        ok("advertir" to (pend != null || sobra), "mensaje" to msg, "stock" to p.stock, "stock_minimo" to p.stockMinimo, "stock_bajo" to bajo,
            "ya_pedido" to (pend != null), "ultimo_pedido" to pend?.let { obj("fecha" to it.first, "proveedor" to it.second, "cantidad" to it.third) })
    }
    r.get("api/movil/ruta-reposicion") {
        val hoy = LocalDate.now()
        val vendidoHoy = d.linesOf(d.salesOnDays(hoy, hoy)).groupBy { it.productId }.mapValues { e -> e.value.sumOf { it.cantidad } }
        val items = d.products.filter { it.stock <= it.stockMinimo || (vendidoHoy[it.id] ?: 0.0) > 0 }
            .sortedWith(compareBy({ it.ubicacion }, { it.nombre })).map { p ->
                val vh = vendidoHoy[p.id] ?: 0.0
                obj("id" to p.id, "nombre" to p.nombre, "codigo_propio" to p.codigoPropio, "codigo_proveedor" to p.codigoProveedor, "stock" to p.stock,
                    "stock_minimo" to p.stockMinimo, "ubicacion" to p.ubicacion, "vendido_hoy" to vh, "motivo" to when {
                        p.stock <= 0 -> "agotado"
                        p.stock <= p.stockMinimo -> "bajo"
                        else -> "vendido_hoy"
                    })
            }
        ok("items" to items, "message" to "${items.size} productos por reponer")
    }
}
