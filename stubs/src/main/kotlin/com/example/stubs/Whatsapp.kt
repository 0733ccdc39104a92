// Stand-in for the shop's PC server, written for this project from the app's calls (not the real server).
// WhatsApp: macros, send queue, sale message, customer message analysis; frequent customers from the sales.
package com.example.stubs

import java.time.LocalDateTime

/**
 * Registers WhatsApp routes on the stub's router, all working on the shared Store. Macros are
 * replaced as a whole, and the send queue is a list of mutable maps that the POST, PATCH and
 * DELETE routes edit in place, with wa_url filled in on read when missing. Message analysis takes
 * the first INTENTS entry with a keyword in the normalized text, so list order wins when several
 * entries match. Products come from best matches per chunk of the message, falling back to a
 * search capped at five. The sale route builds the ticket message and can queue it, or, when
 * asked, update the queue entry already tied to that sale. Frequent customers are non-voided sales
 * grouped by normalized name, else by the last ten phone digits, and ranked by total spent.
 */
private val INTENTS = listOf(
    "horario" to listOf("horario", "abren", "cierran", "abierto", "hora"),
    "ubicacion" to listOf("donde", "ubicacion", "direccion", "como llego", "sucursal"),
    "cotizacion" to listOf("cotiza", "presupuesto", "mayoreo"),
    "pedido" to listOf("apart", "encarg", "pedido", "envio", "mandan", "domicilio"),
    "precio" to listOf("precio", "cuanto", "cuesta", "vale", "costo"),
    "disponibilidad" to listOf("tienen", "hay", "manejan", "existencia", "disponible", "venden"),
    "saludo" to listOf("hola", "buenas", "buenos dias", "buenas tardes"),
)

