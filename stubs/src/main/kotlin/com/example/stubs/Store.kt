// Stand-in for the shop's PC server, written for this project from the app's calls (not the real server).
// The in-memory store: what seed.json loads, and the sums the reports, cash close and investor views share.
package com.example.stubs

import java.io.InputStream
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

val FMT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
fun LocalDateTime.txt(): String = format(FMT)
fun parseDay(s: String?): LocalDate? = s?.trim()?.take(10)?.let { runCatching { LocalDate.parse(it) }.getOrNull() }

class Product(
    var id: Int, var nombre: String, var codigoPropio: String, var codigoProveedor: String?,
    var descripcion: String?, var precioVenta: Double, var precioCompra: Double,
    var stockMinimo: Double, var idProveedor: Int?, var categoria: String?, var subcategoria: String?,
    var ubicacion: String, var idInversor: Int?, var unidad: String?, var imagenUrl: String? = null,
    val locs: LinkedHashMap<String, Double> = linkedMapOf(), val otrosProveedores: MutableList<J> = mutableListOf(),
    var creado: String = LocalDateTime.now().txt(), var modificado: String = creado,
) {
    val stock: Double get() = locs.values.sum()
    /** Sets the total; the main location takes the difference. */
    fun setStock(total: Double) {
        val others = locs.filterKeys { it != ubicacion }.values.sum()
        locs[ubicacion] = maxOf(0.0, total - others); touch()
    }
    fun addStock(delta: Double) { locs[ubicacion] = (locs[ubicacion] ?: 0.0) + delta; if (stock < 0) locs[ubicacion] = 0.0; touch() }
    fun touch() { modificado = LocalDateTime.now().txt() }
    fun codes(): List<String> = listOfNotNull(codigoPropio, codigoProveedor)
    fun matchesCode(c: String): Boolean = codes().any { it.equals(c.trim(), true) || normCode(it) == normCode(c) && normCode(c).isNotEmpty() }
}

class SaleLine(val productId: Int, val codigo: String, val nombre: String, val cantidad: Double, val precio: Double,
               val costo: Double, val idInversor: Int?, val unidad: String?) {
    val importe get() = r2(cantidad * precio)
    val ganancia get() = (precio - costo) * cantidad
}

class Sale(val id: Int, val fecha: LocalDateTime, val metodo: String, val cliente: String?, val whatsapp: String?,
           val usuario: String, val lineas: List<SaleLine>, var anulada: Boolean = false, var archivada: Boolean = false) {
    val total get() = r2(lineas.sumOf { it.importe })
}

class Investor(var id: Int, var nombre: String, var pin: String?, var esDueno: Boolean, var esCien: Boolean,
               var contacto: String?, var telefono: String?, var email: String?, var porcentaje: Double,
               var categorias: List<Int>, var notas: String?, var activo: Boolean, var fechaNacimiento: String?,
               val planes: MutableList<J> = mutableListOf()) {
    val pct: Double get() = if (esCien) 100.0 else porcentaje
    fun json(): J = obj("id" to id, "nombre" to nombre, "es_dueno" to esDueno, "es_cien_porciento" to esCien,
        "contacto" to contacto, "telefono" to telefono, "email" to email, "porcentaje_ganancia" to porcentaje,
        "categorias_permitidas" to categorias, "notas" to notas, "activo" to activo, "tiene_pin" to !pin.isNullOrBlank(),
        "fecha_nacimiento" to fechaNacimiento)
}

class Shift(val id: Int, val apertura: LocalDateTime, val montoApertura: Double, val empleado: String?, val notas: String?,
            var cierre: LocalDateTime? = null, var montoCierre: Double? = null, var empleadoCierre: String? = null,
            var htmlPath: String? = null)

class OrderLine(val codigo: String, val cantidad: Double, val precio: Double, val productId: Int?, val nombre: String?)
class Order(val id: Int, val numero: String, val idProveedor: Int, val fecha: LocalDateTime, val fechaEntrega: String?,
            var estado: String, val notas: String, val lineas: List<OrderLine>)

