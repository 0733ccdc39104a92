// Stand-in for the shop's PC server, written for this project from the app's calls (not the real server).
// Customer quotes: list, number, create, from free text, from an uploaded PDF, PDF file, WhatsApp message.
package com.example.stubs

import java.time.LocalDate
import java.time.LocalDateTime

/** Best product for a piece of text: a code among its tokens, else the name sharing at least half the words. */
fun Store.bestMatch(text: String): Product? {
    text.split(Regex("[\\s,;:]+")).map { it.trim('.', '(', ')') }.filter { it.length >= 3 }
        .firstNotNullOfOrNull { t -> products.firstOrNull { p -> p.matchesCode(t) } }?.let { return it }
    val ws = words(text.replace(Regex("\\$?\\d+[.,]\\d{2}\\b"), " ")).distinct()
    if (ws.isEmpty()) return null
    return products.map { p -> p to ws.count { wordHit(it, words(p.nombre + " " + p.descripcion.orEmpty()), true) } }
        .filter { it.second * 2 >= ws.size && it.second > 0 }.maxByOrNull { it.second * 100 - it.first.nombre.length }?.first
}

private val QTY_FIRST = Regex("^(\\d+(?:[.,]\\d+)?)\\s*(?:x|pz|pzs|pzas|piezas?|u|uds?)?\\.?\\s+(.+)$", RegexOption.IGNORE_CASE)
private val DESC_QTY_PRICE = Regex("^(.+?)\\s*\\|\\s*(\\d+(?:[.,]\\d+)?)\\s*x\\s*(\\d+(?:[.,]\\d+)?)$", RegexOption.IGNORE_CASE)
private val QTY_LAST = Regex("^(.+?)\\s+(?:x\\s*(\\d+(?:[.,]\\d+)?)|(\\d+(?:[.,]\\d+)?)\\s*(?:pz|pzs|piezas?))$", RegexOption.IGNORE_CASE)

/** One quote line from text like "3 martillos", "cinta x2", "5 pz PR-16M", "Martillo | 2 x 150.00": quantity, match, price. */
fun Store.quoteLine(raw: String): Pair<J, Boolean> {
    val t = raw.trim().trimStart('-', '*', '•').trim()
    var qty: Double? = null; var rest = t; var price: Double? = null
    DESC_QTY_PRICE.find(t)?.let { m -> rest = m.groupValues[1]; qty = m.groupValues[2].replace(',', '.').toDouble(); price = m.groupValues[3].replace(',', '.').toDouble() }
        ?: QTY_FIRST.find(t)?.let { qty = it.groupValues[1].replace(',', '.').toDouble(); rest = it.groupValues[2] }
        ?: QTY_LAST.find(t)?.let { m -> qty = (m.groupValues[2].ifEmpty { m.groupValues[3] }).replace(',', '.').toDouble(); rest = m.groupValues[1] }
    val p = bestMatch(rest)
    val cant = qty ?: 1.0
    return obj("codigo" to (p?.let { pr -> rest.split(Regex("\\s+")).firstOrNull { pr.matchesCode(it) } ?: pr.codigoPropio } ?: rest),
        "cantidad" to cant, "encontrado" to (p != null), "nombre" to (p?.nombre ?: rest), "codigo_propio" to p?.codigoPropio,
        "precio_unitario" to (price ?: p?.precioVenta),
        "mensaje" to if (p == null) "No encontré \"$rest\"" else "${pz(cant)} x ${p.nombre} a ${money(p.precioVenta)}" +
            if (p.stock < cant) " (solo hay ${pz(p.stock)})" else "") to (qty != null)
}

