// Stand-in for the shop's PC server, written for this project from the app's calls (not the real server).
// The fiscal assistant: plain rules that compute every answer from the request and the store's sales and expenses.
package com.example.stubs

import java.time.LocalDate
import java.time.temporal.ChronoUnit

private class Month(val ventas: Double, val tickets: Int, val costo: Double, val gastos: Double, val deducible: Double)

private val SI_NO = listOf(obj("id" to "si", "label" to "Sí"), obj("id" to "no", "label" to "No"))
private val CONDICIONES = mapOf(
    "cfdi" to "¿Tiene factura (CFDI) a nombre del negocio?",
    "pago_electronico" to "¿Lo pagó con tarjeta, transferencia o cheque?",
    "indispensable" to "¿Es indispensable para la operación de la tienda?",
    "viaje" to "¿Fue durante un viaje de trabajo a más de 50 km?",
)
/** Category of an expense concept: its conditions and the deductible share. */
private fun categoria(concepto: String, monto: Double): Triple<String, List<String>, Double> {
    val c = norm(concepto)
    return when {
        listOf("gasolina", "combustible", "diesel").any { c.contains(it) } -> Triple("combustible", listOf("cfdi", "pago_electronico"), 100.0)
        listOf("comida", "restaurante", "alimento", "cena", "desayuno").any { c.contains(it) } -> Triple("alimentos", listOf("cfdi", "viaje", "pago_electronico"), 8.5)
        listOf("luz", "renta", "internet", "telefono", "agua", "mercancia", "proveedor", "compra").any { c.contains(it) } ->
            Triple("operacion", listOf("cfdi") + if (monto > 2000) listOf("pago_electronico") else emptyList(), 100.0)
        else -> Triple("general", listOf("cfdi", "indispensable") + if (monto > 2000) listOf("pago_electronico") else emptyList(), 100.0)
    }
}