class QuoteLine(val productId: Int?, val codigoPropio: String?, val codigoProveedor: String?, val nombre: String,
                val cantidad: Double, val precio: Double, var recibida: Double = 0.0, var yaRecibida: Double = 0.0, var verificado: Boolean = false)
class SupplierQuote(val id: Int, val folio: String, val idProveedor: Int, val fecha: LocalDateTime, var estado: String,
                    val tipo: String, val lineas: List<QuoteLine>, var recepcionConfirmada: Boolean = false,
                    var notasRecepcion: String? = null, var pdfPath: String? = null) {
    val total get() = r2(lineas.sumOf { it.cantidad * it.precio })
}

class Event(val id: String, val tipo: String, val payload: J, val creado: String, val paraInversor: Int? = null,
            val readBy: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet())

class InvestorCut(val folio: String, val idInversor: Int, val nombre: String, val inicio: LocalDateTime, val fin: LocalDateTime,
                  val ventas: Double, val devoluciones: Double, val montoEntregar: Double, val dias: List<J>)

/** One investor's share over a set of sale lines. */
class Share(val importe: Double, val piezas: Double, val costo: Double, val bruta: Double, val inversor: Double) {
    val gestion get() = bruta - inversor
}

class Store(seed: J) {
    val empresa: MutableMap<String, Any?> = LinkedHashMap(seed.m("empresa") ?: emptyMap())
    val categorias: MutableList<J> = seed.l("categorias").toMutableList()
    val ubicaciones: MutableList<String> = seed.sl("ubicaciones").toMutableList()
    val proveedores: MutableList<J> = seed.l("proveedores").toMutableList()
    val usuarios: List<J> = seed.l("usuarios")
    val investors = CopyOnWriteArrayList<Investor>()
    val products = CopyOnWriteArrayList<Product>()
    val sales = CopyOnWriteArrayList<Sale>()
    val gastos = CopyOnWriteArrayList<J>()      // {fecha, concepto, monto, metodo, deducible}
    val ingresos = CopyOnWriteArrayList<J>()    // {fecha, concepto, monto, metodo}
    val pagosInversores = CopyOnWriteArrayList<J>() // {id_inversor, fecha, monto, nota}
    val shifts = CopyOnWriteArrayList<Shift>()
    val cuts = CopyOnWriteArrayList<InvestorCut>()
    val orders = CopyOnWriteArrayList<Order>()
    val supplierQuotes = CopyOnWriteArrayList<SupplierQuote>()
    val quotes = CopyOnWriteArrayList<MutableMap<String, Any?>>()
    val macros = CopyOnWriteArrayList<J>()
    val cola = CopyOnWriteArrayList<MutableMap<String, Any?>>()
    val evidences = CopyOnWriteArrayList<MutableMap<String, Any?>>()   // with "bytes" kept out of JSON
    val investorOrders = CopyOnWriteArrayList<J>()
    val registros = CopyOnWriteArrayList<J>()
    val sesiones = CopyOnWriteArrayList<J>()
    val events = CopyOnWriteArrayList<Event>()
    val files = java.util.concurrent.ConcurrentHashMap<String, StoredFile>()
    val apk: J = seed.m("apk") ?: emptyMap()
    val ids = AtomicInteger(5000)
    private val lock = Object()

