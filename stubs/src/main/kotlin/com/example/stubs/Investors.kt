// Stand-in for the shop's PC server, written for this project from the app's calls (not the real server).
// Investors: CRUD, PIN login, birthday, mobile panel and analysis, cuts, evidence files, orders.
package com.example.stubs

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters

fun StubServer.investorRoutes(r: Router) {
    val d = data
    fun inv(q: Req) = d.investor(q.id())
    fun mine(i: Investor) = d.products.filter { it.idInversor == i.id }
    fun allowed(i: Investor, p: Product) = i.categorias.isEmpty() ||
        d.categorias.any { c -> c.i("id") in i.categorias && c.s("nombre").equals(p.categoria, true) }
    fun apply(i: Investor, b: J) {
        b.s("nombre")?.let { i.nombre = it }; b.b("es_dueno")?.let { i.esDueno = it }; b.b("es_cien_porciento")?.let { i.esCien = it }
        if ("contacto" in b) i.contacto = b.s("contacto"); if ("telefono" in b) i.telefono = b.s("telefono"); if ("email" in b) i.email = b.s("email")
        b.d("porcentaje_ganancia")?.let { i.porcentaje = it }
        (b["categorias_permitidas"] as? List<*>)?.let { l -> i.categorias = l.mapNotNull { (it as? Number)?.toInt() } }
        if ("notas" in b) i.notas = b.s("notas"); b.b("activo")?.let { i.activo = it }
        if ("fecha_nacimiento" in b) i.fechaNacimiento = b.s("fecha_nacimiento"); b.s("pin")?.takeIf { it.isNotBlank() }?.let { i.pin = it }
    }
    /** All-time account: what the investor has earned back (cost + share) against what was paid. */
    fun account(i: Investor): J {
        val s = d.share(i, d.linesOf(d.sales.filter { !it.anulada }))
        val devengado = r2(s.costo + s.inversor)
        val pagado = r2(d.pagosInversores.filter { it.i("id_inversor") == i.id }.sumOf { it.d("monto") ?: 0.0 })
        val stockValor = r2(mine(i).sumOf { it.stock * it.precioCompra })
        return obj("devengos" to devengado, "pagos" to pagado, "saldo" to r2(devengado - pagado), "vendido" to s.costo, "ganado" to s.inversor,
            "stock_valor" to stockValor, "invertido" to r2(stockValor + s.costo))
    }
    fun cutJson(c: InvestorCut, dias: Boolean) = obj("folio" to c.folio, "nombre" to c.nombre, "fecha_inicio" to c.inicio.txt(),
        "fecha_fin" to c.fin.txt(), "ventas" to c.ventas, "devoluciones" to c.devoluciones, "monto_entregar" to c.montoEntregar,
        "dias" to if (dias) c.dias else null)
    fun evJson(e: Map<String, Any?>) = e.filterKeys { it != "bytes" && it != "id_inversor" }

    r.get("api/inversores") { q ->
        ok("inversores" to d.investors.filter { !q.qb("solo_activos") || it.activo }.map { it.json() })
    }
    r.post("api/inversores/login-pin") { q ->
        val i = q.body.i("id_inversor")?.let(d::investor)
        when {
            i == null -> fail("Inversor no encontrado")
            !i.activo -> fail("Inversor inactivo")
            i.pin.isNullOrBlank() || i.pin != q.body.s("pin")?.trim() -> fail("PIN incorrecto")
            else -> ok("inversor" to i.json(), "message" to "Bienvenido, ${i.nombre}")
        }
    }
    r.post("api/inversores") { q ->
        val nombre = q.body.s("nombre")?.trim().orEmpty()
        if (nombre.isEmpty()) return@post fail("El nombre es obligatorio")
        val i = Investor((d.investors.maxOfOrNull { it.id } ?: 0) + 1, nombre, null, false, false, null, null, null, 0.0, emptyList(), null, true, null)
        apply(i, q.body); d.investors += i
        ok("inversor" to i.json(), "message" to "Inversor creado")
    }
    r.put("api/inversores/{id}") { q ->
        val i = inv(q) ?: return@put Resp.notFound("Inversor no encontrado")
        apply(i, q.body - "id"); ok("inversor" to i.json(), "message" to "Inversor actualizado")
    }
    r.delete("api/inversores/{id}") { q ->
        val i = inv(q) ?: return@delete Resp.notFound("Inversor no encontrado")
        val prods = mine(i); prods.forEach { it.idInversor = null }
        d.investors.remove(i)
        ok("message" to "Inversor ${i.nombre} eliminado; ${prods.size} productos pasan al catálogo propio")
    }
    r.put("api/inversores/{id}/fecha-nacimiento") { q ->
        val i = inv(q) ?: return@put Resp.notFound("Inversor no encontrado")
        val f = parseDay(q.body.s("fecha_nacimiento")) ?: return@put fail("Fecha inválida (yyyy-MM-dd)")
        i.fechaNacimiento = f.toString()
        val hoy = LocalDate.now()
        if (f.monthValue == hoy.monthValue && f.dayOfMonth == hoy.dayOfMonth)
            d.addEvent("cumpleanos", obj("nombre" to i.nombre, "mensaje" to "¡Feliz cumpleaños, ${i.nombre}!"), i.id)
        ok("message" to "Fecha de nacimiento guardada: $f")
    }
    r.get("api/inversores/{id}/panel-movil") { q ->
        val i = inv(q) ?: return@get Resp.notFound("Inversor no encontrado")
        val dias = (q.qi("dias") ?: 30).coerceAtLeast(1)
        val hoy = LocalDate.now(); val desde = hoy.minusDays(dias - 1L)
        val lines = d.linesOf(d.salesOnDays(desde, hoy)).filter { it.idInversor == i.id }
        val s = d.share(i, lines)
        val acc = account(i)
        val propios = mine(i)
        val otros = d.products.filter { it.idInversor != i.id && allowed(i, it) }
        val cuentaStock = propios.sumOf { it.stock }
        val devengos = acc.d("devengos")!!; val pagos = acc.d("pagos")!!; val invertido = acc.d("invertido")!!
        val lunes = hoy.with(TemporalAdjusters.next(DayOfWeek.MONDAY))
        ok("inversor" to i.json(), "dias" to dias, "fecha_inicio" to desde.toString(), "fecha_fin" to hoy.toString(),
            "saldo_cuenta" to acc["saldo"], "ventas_importe" to s.importe, "piezas_vendidas" to s.piezas.toInt(), "ganancia_inversor" to s.inversor,
            "costo_recuperado" to s.costo, "stock_piezas" to cuentaStock, "stock_valor_compra" to acc["stock_valor"],
            "top" to lines.groupBy { it.nombre }.map { (n, ls) -> obj("nombre" to n, "cantidad" to ls.sumOf { it.cantidad }, "importe" to r2(ls.sumOf { it.importe })) }
                .sortedByDescending { it.d("importe") }.take(10),
            "productos" to (propios.map { it to true } + otros.map { it to false }).map { (p, tuyo) ->
                obj("id" to p.id, "nombre" to p.nombre, "codigo" to p.codigoPropio, "codigos" to p.codes(), "stock" to p.stock, "stock_actual" to p.stock,
                    "cantidad_inicial" to p.stock, "precio_venta" to p.precioVenta, "precio_compra" to p.precioCompra, "categoria" to p.categoria,
                    "descripcion" to p.descripcion, "imagen" to p.imagenUrl, "ruta_foto" to p.imagenUrl, "imagen_url" to p.imagenUrl,
                    "puede_pedir" to allowed(i, p), "es_tuyo" to tuyo, "motivo_bloqueo" to if (allowed(i, p)) null else "Categoría no permitida",
                    "fecha_creacion" to p.creado, "fecha_modificacion" to p.modificado) },
            "evidencias_pendientes" to d.evidences.count { it["id_inversor"] == i.id && it["entregado"] != true },
            "ventas_hoy" to d.salesOnDays(hoy, hoy).flatMap { v -> v.lineas.filter { it.idInversor == i.id }.map { l ->
                obj("id_venta" to v.id, "codigo" to l.codigo, "nombre" to l.nombre, "pz" to l.cantidad, "hora" to v.fecha.toLocalTime().toString().take(5),
                    "fecha" to v.fecha.toLocalDate().toString(), "importe" to l.importe, "tu_parte" to r2(l.ganancia * i.pct / 100), "porcentaje" to i.pct) } },
            "porcentaje_ganancia" to i.pct, "es_cien_porciento" to i.esCien,
            "mi_dinero" to obj("invertido" to invertido, "vendido" to acc["vendido"], "ganado" to acc["ganado"], "a_liquidar" to acc["saldo"],
                "entregado" to pagos, "por_entregar" to acc["saldo"], "piezas" to cuentaStock, "porcentaje" to i.pct,
                "pct_vendido" to if (invertido > 0) r2(acc.d("vendido")!! / invertido * 100) else 0.0,
                "pct_entregado" to if (devengos > 0) r2(pagos / devengos * 100) else 0.0,
                "pct_ganado" to if (invertido > 0) r2(acc.d("ganado")!! / invertido * 100) else 0.0),
            "tickets_recientes" to d.cuts.filter { it.idInversor == i.id }.sortedByDescending { it.fin }.take(5).map { cutJson(it, false) },
            "cadencia_liquidacion" to obj("cadencia" to "semanal", "etiqueta" to "Cada lunes", "proxima" to lunes.toString(),
                "periodo_inicio" to lunes.minusDays(7).toString(), "periodo_fin" to lunes.minusDays(1).toString(), "cada_n_dias" to 7))
    }
    r.get("api/inversores/{id}/analisis-movil") { q ->
        val i = inv(q) ?: return@get Resp.notFound("Inversor no encontrado")
        val dias = (q.qi("dias") ?: 90).coerceAtLeast(1)
        val hoy = LocalDate.now(); val desde = hoy.minusDays(dias - 1L)
        val ventas = d.salesOnDays(desde, hoy)
        val serie = ventas.groupBy { it.fecha.toLocalDate() }.toSortedMap().mapNotNull { (f, ss) ->
            val ls = ss.flatMap { v -> v.lineas.filter { it.idInversor == i.id }.map { v to it } }
            if (ls.isEmpty()) null else obj("fecha" to f.toString(), "ventas" to r2(ls.sumOf { it.second.importe }),
                "tu_parte" to r2(ls.sumOf { it.second.ganancia } * i.pct / 100), "piezas" to ls.sumOf { it.second.cantidad },
                "comision_terminal" to r2(ls.filter { it.first.metodo == "tarjeta" }.sumOf { it.second.importe } * 0.035),
                "costo" to r2(ls.sumOf { it.second.costo * it.second.cantidad }))
        }
        val lines = d.linesOf(ventas).filter { it.idInversor == i.id }
        val s = d.share(i, lines)
        val ultima = { p: Product -> d.sales.filter { v -> !v.anulada && v.lineas.any { it.productId == p.id } }.maxOfOrNull { it.fecha } }
        val lentos = mine(i).filter { it.stock > 0 }.map { p -> val u = ultima(p)
            obj("nombre" to p.nombre, "stock" to p.stock, "dias_sin_venta" to u?.let { ChronoUnit.DAYS.between(it.toLocalDate(), hoy).toInt() },
                "nunca_vendido" to (u == null), "valor_compra" to r2(p.stock * p.precioCompra)) }
            .sortedByDescending { if (it["nunca_vendido"] == true) Int.MAX_VALUE else it.i("dias_sin_venta") ?: 0 }
        val acc = account(i)
        val movs = (d.cuts.filter { it.idInversor == i.id }.map { obj("fecha" to it.fin.txt(), "tipo" to "devengo", "monto" to it.montoEntregar, "nota" to it.folio) } +
            d.pagosInversores.filter { it.i("id_inversor") == i.id }.map { obj("fecha" to (it["fecha"] as LocalDateTime).txt(), "tipo" to "pago", "monto" to it.d("monto"), "nota" to it.s("nota")) })
            .sortedByDescending { it.s("fecha") }
        val saldo = acc.d("saldo")!!
        val lento = lentos.firstOrNull()
        obj("success" to true, "inversor" to obj("id" to i.id, "nombre" to i.nombre, "porcentaje_ganancia" to i.pct, "es_cien_porciento" to i.esCien, "es_dueno" to i.esDueno),
            "porcentaje_ganancia" to i.pct, "es_cien_porciento" to i.esCien, "dias_precarga" to dias, "fecha_inicio" to desde.toString(),
            "fecha_fin" to hoy.toString(), "generado_en" to LocalDateTime.now().txt(),
            "totales" to obj("ventas_importe" to s.importe, "piezas_vendidas" to s.piezas.toInt(), "ganancia_inversor" to s.inversor, "costo_recuperado" to s.costo),
            "serie" to serie, "top" to lines.groupBy { it.nombre }.map { (n, ls) -> obj("nombre" to n, "cantidad" to ls.sumOf { it.cantidad }, "importe" to r2(ls.sumOf { it.importe })) }
                .sortedByDescending { it.d("importe") }.take(10),
            "lentos" to lentos,
            "planes" to i.planes.map { p -> LinkedHashMap(p).also { it["ganancia_proyectada"] = r2((p.d("monto") ?: 0.0) * (p.d("porcentaje") ?: 0.0) / 100) } },
            "cuenta" to obj("saldo" to saldo, "disponible_a_pagar" to maxOf(0.0, saldo), "adeudo_inversor" to maxOf(0.0, -saldo),
                "devengos" to acc["devengos"], "pagos" to acc["pagos"]),
            "movimientos_cuenta" to movs,
            "aviso" to "En $dias días vendiste ${money(s.importe)} (${pz(s.piezas)} pz), tu parte ${money(s.inversor)}; saldo a tu favor ${money(saldo)}" +
                (lento?.let { l -> ". Más lento: ${l["nombre"]}" + (l.i("dias_sin_venta")?.let { " ($it días sin venta)" } ?: " (nunca vendido)") } ?: ""))
    }
    r.post("api/inversores/{id}/pedido-movil") { q ->
        val i = inv(q) ?: return@post Resp.notFound("Inversor no encontrado")
        val lineas = q.body.l("lineas")
        if (lineas.isEmpty()) return@post fail("El pedido no tiene líneas")
        val res = lineas.map { l -> val p = l.i("id")?.let(d::product) ?: l.s("codigo")?.let(d::productByCode); Triple(l, p, p != null && allowed(i, p)) }
        res.firstOrNull { !it.third }?.let { (l, p, _) -> return@post fail(if (p == null) "Producto no encontrado: ${l.s("codigo") ?: l.s("nombre")}" else "No puedes pedir ${p.nombre}: categoría no permitida") }
        val total = res.sumOf { (l, p, _) -> (l.d("cantidad") ?: 0.0) * p!!.precioCompra }
        d.investorOrders += obj("id" to d.nextId(), "id_inversor" to i.id, "fecha" to LocalDateTime.now().txt(), "notas" to q.body.s("notas"),
            "lineas" to res.map { (l, p, _) -> obj("id" to p!!.id, "codigo" to p.codigoPropio, "nombre" to p.nombre, "cantidad" to l.d("cantidad")) }, "total_compra" to r2(total))
        ok("message" to "Pedido recibido: ${res.size} productos, ${pz(res.sumOf { it.first.d("cantidad") ?: 0.0 })} pz, costo estimado ${money(total)}")
    }
    r.get("api/inversores/{id}/evidencias") { q ->
        val i = inv(q) ?: return@get Resp.notFound("Inversor no encontrado")
        val all = d.evidences.filter { it["id_inversor"] == i.id }
        val list = if ((q.qi("pendientes") ?: 0) == 1) all.filter { it["entregado"] != true } else all
        ok("evidencias" to list.map(::evJson), "pendientes" to all.count { it["entregado"] != true })
    }
    r.post("api/inversores/{id}/evidencias") { q ->
        val i = inv(q) ?: return@post Resp.notFound("Inversor no encontrado")
        val fotos = q.parts.filter { it.filename != null || it.name == "fotos" }
        if (fotos.isEmpty()) return@post fail("No llegó ninguna foto")
        fotos.forEach { f ->
            val id = d.nextId()
            d.evidences += linkedMapOf("id" to id, "id_inversor" to i.id, "origen" to (q.part("origen")?.text ?: "inversor"), "notas" to q.part("notas")?.text,
                "nombre_original" to (f.filename ?: "foto_$id.jpg"), "mime" to (f.contentType ?: "image/jpeg"), "fecha" to LocalDateTime.now().txt(),
                "entregado" to false, "url" to "/api/inversores/${i.id}/evidencias/$id/archivo", "bytes" to f.bytes)
        }
        ok("message" to "${fotos.size} evidencia(s) guardada(s)")
    }
    r.post("api/inversores/{id}/evidencias/marcar-entregadas") { q ->
        val ids = (q.body["ids"] as? List<*>)?.mapNotNull { (it as? Number)?.toInt() }.orEmpty()
        val sel = d.evidences.filter { it["id_inversor"] == q.id() && it["id"] in ids }
        sel.forEach { it["entregado"] = true }
        ok("message" to "${sel.size} evidencia(s) marcadas como entregadas")
    }
    r.get("api/inversores/{id}/evidencias/{id}/archivo") { q ->
        val e = d.evidences.firstOrNull { it["id_inversor"] == q.id(0) && it["id"] == q.id(1) } ?: return@get Resp.notFound("Evidencia no encontrada")
        Resp(200, e["mime"] as String, e["bytes"] as ByteArray, mapOf("Content-Disposition" to "attachment; filename=\"${e["nombre_original"]}\""))
    }
    r.get("api/inversores/{id}/tickets-corte") { q ->
        val i = inv(q) ?: return@get Resp.notFound("Inversor no encontrado")
        val t = q.q("q")?.trim()
        val all = d.cuts.filter { it.idInversor == i.id }.sortedByDescending { it.fin }
        val hits = if (t == null) all else all.filter { it.folio.contains(t, true) || it.inicio.txt().startsWith(t) || it.fin.txt().startsWith(t) }
        if (hits.isEmpty()) fail(if (t == null) "Aún no hay cortes de ${i.nombre}" else "No hay un corte que coincida con \"$t\"", "tickets" to all.map { cutJson(it, false) })
        else ok("ticket" to cutJson(hits.first(), true), "tickets" to hits.map { cutJson(it, false) })
    }
}