fun StubServer.rhopoRoutes(r: Router) {
    val d = data
    fun month(first: LocalDate, last: LocalDate): Month {
        val ss = d.salesOnDays(first, last); val gs = d.moneyOnDays(d.gastos, first, last)
        return Month(r2(ss.sumOf { it.total }), ss.size, r2(d.linesOf(ss).sumOf { it.costo * it.cantidad }), r2(gs.sumOf { it.d("monto") ?: 0.0 }),
            r2(gs.filter { it.b("deducible") == true }.sumOf { it.d("monto") ?: 0.0 }))
    }
    fun snapshot(fiscal: Boolean = true): J {
        val hoy = LocalDate.now(); val ini = hoy.withDayOfMonth(1)
        val act = month(ini, hoy); val ant = month(ini.minusMonths(1), ini.minusDays(1))
        val base = act.ventas / 1.16
        val tasa = when { base <= 25000 -> 1.0; base <= 50000 -> 1.1; base <= 83333 -> 1.5; base <= 208333 -> 2.0; else -> 2.5 }
        val isr = r2(base * tasa / 100)
        val ivaT = r2(act.ventas / 1.16 * 0.16); val ivaA = r2(act.deducible / 1.16 * 0.16)
        val limite = ini.plusMonths(1).withDayOfMonth(17)
        val dias = ChronoUnit.DAYS.between(hoy, limite).toInt()
        val utilidad = r2(act.ventas - act.costo - act.gastos)
        val color = when { utilidad < 0 -> "rojo"; dias <= 7 -> "amarillo"; else -> "verde" }
        return obj("utilidad_bruta_estimada" to utilidad,
            "variacion_ventas_pct" to if (ant.ventas > 0) r2((act.ventas - ant.ventas) / ant.ventas * 100) else null,
            "dia_mes" to hoy.dayOfMonth, "aviso_legal" to "Estimación con las ventas y gastos registrados; confírmela con su contador.",
            "ventas" to obj("mes_actual" to obj("total" to act.ventas, "tickets" to act.tickets), "mes_anterior" to obj("total" to ant.ventas, "tickets" to ant.tickets),
                "por_metodo_mes" to d.salesOnDays(ini, hoy).groupBy { it.metodo }.map { (m, ss) -> obj("metodo" to m, "tickets" to ss.size, "total" to r2(ss.sumOf { it.total })) }),
            "gastos" to obj("mes_actual" to obj("total" to act.gastos), "mes_anterior" to obj("total" to ant.gastos)),
            "fiscal_motor" to if (!fiscal) null else obj("isr" to obj("isr_a_pagar" to isr, "tasa_efectiva" to tasa),
                "iva" to obj("desglose" to "Trasladado ${money(ivaT)} - acreditable ${money(ivaA)}", "iva_a_pagar" to r2(maxOf(0.0, ivaT - ivaA))),
                "deducciones" to obj("total_deducible" to act.deducible),
                "semaforo" to obj("color" to color, "mensaje" to when (color) {
                    "rojo" -> "Los gastos y costos superan a las ventas del mes (${money(utilidad)})"
                    "amarillo" -> "Faltan $dias días para declarar (${limite})"
                    else -> "Utilidad estimada ${money(utilidad)}; declaración el $limite"
                }), "dias_declarar" to obj("dias_restantes" to dias, "fecha_limite" to limite.toString())))
    }
    @Suppress("UNCHECKED_CAST") fun J.path(vararg ks: String): Any? = ks.fold(this as Any?) { a, k -> (a as? J)?.get(k) }
    fun resumen(s: J): String {
        val v = s.path("ventas", "mes_actual", "total") as Double; val g = s.path("gastos", "mes_actual", "total") as Double
        val pct = s["variacion_ventas_pct"] as Double?
        return "Este mes van ${money(v)} en ${s.path("ventas", "mes_actual", "tickets")} ventas" +
            (pct?.let { " (${if (it >= 0) "+" else ""}${pz(r2(it))}% contra el mes anterior)" } ?: "") +
            ", gastos ${money(g)}, utilidad estimada ${money(s["utilidad_bruta_estimada"] as Double)}" +
            ((s.path("fiscal_motor", "isr", "isr_a_pagar") as Double?)?.let { ". ISR estimado ${money(it)}, IVA ${money(s.path("fiscal_motor", "iva", "iva_a_pagar") as Double)}" } ?: "") + "."
    }
    fun gastosAnalisis(): Pair<J, List<J>> {
        val gs = d.moneyOnDays(d.gastos, LocalDate.now().minusDays(29), LocalDate.now())
        val items = gs.map { g -> val ded = g.b("deducible") == true; val efectivo = g["metodo"] == "efectivo"
            obj("concepto" to g.s("concepto"), "monto" to g.d("monto"), "deducible" to ded,
                "razon" to if (ded) "Tiene factura y se relaciona con la tienda" else if (efectivo && (g.d("monto") ?: 0.0) > 2000) "Pagado en efectivo por más de $2,000" else "Sin factura registrada",
                "nivel" to if (ded) "verde" else "amarillo", "alternativa" to if (ded) null else "Pida factura y pague con tarjeta o transferencia") }
        val total = r2(gs.sumOf { it.d("monto") ?: 0.0 }); val ded = r2(items.filter { it["deducible"] == true }.sumOf { it.d("monto") ?: 0.0 })
        val noDed = items.filter { it["deducible"] != true }.sortedByDescending { it.d("monto") }
        val mejoras = noDed.mapIndexed { i, g -> obj("prioridad" to i + 1, "accion" to "Facturar \"${g.s("concepto")}\"", "gasto_afectado" to g.s("concepto"),
            "ahorro_mensual_estimado" to r2((g.d("monto") ?: 0.0) / 1.16 * 0.16)) }
        return obj("total_gastos" to total, "total_deducible" to ded, "ahorro_isr_potencial" to r2((total - ded) * 0.3),
            "gastos_analizados" to items, "oportunidades" to noDed.map { "Facturar ${it.s("concepto")} (${money(it.d("monto") ?: 0.0)})" }) to mejoras
    }
    fun consejos(): List<J> {
        val s = snapshot(); val (g, _) = gastosAnalisis()
        val out = mutableListOf<J>()
        val dias = s.path("fiscal_motor", "dias_declarar", "dias_restantes") as Int
        if (dias <= 7) out += obj("id" to "declarar", "titulo" to "Declaración en $dias días", "consejo" to "Prepare la declaración antes del ${s.path("fiscal_motor", "dias_declarar", "fecha_limite")}; ISR estimado ${money(s.path("fiscal_motor", "isr", "isr_a_pagar") as Double)}.", "nivel" to if (dias <= 3) "rojo" else "amarillo")
        val sinFactura = (g["total_gastos"] as Double) - (g["total_deducible"] as Double)
        if (sinFactura > 0) out += obj("id" to "facturas", "titulo" to "Gastos sin factura", "consejo" to "Hay ${money(sinFactura)} en gastos sin factura este periodo; facturarlos ahorra IVA e ISR.", "nivel" to "amarillo", "ahorro_estimado" to r2(sinFactura / 1.16 * 0.16))
        if ((s["utilidad_bruta_estimada"] as Double) < 0) out += obj("id" to "utilidad", "titulo" to "Utilidad negativa", "consejo" to "Los costos y gastos superan las ventas del mes (${money(s["utilidad_bruta_estimada"] as Double)}).", "nivel" to "rojo")
        val agotados = d.products.filter { it.stock <= 0 }
        if (agotados.isNotEmpty()) out += obj("id" to "agotados", "titulo" to "${agotados.size} productos agotados", "consejo" to "Reponga ${agotados.take(3).joinToString { it.nombre }} para no perder ventas.", "nivel" to "rojo")
        val bajos = d.products.filter { it.stock > 0 && it.stock <= it.stockMinimo }
        if (bajos.isNotEmpty()) out += obj("id" to "stock_bajo", "titulo" to "${bajos.size} productos en mínimo", "consejo" to "Considere pedir ${bajos.take(3).joinToString { it.nombre }}.", "nivel" to "amarillo")
        val efectivo = (s.path("ventas", "por_metodo_mes") as List<*>).map { it as J }.filter { it["metodo"] == "efectivo" }.sumOf { it.d("total") ?: 0.0 }
        val ventas = s.path("ventas", "mes_actual", "total") as Double
        if (ventas > 0 && efectivo / ventas > 0.6) out += obj("id" to "efectivo", "titulo" to "Mucho efectivo", "consejo" to "El ${pz(r2(efectivo / ventas * 100))}% de las ventas es en efectivo; deposítelo para respaldar sus ingresos.", "nivel" to "verde")
        return out
    }

    fun validacion(concepto: String, monto: Double, acum: Map<String, String>): J {
        val (cat, conds, pct) = categoria(concepto, monto)
        val pend = conds.firstOrNull { it !in acum }
        val no = conds.firstOrNull { acum[it] == "no" }
        fun pregunta(c: String) = obj("concepto" to concepto, "monto" to monto, "estado" to "pregunta", "condicion_id" to c,
            "pregunta" to CONDICIONES[c], "opciones" to SI_NO, "respuestas_acum" to acum)
        return when {
            no != null -> obj("concepto" to concepto, "monto" to monto, "estado" to "no_deducible", "mensaje" to "No es deducible: respondió que no a \"${CONDICIONES[no]}\"",
                "monto_deducible" to 0.0, "porcentaje_aplicado" to 0.0, "riesgo" to "alto", "leyenda" to "Categoría $cat", "respuestas_acum" to acum)
            // The first question stands on its own; after an answer the next one comes as "continuar".
            pend != null && acum.isEmpty() -> LinkedHashMap(pregunta(pend)).also { m ->
                m["mensaje"] = "Gasto de $cat por ${money(monto)}: pregunta 1 de ${conds.size}" }
            pend != null -> obj("concepto" to concepto, "monto" to monto, "estado" to "continuar", "proxima_pregunta" to pregunta(pend),
                "mensaje" to "Gasto de $cat por ${money(monto)}: pregunta ${conds.indexOf(pend) + 1} de ${conds.size}", "respuestas_acum" to acum)
            else -> obj("concepto" to concepto, "monto" to monto, "estado" to "deducible", "mensaje" to "Deducible al ${pz(pct)}%: ${money(r2(monto * pct / 100))} de ${money(monto)}",
                "monto_deducible" to r2(monto * pct / 100), "porcentaje_aplicado" to pct, "riesgo" to if (pct < 100) "medio" else "bajo",
                "leyenda" to "Categoría $cat; conserve la factura", "respuestas_acum" to acum)
        }
    }
    r.post("api/rhopo/validar/iniciar") { q ->
        val c = q.body.s("concepto")?.trim().orEmpty(); val m = q.body.d("monto") ?: 0.0
        if (c.isEmpty() || m <= 0) fail("Indique concepto y monto") else ok("data" to validacion(c, m, emptyMap()))
    }
    r.post("api/rhopo/validar/responder") { q ->
        val b = q.body
        val acum = (b.m("respuestas_acum")?.mapValues { it.value.toString() } ?: emptyMap()) + (b.s("condicion_id").orEmpty() to norm(b.s("respuesta")).let { if (it.startsWith("s")) "si" else "no" })
        ok("data" to validacion(b.s("concepto").orEmpty(), b.d("monto") ?: 0.0, acum))
    }
    r.get("api/rhopo/consejos") {
        val cs = consejos(); val rojos = cs.filter { it["nivel"] == "rojo" }; val amarillos = cs.filter { it["nivel"] == "amarillo" }
        ok("consejos" to cs, "resumen" to obj("total" to cs.size, "accion_prioritaria" to (rojos + amarillos).firstOrNull()?.s("titulo"), "rojos" to rojos, "amarillos" to amarillos))
    }
    r.get("api/rhopo/aviso") {
        val s = snapshot(); val c = consejos().firstOrNull { it["nivel"] != "verde" }
        obj("success" to true, "corto" to (c?.s("titulo") ?: "Ventas del mes: ${money(s.path("ventas", "mes_actual", "total") as Double)}"), "completo" to resumen(s) + (c?.let { " " + it.s("consejo") } ?: ""))
    }
    fun answer(text: String): Triple<String, String, Boolean> {
        val t = norm(text); val hoy = LocalDate.now()
        val (desde, periodo) = when { t.contains("hoy") -> hoy to "hoy"; t.contains("ayer") -> hoy.minusDays(1) to "ayer"; t.contains("semana") -> hoy.minusDays(6) to "en 7 días"; else -> hoy.withDayOfMonth(1) to "este mes" }
        val hasta = if (periodo == "ayer") desde else hoy
        val m = month(desde, hasta)
        val p = d.bestMatch(text)?.takeIf { listOf("producto", "stock", "quedan", "hay", "existencia", "precio").any { t.contains(it) } || words(text).size <= 3 }
        return when {
            p != null -> Triple("${p.nombre}: ${pz(p.stock)} pz en ${p.ubicacion} (mínimo ${pz(p.stockMinimo)}), precio ${money(p.precioVenta)}, vendidas ${pz(d.linesOf(d.salesOnDays(desde, hasta)).filter { it.productId == p.id }.sumOf { it.cantidad })} $periodo.", "inventario", false)
            listOf("isr", "iva", "impuesto", "declar", "sat", "fiscal").any { t.contains(it) } -> Triple(resumen(snapshot()), "fiscal", false)
            listOf("gasto", "gaste", "pague").any { t.contains(it) } -> Triple("Gastos $periodo: ${money(m.gastos)}, de ellos deducibles ${money(m.deducible)}.", "gastos", false)
            listOf("utilidad", "ganancia", "gane", "margen").any { t.contains(it) } -> Triple("Utilidad $periodo: ventas ${money(m.ventas)} - costo ${money(m.costo)} - gastos ${money(m.gastos)} = ${money(r2(m.ventas - m.costo - m.gastos))}.", "utilidad", false)
            listOf("stock", "agotad", "inventario", "reponer", "surtir").any { t.contains(it) } -> { val b = d.products.filter { it.stock <= it.stockMinimo }
                Triple("${b.size} productos en o bajo el mínimo: ${b.take(5).joinToString { "${it.nombre} (${pz(it.stock)})" }}.", "inventario", false) }
            listOf("inversor", "socio").any { t.contains(it) } -> Triple(d.investors.joinToString("; ") { i -> val s = d.share(i, d.linesOf(d.salesOnDays(desde, hasta))); "${i.nombre}: ventas ${money(s.importe)}, su parte ${money(s.inversor)}" } + " ($periodo).", "inversores", false)
            listOf("venta", "vendi", "vendimos", "ingreso", "como vamos").any { t.contains(it) } -> Triple("Ventas $periodo: ${money(m.ventas)} en ${m.tickets} tickets" + (if (m.tickets > 0) ", ticket promedio ${money(r2(m.ventas / m.tickets))}" else "") + ".", "ventas", false)
            else -> Triple("No identifiqué el tema de \"${text.trim()}\". Datos de $periodo: ventas ${money(m.ventas)}, gastos ${money(m.gastos)}. Pregunte por ventas, gastos, utilidad, impuestos, inventario o inversores.", "general", true)
        }
    }
    r.post("api/rhopo/pregunta") { q ->
        val p = q.body.s("pregunta")?.trim().orEmpty()
        if (p.isEmpty()) return@post fail("Escriba una pregunta")
        val (texto, cat, sin) = answer(p)
        ok("texto" to texto, "categoria" to cat, "sin_coincidencia" to sin)
    }
    r.get("api/rhopo/copiloto/{s}") { q ->
        val clave = q.params[0]
        // The month's advice has its own key; the other keys go through the question matcher.
        val texto = if (clave == "consejos_mes_completo") consejos().joinToString("\n") { "${it.s("titulo")}: ${it.s("consejo")}" }.ifEmpty { "Sin consejos este mes. ${resumen(snapshot())}" }
            else answer(clave.replace('_', ' ').replace('-', ' ')).first
        ok("clave" to clave, "texto" to texto)
    }
    r.get("api/rhopo/como-vamos") { q -> val fiscal = q.q("fiscal") != "0"; val s = snapshot(fiscal); ok("texto" to resumen(s), "data" to s) }
    r.get("api/rhopo/gastos-analisis") { val (a, m) = gastosAnalisis(); ok("analisis" to a, "mejoras" to m) }
    r.get("api/rhopo/alerta-proactiva") {
        val urg = consejos().firstOrNull { it["nivel"] == "rojo" }
        ok("mostrar" to (urg != null), "texto" to (urg?.let { "${it.s("titulo")}: ${it.s("consejo")}" } ?: "Sin alertas: ${resumen(snapshot(false))}"))
    }
}