    init {
        val today = LocalDate.now()
        // "hace_min": minutes before now, kept within today; else "dias_atras" + "hora".
        fun at(m: J, dk: String = "dias_atras", hk: String = "hora"): LocalDateTime = m.i("hace_min")?.let {
            maxOf(today.atStartOfDay(), LocalDateTime.now().minusMinutes(it.toLong()))
        } ?: LocalDateTime.of(today.minusDays((m.i(dk) ?: 0).toLong()), LocalTime.parse(m.s(hk) ?: "12:00"))
        seed.l("inversores").forEach { v ->
            investors += Investor(v.i("id")!!, v.s("nombre")!!, v.s("pin"), v.b("es_dueno") ?: false, v.b("es_cien_porciento") ?: false,
                v.s("contacto"), v.s("telefono"), v.s("email"), v.d("porcentaje_ganancia") ?: 0.0,
                (v["categorias_permitidas"] as? List<*>)?.mapNotNull { (it as? Number)?.toInt() } ?: emptyList(),
                v.s("notas"), v.b("activo") ?: true, v.s("fecha_nacimiento"), v.l("planes").toMutableList())
        }
        seed.l("productos").forEach { p ->
            val ubic = p.s("ubicacion") ?: "General"
            val creado = at(p, "dias_alta", "hora_alta").txt()
            products += Product(p.i("id")!!, p.s("nombre")!!, p.s("codigo_propio")!!, p.s("codigo_proveedor"),
                p.s("descripcion"), p.d("precio_venta") ?: 0.0, p.d("precio_compra") ?: 0.0,
                p.d("stock_minimo") ?: 0.0, p.i("id_proveedor"), p.s("categoria"), p.s("subcategoria"), ubic, p.i("id_inversor"),
                p.s("unidad"), otrosProveedores = p.l("otros_proveedores").toMutableList(), creado = creado).also { pr ->
                pr.locs[ubic] = p.d("stock") ?: 0.0
                p.m("otras_ubicaciones")?.forEach { (k, v) -> pr.locs[k] = (v as Number).toDouble() }
            }
        }
        seed.l("ventas").forEach { v ->
            val lines = v.l("lineas").mapNotNull { l -> productByCode(l.s("codigo") ?: "")?.let { lineFor(it, l.d("cantidad") ?: 1.0) } }
            sales += Sale(v.i("id")!!, at(v), v.s("metodo_pago") ?: "efectivo", v.s("nombre_cliente"), v.s("whatsapp"), v.s("usuario") ?: "admin", lines)
        }
        seed.l("gastos").forEach { g -> gastos += obj("fecha" to at(g), "concepto" to g.s("concepto"), "monto" to g.d("monto"), "metodo" to (g.s("metodo") ?: "efectivo"), "deducible" to (g.b("deducible") ?: false)) }
        seed.l("ingresos").forEach { g -> ingresos += obj("fecha" to at(g), "concepto" to g.s("concepto"), "monto" to g.d("monto"), "metodo" to (g.s("metodo") ?: "efectivo")) }
        seed.l("pagos_inversores").forEach { g -> pagosInversores += obj("id_inversor" to g.i("id_inversor"), "fecha" to at(g), "monto" to g.d("monto"), "nota" to g.s("nota")) }
        seed.l("turnos").forEach { t ->
            val sh = Shift(t.i("id")!!, at(t), t.d("monto_apertura") ?: 0.0, t.s("empleado_apertura"), t.s("notas"))
            shifts += sh
            t.m("cierre")?.let { c -> closeShift(sh, c.d("monto_cierre") ?: 0.0, c.s("empleado_cierre"), null, at(c), quiet = true) }
        }
        seed.l("pedidos").forEach { o ->
            orders += Order(o.i("id")!!, o.s("numero_pedido")!!, o.i("id_proveedor")!!, at(o), o.s("fecha_entrega"), o.s("estado") ?: "Pendiente", o.s("notas") ?: "",
                o.l("productos").map { l -> val p = productByCode(l.s("codigo")!!); OrderLine(l.s("codigo")!!, l.d("cantidad") ?: 0.0, l.d("precio") ?: p?.precioCompra ?: 0.0, p?.id, p?.nombre) })
        }
        seed.l("cotizaciones_proveedores").forEach { q ->
            supplierQuotes += SupplierQuote(q.i("id")!!, q.s("folio")!!, q.i("id_proveedor")!!, at(q), q.s("estado") ?: "enviada", q.s("tipo_documento") ?: "pedido",
                q.l("productos").map { l -> val p = productByCode(l.s("codigo")!!)
                    QuoteLine(p?.id, p?.codigoPropio ?: l.s("codigo"), p?.codigoProveedor, p?.nombre ?: l.s("codigo")!!, l.d("cantidad") ?: 1.0, l.d("precio") ?: p?.precioCompra ?: 0.0) })
        }
        seed.l("cotizaciones").forEach { q -> quotes += LinkedHashMap(q).also { it["fecha"] = at(q).txt(); it.remove("dias_atras"); it.remove("hora") } }
        macros += seed.l("macros")
        seed.l("evidencias").forEach { e ->
            val id = nextId()
            evidences += linkedMapOf("id" to id, "id_inversor" to e.i("id_inversor"), "origen" to (e.s("origen") ?: "pc"), "notas" to e.s("notas"),
                "nombre_original" to "evidencia_$id.pdf", "mime" to "application/pdf", "fecha" to at(e).txt(), "entregado" to false,
                "url" to "/api/inversores/${e.i("id_inversor")}/evidencias/$id/archivo", "bytes" to pdfDoc(e.s("notas") ?: "Evidencia", listOf("Fecha: ${at(e).txt()}")))
        }
        seed.l("cola_whatsapp").forEach { c -> cola += LinkedHashMap(c).also { it["creado"] = LocalDateTime.now().txt() } }
    }