fun StubServer.whatsappRoutes(r: Router) {
    val d = data
    fun colaItem(m: MutableMap<String, Any?>) = LinkedHashMap(m).also { it["wa_url"] = it["wa_url"] ?: d.waUrl(m["numero"]?.toString(), m["mensaje"]?.toString().orEmpty()) }
    fun colaOf(q: Req) = d.cola.firstOrNull { it["id"]?.toString() == q.params[0] }

    r.get("api/whatsapp/macros") { ok("macros" to d.macros) }
    r.post("api/whatsapp/macros") { q ->
        val ms = q.body.l("macros")
        ms.firstOrNull { it.s("id").isNullOrBlank() || it.s("nombre").isNullOrBlank() || it.s("texto").isNullOrBlank() }
            ?.let { return@post fail("Cada macro necesita id, nombre y texto") }
        d.macros.clear(); d.macros += ms.map { obj("id" to it.s("id"), "nombre" to it.s("nombre"), "atajo" to it.s("atajo"), "texto" to it.s("texto")) }
        ok("message" to "${ms.size} macros guardadas")
    }
    r.get("api/whatsapp/cola-envio") { q ->
        val items = d.cola.filter { m -> q.q("estado")?.let { m["estado"] == it } ?: true }.map(::colaItem)
        ok("items" to items, "total" to items.size)
    }
    r.post("api/whatsapp/cola-envio") { q ->
        val b = q.body
        val numero = b.s("numero")?.filter { it.isDigit() }.orEmpty()
        if (numero.length < 10) return@post fail("Número inválido")
        if (b.s("mensaje").isNullOrBlank()) return@post fail("El mensaje está vacío")
        val id = "wa-${d.nextId()}"
        d.cola += linkedMapOf("id" to id, "numero" to numero, "mensaje" to b.s("mensaje"), "tipo" to (b.s("tipo") ?: "texto"),
            "referencia" to b.s("referencia"), "estado" to "pendiente", "creado" to LocalDateTime.now().txt())
        ok("message" to "Mensaje en cola ($id)")
    }
    r.patch("api/whatsapp/cola-envio/{s}") { q ->
        val m = colaOf(q) ?: return@patch Resp.notFound("No existe ${q.params[0]} en la cola")
        q.body.forEach { (k, v) -> if (k in setOf("estado", "mensaje", "numero")) m[k] = v?.toString() }
        if (m["estado"] == "enviado") m["enviado"] = LocalDateTime.now().txt()
        ok("message" to "${m["id"]}: ${m["estado"]}")
    }
    r.delete("api/whatsapp/cola-envio/{s}") { q ->
        val m = colaOf(q) ?: return@delete Resp.notFound("No existe ${q.params[0]} en la cola")
        d.cola.remove(m); ok("message" to "Eliminado ${m["id"]}")
    }
    r.post("api/whatsapp/analizar-mensaje") { q ->
        val msg = q.body.s("mensaje").orEmpty()
        if (msg.isBlank()) return@post fail("El mensaje está vacío")
        val n = norm(msg)
        val intent = INTENTS.firstOrNull { (_, ks) -> ks.any { k -> n.contains(k) } }?.first ?: "consulta"
        val chunks = msg.split(Regex("[\\n,;?¿!¡.]+|\\s+y\\s+")).map { it.trim() }.filter { words(it).isNotEmpty() }
        var ps = chunks.mapNotNull { d.bestMatch(it) }.distinct()
        if (ps.isEmpty()) ps = d.search(words(msg).joinToString(" "), true, rankPartial = true).take(5)
        val termino = words(msg).joinToString(" ")
        val emp = d.empresa
        val respuestas = buildList {
            when (intent) {
                "horario" -> add("Nuestro horario es ${emp["horario_texto"] ?: "de lunes a sábado"}.")
                "ubicacion" -> add("Estamos en ${emp["direccion"] ?: "la tienda"}. ¡Lo esperamos!")
            }
            ps.take(3).forEach { p ->
                add(when {
                    p.stock <= 0 -> "Por ahora no tenemos ${p.nombre}; podemos pedirlo, ¿le aviso cuando llegue?"
                    intent == "precio" || intent == "cotizacion" -> "${p.nombre} cuesta ${money(p.precioVenta)}; tenemos ${pz(p.stock)} disponibles."
                    else -> "Sí tenemos ${p.nombre}: ${pz(p.stock)} disponibles a ${money(p.precioVenta)}."
                })
            }
            if (ps.size > 1 && intent in setOf("precio", "cotizacion", "pedido"))
                add("Los ${ps.size} productos suman ${money(ps.sumOf { it.precioVenta })} (1 de cada uno). ¿Se los apartamos?")
            if (ps.isEmpty() && intent !in setOf("horario", "ubicacion")) add("No encontré \"$termino\" en el inventario. ¿Me manda una foto o el modelo?")
            if (intent == "saludo" && ps.isEmpty()) add("¡Hola! Gracias por escribir a ${emp["nombre"] ?: "la tienda"}. ¿En qué le ayudamos?")
        }
        ok("intencion" to intent, "termino_busqueda" to termino, "productos" to ps.map(d::productJson), "sugerencias_respuesta" to respuestas,
            "nota" to "Intención \"$intent\", ${ps.size} producto(s) encontrado(s)" + if (ps.any { it.stock <= 0 }) "; alguno está agotado" else "")
    }
    r.post("api/movil/venta/{id}/preparar-whatsapp") { q ->
        val s = d.sales.firstOrNull { it.id == q.id() } ?: return@post Resp.notFound("Venta no encontrada")
        val b = q.body
        val tel = b.s("whatsapp")?.ifBlank { null } ?: s.whatsapp
        val nombre = b.s("nombre")?.ifBlank { null } ?: s.cliente
        val base = b.s("base_url")?.trimEnd('/').orEmpty()
        val html = "/api/ticket-digital/${s.id}.html"; val pdf = "/api/ticket-digital/${s.id}.pdf"
        val msg = "Hola${nombre?.let { " $it" } ?: ""}, gracias por su compra en ${d.empresa["nombre"] ?: "la tienda"}.\n" +
            s.lineas.joinToString("\n") { "- ${pz(it.cantidad)} ${it.nombre}: ${money(it.importe)}" } +
            "\nTotal: ${money(s.total)} (${s.metodo})" + if (b.b("incluir_html") != false && base.isNotEmpty()) "\nSu ticket: $base$html" else ""
        if (b.b("encolar") == true && !tel.isNullOrBlank()) {
            val prev = if (b.b("actualizar_cola") == true) d.cola.firstOrNull { it["venta_id"] == s.id } else null
            val m = prev ?: linkedMapOf<String, Any?>("id" to "wa-${d.nextId()}", "estado" to "pendiente", "creado" to LocalDateTime.now().txt()).also { d.cola += it }
            m.putAll(mapOf("numero" to tel, "mensaje" to msg, "tipo" to "ticket", "referencia" to "venta ${s.id}", "venta_id" to s.id,
                "nombre_cliente" to nombre, "ticket_url_path" to html, "ticket_pdf_path" to pdf, "wa_url" to d.waUrl(tel, msg)))
        }
        ok("wa_url" to if (tel.isNullOrBlank()) null else d.waUrl(tel, msg), "mensaje" to msg, "ticket_url" to base + html,
            "ticket_pdf_url" to base + pdf, "ticket_pdf_path" to pdf, "pdf_url_path" to pdf,
            "message" to if (tel.isNullOrBlank()) "La venta no tiene WhatsApp; copie el mensaje" else null)
    }
    r.get("api/clientes-frecuentes/listar") {
        val grupos = d.sales.filter { !it.anulada && (!it.cliente.isNullOrBlank() || !it.whatsapp.isNullOrBlank()) }
            .groupBy { it.cliente?.let(::norm) ?: it.whatsapp!!.filter(Char::isDigit).takeLast(10) }
        ok("clientes" to grupos.values.sortedByDescending { g -> g.sumOf { it.total } }.mapIndexed { i, g ->
            val total = g.sumOf { it.total }
            obj("id" to i + 1, "nombre" to (g.firstNotNullOfOrNull { it.cliente } ?: "Cliente"), "telefono" to g.firstNotNullOfOrNull { it.whatsapp },
                "nivel" to when { g.size >= 4 || total >= 2000 -> "Oro"; g.size >= 2 -> "Plata"; else -> "Bronce" }, "puntos" to (total / 10).toInt())
        })
    }
}
