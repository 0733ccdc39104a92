// Stand-in for the shop's PC server, written for this project from the app's calls (not the real server).
// Products: list/filter, search, by code, detail, stock edits, locations, photos, suppliers, catalog sync.
package com.example.stubs

/** Code match first; then every word of q in the name, codes, description or category (fuzzy allows one typo). */
fun Store.search(q: String, fuzzy: Boolean = true, rankPartial: Boolean = false): List<Product> {
    val t = q.trim()
    if (t.isEmpty()) return products.toList()
    products.filter { it.matchesCode(t) }.takeIf { it.isNotEmpty() }?.let { return it }
    val ws = words(t).ifEmpty { listOf(norm(t)) }
    fun hay(p: Product) = words(listOf(p.nombre, p.descripcion, p.categoria, p.subcategoria).joinToString(" ")) + p.codes().map(::normCode)
    val all = products.filter { p -> val h = hay(p); ws.all { wordHit(it, h, fuzzy) } }
    if (all.isNotEmpty() || !rankPartial) return all
    return products.map { p -> val h = hay(p); p to ws.count { wordHit(it, h, fuzzy) } }
        .filter { it.second > 0 }.sortedByDescending { it.second }.map { it.first }
}

fun StubServer.productRoutes(r: Router) {
    val d = data
    fun list(ps: List<Product>) = ps.map(d::productJson)

    r.get("api/inventario/productos") { q ->
        var ps = q.q("busqueda")?.let { d.search(it) } ?: d.products.toList()
        q.q("categoria")?.let { c -> ps = ps.filter { it.categoria.equals(c, true) || it.subcategoria.equals(c, true) } }
        q.q("ubicacion")?.let { u -> ps = ps.filter { p -> p.ubicacion.equals(u, true) || p.locs.any { it.key.equals(u, true) && it.value > 0 } } }
        when (q.q("stock")) {
            "bajo" -> ps = ps.filter { it.stock <= it.stockMinimo }
            "con_stock" -> ps = ps.filter { it.stock > 0 }
            "sin_stock" -> ps = ps.filter { it.stock <= 0 }
        }
        q.qi("id_inversor")?.let { i -> ps = ps.filter { it.idInversor == i } }
        val off = q.qi("offset") ?: 0
        val page = ps.drop(off).take(q.qi("limite") ?: 2000)
        ok("productos" to list(page), "total" to ps.size, "offset" to off, "limite" to page.size)
    }
    r.get("api/inventario/producto-por-codigo") { q ->
        val p = d.productByCode(q.q("codigo") ?: "")
        if (p == null) fail("No existe un producto con el código ${q.q("codigo")}")
        else d.productJson(p).let { ok("product" to it, "producto" to it) }
    }
    r.get("api/productos/buscar") { q ->
        val fuzzy = q.q("fuzzy") != "false"
        val ps = d.search(q.q("q") ?: "", fuzzy, rankPartial = fuzzy)
        ok("productos" to list(ps), "total" to ps.size, "message" to if (ps.isEmpty()) "Sin resultados" else null)
    }
    r.get("api/productos/obtener/{id}") { q ->
        d.product(q.id())?.let { p -> d.productJson(p).let { ok("product" to it, "producto" to it) } } ?: Resp.notFound("Producto no encontrado")
    }
    r.get("api/categorias") { ok("categorias" to d.categorias) }
    r.get("api/ubicaciones/todas") {
        ok("ubicaciones" to (d.ubicaciones + d.products.flatMap { it.locs.keys }).distinct().sorted())
    }
    r.post("api/productos/agregar") { q ->
        val b = q.body
        val nombre = b.s("nombre")?.trim().orEmpty()
        val codigo = b.s("codigo_propio")?.trim().orEmpty().ifEmpty { "P-${d.products.size + 1}" }
        when {
            nombre.isEmpty() -> fail("El nombre es obligatorio")
            d.productByCode(codigo) != null -> fail("Ya existe un producto con el código $codigo")
            else -> {
                val p = Product((d.products.maxOfOrNull { it.id } ?: 0) + 1, nombre, codigo, b.s("codigo_proveedor")?.ifBlank { null },
                    null, b.d("precio_venta") ?: 0.0, b.d("precio_compra") ?: 0.0, 0.0, b.i("id_proveedor"),
                    b.s("categoria")?.ifBlank { null }, null, "General", null, "pieza")
                p.locs["General"] = b.d("stock_inicial") ?: 0.0
                d.products += p
                ok("message" to "Producto agregado: $nombre ($codigo)", "producto_id" to p.id)
            }
        }
    }
    r.post("api/inventario/actualizar-producto/{id}") { q ->
        val p = d.product(q.id()) ?: return@post Resp.notFound("Producto no encontrado")
        val b = q.body
        b.s("ubicacion")?.trim()?.ifEmpty { "General" }?.let { u -> if (u != p.ubicacion) {
            val qty = p.locs.remove(p.ubicacion) ?: 0.0
            p.locs[u] = (p.locs[u] ?: 0.0) + qty; p.ubicacion = u
            if (u !in d.ubicaciones) d.ubicaciones += u
        } }
        b.d("stock_minimo")?.let { p.stockMinimo = it }
        b.d("cantidad_inicial")?.let { p.setStock(it) }
        p.touch()
        ok("message" to "Actualizado: ${p.nombre} stock ${pz(p.stock)}, mínimo ${pz(p.stockMinimo)}, ubicación ${p.ubicacion}", "producto_id" to p.id)
    }
    r.get("api/producto/{id}/ubicaciones") { q ->
        val p = d.product(q.id()) ?: return@get Resp.notFound("Producto no encontrado")
        ok("producto" to obj("id" to p.id, "nombre" to p.nombre, "codigo_proveedor" to p.codigoProveedor, "stock_total" to p.stock, "ubicacion_principal" to p.ubicacion),
            "ubicaciones" to p.locs.entries.mapIndexed { i, (u, c) ->
                obj("id" to i + 1, "ubicacion" to u, "cantidad" to c, "cantidad_minima" to if (u == p.ubicacion) p.stockMinimo else 0.0,
                    "es_ubicacion_principal" to (u == p.ubicacion), "notas" to null)
            })
    }
    r.post("api/inventario/mover-entre-ubicaciones/{id}") { q ->
        val p = d.product(q.id()) ?: return@post Resp.notFound("Producto no encontrado")
        val b = q.body
        val cant = b.d("cantidad") ?: 0.0
        val from = b.s("ubicacion_origen")?.trim().orEmpty().ifEmpty { p.ubicacion }
        val to = b.s("ubicacion_destino")?.trim().orEmpty()
        val has = p.locs.entries.firstOrNull { it.key.equals(from, true) }
        when {
            to.isEmpty() -> fail("Falta la ubicación destino")
            cant <= 0 -> fail("La cantidad debe ser mayor a cero")
            has == null || has.value < cant -> fail("En $from solo hay ${pz(has?.value ?: 0.0)} pz")
            else -> {
                p.locs[has.key] = has.value - cant
                val key = p.locs.keys.firstOrNull { it.equals(to, true) } ?: to
                p.locs[key] = (p.locs[key] ?: 0.0) + cant
                if (b.b("es_ubicacion_principal") == true) p.ubicacion = key
                if (p.locs[has.key] == 0.0 && has.key != p.ubicacion) p.locs.remove(has.key)
                if (d.ubicaciones.none { it.equals(key, true) }) d.ubicaciones += key
                p.touch()
                ok("message" to "Movidas ${pz(cant)} pz de ${p.nombre}: ${has.key} → $key")
            }
        }
    }
    r.post("api/productos/subir-imagen") { q ->
        val file = q.part("imagen", "foto") ?: q.parts.firstOrNull { it.filename != null } ?: return@post fail("Falta la imagen")
        val p = q.part("id")?.text?.trim()?.toIntOrNull()?.let(d::product) ?: q.part("codigo")?.text?.let(d::productByCode)
            ?: return@post fail("Producto no encontrado")
        val ext = if (file.contentType?.contains("png") == true) "png" else "jpg"
        val path = "/fotos/p${p.id}_${System.currentTimeMillis()}.$ext"
        p.imagenUrl?.let { d.files.remove(it) }
        d.files[path] = StoredFile(file.bytes, file.contentType ?: "image/jpeg")
        p.imagenUrl = path; p.touch()
        ok("message" to "Imagen guardada (${file.bytes.size} bytes)", "producto_id" to p.id, "imagen_url" to path)
    }
    r.get("api/proveedores") {
        d.proveedores.map { pv -> LinkedHashMap(pv).also { m -> m["total_productos"] = d.products.count { it.idProveedor == pv.i("id") } } }
    }
    r.get("api/inventario/productos/{id}/proveedores") { q ->
        val p = d.product(q.id()) ?: return@get Resp.notFound("Producto no encontrado")
        val list = listOfNotNull(p.idProveedor?.let { obj("proveedor_id" to it, "proveedor_nombre" to d.proveedor(it)?.s("nombre"),
            "codigo_proveedor" to p.codigoProveedor, "precio_compra" to p.precioCompra, "es_principal" to true) }) +
            p.otrosProveedores.map { o -> obj("proveedor_id" to o.i("id_proveedor"), "proveedor_nombre" to d.proveedor(o.i("id_proveedor"))?.s("nombre"),
                "codigo_proveedor" to o.s("codigo_proveedor"), "precio_compra" to o.d("precio_compra"), "es_principal" to false) }
        ok("producto_id" to p.id, "proveedores" to list, "total" to list.size)
    }
    val sync = { q: Req ->
        val off = q.qi("offset") ?: 0
        val lim = (q.qi("limite") ?: 500).coerceIn(1, 2000)
        val all = d.products.sortedBy { it.id }
        val page = all.drop(off).take(lim)
        val next = off + page.size
        ok("productos" to list(page), "offset" to off, "limite" to lim, "recibidos" to page.size, "total" to all.size,
            "siguiente_offset" to next, "completo" to (next >= all.size))
    }
    r.get("api/inventario/sync-catalogo", sync)
    r.get("api/sync-catalogo", sync)
    r.post("api/catalogos/generar") { q ->
        val b = q.body
        var ps = d.products.toList()
        b.s("categoria")?.takeIf { it.isNotBlank() }?.let { c -> ps = ps.filter { it.categoria.equals(c, true) } }
        if (b.b("solo_con_stock") == true) ps = ps.filter { it.stock > 0 }
        b.i("id_inversor")?.let { i -> ps = ps.filter { it.idInversor == i } }
        ps = ps.take(b.i("limite") ?: 500)
        val compra = b.b("precios_compra") == true
        val prov = b.b("ocultar_proveedor") != true
        val head = listOf("Código", "Producto", "Categoría", "Existencia", if (compra) "Precio compra" else "Precio") + if (prov) listOf("Proveedor") else emptyList()
        val rows = ps.map { p -> listOf(p.codigoPropio, p.nombre, p.categoria, pz(p.stock), money(if (compra) p.precioCompra else p.precioVenta)) +
            if (prov) listOf(d.proveedor(p.idProveedor)?.s("nombre")) else emptyList() }
        val path = "/api/catalogos/catalogo_${d.nextId()}.html"
        d.files[path] = StoredFile(htmlPage("Catálogo ${d.empresa["nombre"] ?: ""}", listOf("Productos" to ps.size.toString(),
            "Generado" to java.time.LocalDateTime.now().txt()), head, rows).toByteArray(), "text/html; charset=utf-8")
        ok("url" to path, "productos" to ps.size, "message" to "Catálogo con ${ps.size} productos")
    }
}