    fun nextId() = ids.incrementAndGet()
    fun product(id: Int) = products.firstOrNull { it.id == id }
    fun productByCode(c: String) = products.firstOrNull { it.matchesCode(c) }
    fun investor(id: Int) = investors.firstOrNull { it.id == id }
    fun proveedor(id: Int?) = proveedores.firstOrNull { it.i("id") == id }
    fun openShift() = shifts.lastOrNull { it.cierre == null }
    fun lineFor(p: Product, cant: Double) = SaleLine(p.id, p.codigoPropio, p.nombre, cant, p.precioVenta, p.precioCompra, p.idInversor, p.unidad)

    fun productJson(p: Product): J = obj("id" to p.id, "nombre" to p.nombre, "codigo_propio" to p.codigoPropio,
        "codigo_proveedor" to p.codigoProveedor, "descripcion" to p.descripcion,
        "precio_venta" to p.precioVenta, "precio_venta_final" to p.precioVenta, "precio_compra" to p.precioCompra,
        "stock_actual" to p.stock, "stock_numero" to p.stock, "cantidad_inicial" to p.stock, "stock_minimo" to p.stockMinimo,
        "id_proveedor" to p.idProveedor, "proveedor_nombre" to proveedor(p.idProveedor)?.s("nombre"),
        "categoria" to p.categoria, "subcategoria" to p.subcategoria, "ubicacion" to p.ubicacion,
        "imagen" to p.imagenUrl, "ruta_foto" to p.imagenUrl, "imagen_url" to p.imagenUrl,
        "unidad" to (p.unidad ?: "pieza"), "unidad_corta" to (if (p.unidad == "metro") "m" else "pz"),
        "modo_compra" to "pieza", "id_inversor" to p.idInversor, "fecha_creacion" to p.creado, "fecha_modificacion" to p.modificado)

    // ---- sums over sales ----
    fun salesBetween(from: LocalDateTime, to: LocalDateTime) = sales.filter { !it.anulada && !it.fecha.isBefore(from) && it.fecha.isBefore(to) }
    fun salesOnDays(a: LocalDate, b: LocalDate) = salesBetween(a.atStartOfDay(), b.plusDays(1).atStartOfDay())
    fun moneyOnDays(list: List<J>, a: LocalDate, b: LocalDate) = list.filter { val f = it["fecha"] as LocalDateTime; !f.toLocalDate().isBefore(a) && !f.toLocalDate().isAfter(b) }

    fun share(inv: Investor, lines: List<SaleLine>): Share {
        val mine = lines.filter { it.idInversor == inv.id }
        val bruta = mine.sumOf { it.ganancia }
        return Share(r2(mine.sumOf { it.importe }), mine.sumOf { it.cantidad }, r2(mine.sumOf { it.costo * it.cantidad }), r2(bruta), r2(bruta * inv.pct / 100.0))
    }
    fun linesOf(list: List<Sale>) = list.flatMap { it.lineas }