fun StubServer.quoteRoutes(r: Router) {
    val d = data
    fun nextNumber(): String {
        var n = d.quotes.size + 1
        while (d.quotes.any { it["numero_cotizacion"] == "COT-${LocalDate.now().year}-%04d".format(n) }) n++
        return "COT-${LocalDate.now().year}-%04d".format(n)
    }
    fun save(b: J, productos: List<J>, subtotal: Double, impuestos: Double, total: Double): MutableMap<String, Any?> {
        val q = linkedMapOf<String, Any?>("id" to (d.quotes.maxOfOrNull { (it["id"] as Number).toInt() } ?: 0) + 1,
            "numero_cotizacion" to (b.s("numero_cotizacion")?.ifBlank { null } ?: nextNumber()), "cliente" to (b.s("cliente") ?: "Cliente"),
            "direccion" to b.s("direccion"), "telefono" to b.s("telefono"), "empresa" to b.s("empresa"), "productos" to productos,
            "subtotal" to r2(subtotal), "impuestos" to r2(impuestos), "total" to r2(total), "fecha" to LocalDateTime.now().txt(), "estado" to "pendiente")
        d.quotes += q
        return q
    }
    fun quoteOf(q: Req) = d.quotes.firstOrNull { (it["id"] as Number).toInt() == q.id() }
    fun pdfOf(c: Map<String, Any?>): StoredFile {
        @Suppress("UNCHECKED_CAST") val ps = c["productos"] as? List<J> ?: emptyList()
        val path = "/api/cotizaciones/${c["id"]}/pdf"
        return StoredFile(pdfDoc("${d.empresa["nombre"] ?: ""} - Cotización ${c["numero_cotizacion"]}",
            listOf("Cliente: ${c["cliente"]}", "Fecha: ${c["fecha"]}", "") +
                ps.map { p -> val pr = p.d("precio") ?: p.d("precio_venta") ?: 0.0; val q = p.d("cantidad") ?: 1.0
                    "${pz(q)} x ${p.s("nombre") ?: p.s("descripcion") ?: p.s("codigo")} @ ${money(pr)} = ${money(q * pr)}" } +
                listOf("", "Subtotal: ${money((c["subtotal"] as? Number)?.toDouble() ?: 0.0)}", "Impuestos: ${money((c["impuestos"] as? Number)?.toDouble() ?: 0.0)}",
                    "TOTAL: ${money((c["total"] as? Number)?.toDouble() ?: 0.0)}")), "application/pdf").also { d.files[path] = it }
    }

    r.get("api/cotizaciones") { ok("data" to d.quotes.sortedByDescending { it["fecha"].toString() }) }
    r.get("api/cotizaciones/generar-numero") { ok("numero_cotizacion" to nextNumber()) }
    r.post("api/cotizaciones") { q ->
        val b = q.body
        if (b.s("cliente").isNullOrBlank()) return@post fail("Falta el cliente")
        if (b.s("numero_cotizacion")?.let { n -> d.quotes.any { it["numero_cotizacion"] == n } } == true) return@post fail("Ya existe la cotización ${b.s("numero_cotizacion")}")
        val ps = b.l("productos")
        val sub = b.d("subtotal") ?: ps.sumOf { (it.d("cantidad") ?: 1.0) * (it.d("precio") ?: it.d("precio_venta") ?: 0.0) }
        val c = save(b, ps, sub, b.d("impuestos") ?: 0.0, b.d("total") ?: sub)
        ok("message" to "Cotización ${c["numero_cotizacion"]} guardada (${ps.size} productos, ${money((c["total"] as Number).toDouble())})")
    }
    r.post("api/cotizaciones/desde-texto") { q ->
        val b = q.body
        val texto = b.s("texto").orEmpty()
        val lineas = texto.split(Regex("[\\n;,]+")).map { it.trim() }.filter { it.isNotEmpty() }.map { d.quoteLine(it).first }
        if (lineas.isEmpty()) return@post fail("El texto está vacío")
        val found = lineas.filter { it["encontrado"] == true }
        val productos = found.map { l -> val p = d.productByCode(l.s("codigo_propio")!!)!!
            obj("nombre" to p.nombre, "descripcion" to p.descripcion, "cantidad" to l.d("cantidad"), "precio" to p.precioVenta, "precio_venta" to p.precioVenta, "codigo" to p.codigoPropio) }
        val sub = r2(productos.sumOf { it.d("cantidad")!! * it.d("precio")!! })
        val saved = if (b.b("guardar") == true && found.isNotEmpty()) save(b, productos, sub, 0.0, sub) else null
        ok("lineas" to lineas, "productos" to productos, "subtotal" to sub, "impuestos" to 0.0, "total" to sub,
            "cotizacion_id" to saved?.get("id"), "guardado" to (saved != null),
            "message" to "Encontré ${found.size} de ${lineas.size} renglones, total ${money(sub)}" + (saved?.let { ". Guardada como ${it["numero_cotizacion"]}" } ?: ""))
    }
    r.post("api/cotizaciones/importar-pdf") { q ->
        val f = q.part("pdf", "archivo") ?: q.parts.firstOrNull { it.filename != null } ?: return@post fail("No llegó el PDF")
        val text = pdfText(f.bytes)
        val lineas = text.map { d.quoteLine(it) }.filter { (l, hasQty) -> l["encontrado"] == true || hasQty }.map { it.first }
        ok("lineas" to lineas, "texto_extraido" to text.joinToString("\n"), "encontrados" to lineas.count { it["encontrado"] == true },
            "message" to if (text.isEmpty()) "No se pudo leer texto del archivo" else "${lineas.count { it["encontrado"] == true }} de ${lineas.size} renglones reconocidos")
    }
    r.get("api/cotizaciones/{id}/pdf") { q -> quoteOf(q)?.let { Resp.file(pdfOf(it)) } ?: Resp.notFound("Cotización no encontrada") }
    r.post("api/cotizaciones/{id}/preparar-whatsapp") { q ->
        val c = quoteOf(q) ?: return@post Resp.notFound("Cotización no encontrada")
        pdfOf(c)
        val tel = q.body.s("telefono")?.ifBlank { null } ?: c["telefono"]?.toString()
        val path = "/api/cotizaciones/${c["id"]}/pdf"
        @Suppress("UNCHECKED_CAST") val ps = c["productos"] as? List<J> ?: emptyList()
        val msg = "Hola ${c["cliente"]}, le compartimos la cotización ${c["numero_cotizacion"]} de ${d.empresa["nombre"] ?: "la tienda"}:\n" +
            ps.joinToString("\n") { "- ${pz(it.d("cantidad") ?: 1.0)} ${it.s("nombre") ?: it.s("codigo")}: ${money((it.d("precio") ?: it.d("precio_venta") ?: 0.0) * (it.d("cantidad") ?: 1.0))}" } +
            "\nTotal: ${money((c["total"] as? Number)?.toDouble() ?: 0.0)}" + (q.body.s("base_url")?.let { "\nPDF: ${it.trimEnd('/')}$path" } ?: "")
        if (q.body.b("encolar") == true) d.cola += linkedMapOf("id" to "wa-${d.nextId()}", "numero" to tel, "mensaje" to msg, "tipo" to "cotizacion",
            "referencia" to c["numero_cotizacion"], "estado" to "pendiente", "creado" to LocalDateTime.now().txt(), "wa_url" to d.waUrl(tel, msg))
        ok("mensaje" to msg, "wa_url" to d.waUrl(tel, msg), "pdf_url_path" to path, "telefono" to tel, "tipo" to (q.body.s("tipo") ?: "cotizacion"))
    }
}
