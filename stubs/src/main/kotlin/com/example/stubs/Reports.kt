// Stand-in for the shop's PC server, written for this project from the app's calls (not the real server).
// Reports (sums over the seeded sales), dashboard, report files, cash shift and close, sale tickets, ticket upkeep.
package com.example.stubs

import java.time.LocalDate
import java.time.LocalDateTime

fun StubServer.reportRoutes(r: Router) {
    val d = data
    fun range(q: Req) = (parseDay(q.q("fecha_inicio")) ?: LocalDate.now()) to (parseDay(q.q("fecha_fin")) ?: parseDay(q.q("fecha_inicio")) ?: LocalDate.now())
    fun saleLines(a: LocalDate, b: LocalDate) = d.salesOnDays(a, b).map { s ->
        obj("fecha" to s.fecha.txt(), "total" to s.total, "concepto" to "Venta #${s.id}",
            "descripcion" to "${s.metodo} · ${s.lineas.size} artículo(s)" + (s.cliente?.let { " · $it" } ?: ""), "metodo_pago" to s.metodo, "id" to s.id)
    }
    fun moneyLines(l: List<J>) = l.map { g -> obj("fecha" to (g["fecha"] as LocalDateTime).txt(), "monto" to g.d("monto"),
        "concepto" to g.s("concepto"), "descripcion" to g.s("metodo")) }
    fun incomes(a: LocalDate, b: LocalDate): J {
        val porDia = d.salesOnDays(a, b).groupBy { it.fecha.toLocalDate() }.toSortedMap()
            .map { (f, ss) -> obj("fecha" to f.toString(), "monto" to r2(ss.sumOf { it.total }), "concepto" to "Ventas del día", "descripcion" to "${ss.size} ventas") }
        val otros = moneyLines(d.moneyOnDays(d.ingresos, a, b))
        return ok("ingresos" to porDia + otros, "total_otros_monto" to r2(otros.sumOf { it.d("monto") ?: 0.0 }),
            "total_desde_ventas_monto" to r2(porDia.sumOf { it.d("monto") ?: 0.0 }))
    }

    r.get("api/reportes/ventas") { q -> val (a, b) = range(q); ok("ventas" to saleLines(a, b)) }
    r.get("api/reportes/gastos") { q -> val (a, b) = range(q); ok("gastos" to moneyLines(d.moneyOnDays(d.gastos, a, b))) }
    r.get("api/reportes/ingresos") { q -> val (a, b) = range(q); incomes(a, b) }

    r.get("api/dashboard/resumen") {
        val today = LocalDate.now()
        val ventas = d.salesOnDays(today, today)
        val porMetodo = ventas.groupBy { it.metodo }.map { (m, ss) -> val t = r2(ss.sumOf { it.total })
            obj("metodo" to m, "cantidad" to ss.size, "monto" to t, "efectivo" to if (m == "efectivo") t else 0.0, "tarjeta" to if (m == "tarjeta") t else 0.0) }
        fun metodo(m: String) = r2(ventas.filter { it.metodo == m }.sumOf { it.total })
        val sh = d.openShift()
        val res = sh?.let { d.shiftSummary(it) }
        val gTurno = sh?.let { s -> d.gastos.filter { !(it["fecha"] as LocalDateTime).isBefore(s.apertura) } } ?: emptyList()
        val iTurno = sh?.let { s -> d.ingresos.filter { !(it["fecha"] as LocalDateTime).isBefore(s.apertura) && it["metodo"] == "efectivo" } } ?: emptyList()
        ok("fecha" to today.toString(), "agotados" to d.products.count { it.stock <= 0 },
            "stock_bajo" to d.products.count { it.stock > 0 && it.stock <= it.stockMinimo }, "total_productos" to d.products.size,
            "ventas_hoy_monto" to r2(ventas.sumOf { it.total }), "ventas_hoy_count" to ventas.size, "ventas_desglose_metodo" to porMetodo,
            "ventas_efectivo" to metodo("efectivo"), "ventas_tarjeta" to metodo("tarjeta"), "ventas_transferencia" to metodo("transferencia"),
            "ingresos_hoy" to r2(d.moneyOnDays(d.ingresos, today, today).sumOf { it.d("monto") ?: 0.0 }),
            "gastos_hoy" to r2(d.moneyOnDays(d.gastos, today, today).sumOf { it.d("monto") ?: 0.0 }),
            "monto_apertura_turno" to (sh?.montoApertura ?: 0.0), "turno_abierto" to (sh != null),
            "monto_esperado_caja_turno" to res?.get("monto_esperado_caja"), "ventas_turno_efectivo" to res?.get("_ventas_efectivo"),
            "ventas_turno_netas" to res?.get("ventas_brutas"),
            "gastos_turno_efectivo" to r2(gTurno.filter { it["metodo"] == "efectivo" }.sumOf { it.d("monto") ?: 0.0 }),
            "gastos_turno_no_efectivo" to r2(gTurno.filter { it["metodo"] != "efectivo" }.sumOf { it.d("monto") ?: 0.0 }),
            "gastos_turno_total" to r2(gTurno.sumOf { it.d("monto") ?: 0.0 }),
            "ingresos_adicionales_efectivo_turno" to r2(iTurno.sumOf { it.d("monto") ?: 0.0 }))
    }

    fun report(q: Req, pdf: Boolean): Any {
        val b = q.body
        val tipo = b.s("tipo_reporte")?.lowercase()?.trim().orEmpty().ifEmpty { "ventas" }
        val a = parseDay(b.s("fecha_inicio")) ?: return fail("fecha_inicio inválida")
        val z = parseDay(b.s("fecha_fin")) ?: a
        val ventas = saleLines(a, z); val gastos = moneyLines(d.moneyOnDays(d.gastos, a, z)); val ing = incomes(a, z)
        val tv = r2(ventas.sumOf { it.d("total") ?: 0.0 }); val tg = r2(gastos.sumOf { it.d("monto") ?: 0.0 })
        val ti = r2((ing["total_otros_monto"] as Double) + (ing["total_desde_ventas_monto"] as Double))
        val (head, rows) = when {
            tipo.startsWith("gasto") -> listOf("Fecha", "Concepto", "Método", "Monto") to gastos.map { listOf(it["fecha"], it["concepto"], it["descripcion"], money(it.d("monto")!!)) }
            tipo.startsWith("ingreso") -> listOf("Fecha", "Concepto", "Detalle", "Monto") to (ing["ingresos"] as List<*>).map { it as J; listOf(it["fecha"], it["concepto"], it["descripcion"], money(it.d("monto")!!)) }
            tipo.startsWith("invent") -> listOf("Código", "Producto", "Existencia", "Mínimo", "Valor compra") to d.products.map { listOf(it.codigoPropio, it.nombre, pz(it.stock), pz(it.stockMinimo), money(it.stock * it.precioCompra)) }
            else -> listOf("Fecha", "Venta", "Detalle", "Total") to ventas.map { listOf(it["fecha"], it["concepto"], it["descripcion"], money(it.d("total")!!)) }
        }
        val title = "Reporte de $tipo del $a al $z"
        val summary = listOf("Ventas" to "${ventas.size} por ${money(tv)}", "Gastos" to money(tg), "Ingresos" to money(ti), "Utilidad (ventas - gastos)" to money(r2(tv - tg)))
        val name = "reporte_${tipo.replace(Regex("[^a-z]"), "")}_${a}_${z}_${d.nextId()}"
        return if (pdf) {
            val path = "/api/reportes/archivo/$name.pdf"
            d.files[path] = StoredFile(pdfDoc(title, summary.map { "${it.first}: ${it.second}" } + "" + head.joinToString(" | ") +
                rows.map { it.joinToString(" | ") { c -> c?.toString().orEmpty() } }), "application/pdf")
            ok("archivo_url" to path, "message" to "PDF generado: ${rows.size} renglones")
        } else {
            val html = htmlPage(title, summary, head, rows)
            val path = "/api/reportes/archivo/$name.html"
            d.files[path] = StoredFile(html.toByteArray(), "text/html; charset=utf-8")
            ok("archivo_url" to path, "content" to html, "message" to "HTML generado: ${rows.size} renglones")
        }
    }
    r.post("api/reportes/generar-pdf") { report(it, true) }
    r.post("api/reportes/generar-html") { report(it, false) }

    // ---- cash shift ----
    fun clean(m: Map<String, Any?>) = m.filterKeys { !it.startsWith("_") && it != "html_archivos" && it != "whatsapp_inversores" }
    r.get("api/caja/turno-abierto") {
        val sh = d.openShift() ?: return@get ok("abierto" to false, "message" to "No hay turno abierto")
        ok("abierto" to true, "turno" to obj("id" to sh.id, "fecha_apertura" to sh.apertura.txt(), "monto_apertura" to sh.montoApertura,
            "empleado_apertura" to sh.empleado, "notas" to sh.notas), "preview" to clean(d.shiftSummary(sh)))
    }
    r.post("api/caja/cerrar-turno") { q ->
        val b = q.body
        val sh = d.openShift() ?: return@post fail("No hay turno abierto")
        val monto = b.d("monto_cierre") ?: return@post fail("Falta monto_cierre")
        val res = d.closeShift(sh, monto, b.s("empleado_cierre"), b.s("notas"))
        @Suppress("UNCHECKED_CAST") val wa = res["whatsapp_inversores"] as List<J>
        val docs = b.b("generar_documentos") != false
        ok("message" to "Turno ${sh.id} cerrado. Esperado ${money(res["monto_esperado_caja"] as Double)}, contado ${money(monto)}, diferencia ${money(res["diferencia_real"] as Double)}",
            "resumen" to clean(res), "html_url" to if (docs) sh.htmlPath else null, "archivo_html" to sh.htmlPath?.substringAfterLast('/'),
            "documento_error" to null, "whatsapp_inversores" to wa, "whatsapp_inversores_count" to wa.size,
            "html_archivos" to if (docs) res["html_archivos"] else emptyList<J>())
    }

    // ---- sale tickets ----
    fun ticketHtml(s: Sale) = htmlPage("${d.empresa["nombre"] ?: "Ticket"} - venta #${s.id}",
        listOf("Fecha" to s.fecha.txt(), "Cliente" to (s.cliente ?: "Público general"), "Pago" to s.metodo, "Atendió" to s.usuario, "Total" to money(s.total)),
        listOf("Producto", "Cant.", "P. unit.", "Importe"), s.lineas.map { listOf(it.nombre, pz(it.cantidad), money(it.precio), money(it.importe)) })
    r.get("api/movil/venta/{id}/ticket") { q ->
        val s = d.sales.firstOrNull { it.id == q.id() } ?: return@get Resp.notFound("Venta no encontrada")
        ok("venta_id" to s.id, "ticket_html" to ticketHtml(s), "ticket_url_path" to "/api/ticket-digital/${s.id}.html",
            "ticket_pdf_path" to "/api/ticket-digital/${s.id}.pdf", "whatsapp" to s.whatsapp, "nombre_cliente" to s.cliente,
            "total" to s.total, "metodo_pago" to s.metodo, "fecha" to s.fecha.txt(), "usuario" to s.usuario,
            "lineas" to s.lineas.map { obj("nombre" to it.nombre, "cantidad" to it.cantidad, "precio_unitario" to it.precio, "subtotal" to it.importe, "unidad" to it.unidad) })
    }
    r.get("api/ticket-digital/{s}") { q ->
        val s = d.sales.firstOrNull { it.id == q.params[0].substringBefore('.').toIntOrNull() } ?: return@get Resp.notFound("Venta no encontrada")
        if (q.params[0].endsWith(".pdf")) Resp(200, "application/pdf", pdfDoc("Venta #${s.id} - ${d.empresa["nombre"] ?: ""}",
            listOf("Fecha: ${s.fecha.txt()}", "Cliente: ${s.cliente ?: "Público general"}", "") +
                s.lineas.map { "${pz(it.cantidad)} x ${it.nombre} @ ${money(it.precio)} = ${money(it.importe)}" } + listOf("", "TOTAL: ${money(s.total)} (${s.metodo})")))
        else Resp.html(ticketHtml(s))
    }
    r.post("api/mantenimiento/tickets/archivar") { q ->
        val dias = q.body.i("dias") ?: 30
        val soloSin = q.body.b("solo_sin_whatsapp") ?: true
        val limite = LocalDateTime.now().minusDays(dias.toLong())
        val sel = d.sales.filter { !it.archivada && it.fecha.isBefore(limite) && (!soloSin || it.whatsapp.isNullOrBlank()) }
        sel.forEach { it.archivada = true }
        ok("message" to "Archivados ${sel.size} tickets de más de $dias días" + if (soloSin) " sin WhatsApp" else "")
    }
}