    /** What the cash drawer of a shift should hold, with the figures the close summary shows. */
    fun shiftSummary(sh: Shift, end: LocalDateTime = sh.cierre ?: LocalDateTime.now()): MutableMap<String, Any?> {
        val ventas = salesBetween(sh.apertura, end.plusSeconds(1))
        val inShift = { l: List<J> -> l.filter { val f = it["fecha"] as LocalDateTime; !f.isBefore(sh.apertura) && !f.isAfter(end) } }
        val g = inShift(gastos); val ing = inShift(ingresos)
        val efectivo = ventas.filter { it.metodo == "efectivo" }.sumOf { it.total }
        val gastosEf = g.filter { it["metodo"] == "efectivo" }.sumOf { it.d("monto") ?: 0.0 }
        val ingEf = ing.filter { it["metodo"] == "efectivo" }.sumOf { it.d("monto") ?: 0.0 }
        val esperado = r2(sh.montoApertura + efectivo + ingEf - gastosEf)
        val lines = linesOf(ventas)
        val porInv = investors.map { inv -> inv to share(inv, lines) }.filter { it.second.importe > 0 }
        val propio = lines.filter { it.idInversor == null }
        return linkedMapOf("fecha_apertura" to sh.apertura.txt(), "fecha_cierre" to sh.cierre?.txt(), "empleado_cierre" to sh.empleadoCierre,
            "monto_apertura" to sh.montoApertura, "monto_cierre" to sh.montoCierre, "ventas_brutas" to r2(ventas.sumOf { it.total }),
            "diferencia_real" to sh.montoCierre?.let { r2(it - esperado) }, "monto_esperado_caja" to esperado,
            "total_gastos" to r2(g.sumOf { it.d("monto") ?: 0.0 }),
            "dueno" to obj("ganancia_gestion" to r2(propio.sumOf { it.ganancia } + porInv.sumOf { it.second.gestion }),
                "ventas_catalogo_propio" to r2(propio.sumOf { it.importe }), "ventas_productos_total" to r2(lines.sumOf { it.importe }),
                "total_neto_caja" to r2(esperado - sh.montoApertura), "devoluciones" to 0.0),
            "inversores" to obj("ganancia_bruta_total" to r2(porInv.sumOf { it.second.bruta }),
                "ganancia_inversor_total" to r2(porInv.sumOf { it.second.inversor }),
                "ganancia_gestion_total" to r2(porInv.sumOf { it.second.gestion }),
                "por_inversor" to porInv.map { (inv, s) -> obj("id_inversor" to inv.id, "nombre" to inv.nombre, "ganancia_inversor" to s.inversor,
                    "ganancia_gestion" to r2(s.gestion), "ganancia_bruta" to s.bruta, "importe_ventas" to s.importe) }),
            "_ventas_efectivo" to efectivo, "_ventas" to ventas.size)
    }

    /** Closes a shift: cuts per investor, closing HTML files, and (unless quiet) the cierre events. */
    fun closeShift(sh: Shift, monto: Double, empleado: String?, notas: String?, at: LocalDateTime = LocalDateTime.now(), quiet: Boolean = false): MutableMap<String, Any?> {
        sh.cierre = at; sh.montoCierre = monto; sh.empleadoCierre = empleado
        val res = shiftSummary(sh)
        val lines = linesOf(salesBetween(sh.apertura, at.plusSeconds(1)))
        val path = "/api/caja/cierres/turno_${sh.id}.html"
        sh.htmlPath = path
        val html = htmlPage("Corte de caja - turno ${sh.id}", listOf("Apertura" to sh.apertura.txt(), "Cierre" to at.txt(),
            "Empleado" to (empleado ?: "-"), "Fondo inicial" to money(sh.montoApertura), "Ventas" to money(res["ventas_brutas"] as Double),
            "Ventas en efectivo" to money(res["_ventas_efectivo"] as Double), "Gastos" to money(res["total_gastos"] as Double),
            "Esperado en caja" to money(res["monto_esperado_caja"] as Double), "Contado" to money(monto),
            "Diferencia" to money(res["diferencia_real"] as Double), "Notas" to (notas ?: "")),
            listOf("Código", "Producto", "Pz", "Importe"), lines.groupBy { it.codigo }.map { (c, ls) -> listOf(c, ls[0].nombre, pz(ls.sumOf { it.cantidad }), money(ls.sumOf { it.importe })) })
        files[path] = StoredFile(html.toByteArray(), "text/html; charset=utf-8")
        val archivos = mutableListOf<J>(obj("rol" to "dueno", "nombre" to "Corte general", "archivo" to "turno_${sh.id}.html", "html_url" to path))
        val wa = mutableListOf<J>()
        investors.forEach { inv ->
            val s = share(inv, lines)
            if (s.importe <= 0) return@forEach
            val folio = "CI-${sh.id}-${inv.id}"
            val dias = lines.filter { it.idInversor == inv.id }
            val cut = InvestorCut(folio, inv.id, inv.nombre, sh.apertura, at, s.importe, 0.0, r2(s.costo + s.inversor),
                listOf(obj("fecha" to at.toLocalDate().toString(), "ventas" to s.importe, "piezas" to s.piezas, "ganancia" to s.inversor)))
            cuts += cut
            val ip = "/api/caja/cierres/turno_${sh.id}_inversor_${inv.id}.html"
            val ih = htmlPage("Corte de ${inv.nombre} - $folio", listOf("Periodo" to "${sh.apertura.txt()} a ${at.txt()}", "Ventas" to money(s.importe),
                "Piezas" to pz(s.piezas), "Costo recuperado" to money(s.costo), "Tu ganancia (${pz(inv.pct)}%)" to money(s.inversor),
                "A entregar" to money(cut.montoEntregar)), listOf("Código", "Producto", "Pz", "Importe"),
                dias.groupBy { it.codigo }.map { (c, ls) -> listOf(c, ls[0].nombre, pz(ls.sumOf { it.cantidad }), money(ls.sumOf { it.importe })) })
            files[ip] = StoredFile(ih.toByteArray(), "text/html; charset=utf-8")
            archivos += obj("rol" to "inversor", "nombre" to inv.nombre, "archivo" to ip.substringAfterLast('/'), "html_url" to ip, "id_inversor" to inv.id)
            val msg = "Hola ${inv.nombre}, tu corte $folio: ventas ${money(s.importe)}, tu ganancia ${money(s.inversor)}, a entregar ${money(cut.montoEntregar)}."
            wa += obj("id_inversor" to inv.id, "nombre" to inv.nombre, "telefono" to inv.telefono, "wa_url" to waUrl(inv.telefono, msg),
                "ganancia_inversor" to s.inversor, "importe_ventas" to s.importe)
            if (!quiet) addEvent("cierre_inversor", obj("nombre" to inv.nombre, "mensaje" to msg, "html_url_path" to ip, "html_contenido" to ih,
                "id_inversor" to inv.id, "ganancia_inversor" to s.inversor, "importe_ventas" to s.importe, "turno_id" to sh.id), inv.id)
        }
        res["html_archivos"] = archivos; res["whatsapp_inversores"] = wa
        if (!quiet) {
            val dif = res["diferencia_real"] as Double
            addEvent("cierre_turno", obj("mensaje" to "Turno ${sh.id} cerrado por ${empleado ?: "-"}: ventas ${money(res["ventas_brutas"] as Double)}, diferencia ${money(dif)}",
                "diferencia" to dif, "descuadre" to (Math.abs(dif) >= 1.0), "html_url_path" to path, "html_contenido" to html,
                "whatsapp_inversores" to wa, "whatsapp_inversores_count" to wa.size, "turno_id" to sh.id, "ventas_brutas" to res["ventas_brutas"],
                "monto_cierre" to monto, "empleado_cierre" to empleado, "fecha_cierre" to at.txt(), "esperado" to res["monto_esperado_caja"],
                "ganancia_inversor_total" to (res["inversores"] as J)["ganancia_inversor_total"]))
        }
        return res
    }

    fun waUrl(tel: String?, msg: String): String {
        val digits = tel.orEmpty().filter { it.isDigit() }
        val t = if (digits.length == 10) "52$digits" else digits
        return "https://wa.me/$t?text=" + java.net.URLEncoder.encode(msg, Charsets.UTF_8).replace("+", "%20")
    }

    // ---- events queue with long-poll ----
    fun addEvent(tipo: String, payload: J, paraInversor: Int? = null): Event {
        val e = Event(UUID.randomUUID().toString(), tipo, payload, LocalDateTime.now().txt(), paraInversor)
        events += e
        synchronized(lock) { lock.notifyAll() }
        return e
    }

    /** An event for one investor reaches only that investor; the others reach staff, and investors only the occasions. */
    fun pendingFor(device: String, rol: String?, inversorId: Int?): List<Event> = events.filter { e ->
        device !in e.readBy && when {
            e.paraInversor != null -> rol == "inversor" && e.paraInversor == inversorId
            rol == "inversor" -> e.tipo in setOf("cumpleanos", "ano_nuevo", "ocasion", "")
            else -> true
        }
    }

    /** Waits until an event for this device arrives or the seconds run out. */
    fun awaitEvents(device: String, rol: String?, inversorId: Int?, seconds: Int): List<Event> {
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            val p = pendingFor(device, rol, inversorId)
            val left = deadline - System.currentTimeMillis()
            if (p.isNotEmpty() || left <= 0 || stopped) return p
            synchronized(lock) { lock.wait(minOf(left, 1000L)) }
        }
    }
    @Volatile var stopped = false
    fun wakeAll() = synchronized(lock) { lock.notifyAll() }

    /** Registers a sale as the till would: lowers stock and queues its events. */
    fun registerSale(items: List<Pair<Product, Double>>, metodo: String = "efectivo", cliente: String? = null,
                     whatsapp: String? = null, usuario: String = "caja"): Sale {
        val sale = Sale(maxOf(sales.maxOfOrNull { it.id } ?: 1000, 1000) + 1, LocalDateTime.now(), metodo, cliente, whatsapp, usuario,
            items.map { (p, c) -> lineFor(p, c) })
        sales += sale
        items.forEach { (p, c) -> p.addStock(-c) }
        addEvent("nueva_venta", obj("venta_id" to sale.id, "total" to sale.total, "metodo_pago" to metodo, "nombre_cliente" to cliente,
            "whatsapp" to whatsapp, "ticket_url_path" to "/api/ticket-digital/${sale.id}.html", "origen" to "pc",
            "mensaje" to "Venta #${sale.id} por ${money(sale.total)} (${metodo})" + (cliente?.let { " - $it" } ?: "")))
        investors.forEach { inv ->
            val s = share(inv, sale.lineas)
            if (s.importe > 0) addEvent("venta_inversor", obj("venta_id" to sale.id, "id_inversor" to inv.id, "importe_ventas" to s.importe,
                "ganancia_inversor" to s.inversor, "nombre" to inv.nombre,
                "mensaje" to "Se vendieron ${pz(s.piezas)} pz de tus productos por ${money(s.importe)}; tu parte ${money(s.inversor)}"), inv.id)
        }
        items.map { it.first }.distinct().filter { it.stock <= it.stockMinimo }.forEach { p ->
            addEvent("stock_critico", obj("producto_id" to p.id, "stock" to p.stock, "nombre" to p.nombre,
                "mensaje" to "${p.nombre} quedó con ${pz(p.stock)} pz (mínimo ${pz(p.stockMinimo)}) en ${p.ubicacion}"))
        }
        return sale
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun load(input: InputStream?): Store {
            val text = (input ?: Store::class.java.getResourceAsStream("/seed.json")
                ?: error("seed.json not on the class path")).use { String(it.readBytes(), Charsets.UTF_8) }
            return Store(Json.parse(text) as J)
        }
    }
}
