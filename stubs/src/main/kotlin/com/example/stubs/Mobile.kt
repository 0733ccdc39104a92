// Stand-in for the shop's PC server, written for this project from the app's calls (not the real server).
// Phone side: server info, company, staff login, device sessions, event queue (long-poll), scan log, APK updates.
package com.example.stubs

import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.time.LocalDateTime
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

fun StubServer.mobileRoutes(r: Router) {
    val d = data
    // The update served here is a zip holding only a plain-text AndroidManifest.xml and a README.
    // Android's package installer needs a compiled binary manifest, dex code and a signature. So
    // this file downloads and hashes like a package, with the same size and SHA-256 reported by
    // api/updates/apk, but it will not install as a real APK would.
    val apkBytes: ByteArray by lazy {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { z ->
            listOf("AndroidManifest.xml" to "versionCode=${d.apk.i("version_code")} versionName=${d.apk.s("version_name")}",
                "META-INF/README.txt" to "Paquete de prueba servido por el servidor sustituto.").forEach { (n, t) ->
                z.putNextEntry(ZipEntry(n).apply { time = 0L }); z.write(t.toByteArray()); z.closeEntry()
            }
        }
        out.toByteArray()
    }
    val sha = { MessageDigest.getInstance("SHA-256").digest(apkBytes).joinToString("") { "%02x".format(it) } }
    val started = LocalDateTime.now().txt()

    r.get("api/info") {
        ok("ip_local" to "127.0.0.1", "puerto" to port, "servidor_activo" to true, "api_version" to 2, "movil_eventos" to true,
            "message" to "${d.empresa["nombre"] ?: "Servidor"}: ${d.products.size} productos, ${d.sales.size} ventas")
    }
    r.get("api/empresa") { ok("empresa" to d.empresa) }
    r.post("api/movil/login-usuario") { q ->
        val u = d.usuarios.firstOrNull { it.s("username").equals(q.body.s("username")?.trim(), true) }
        when {
            u == null || u.s("password") != q.body.s("password") -> fail("Usuario o contraseña incorrectos")
            u.b("activo") == false -> fail("Usuario inactivo")
            else -> ok("usuario" to obj("id" to u.i("id"), "username" to u.s("username"), "nombre" to u.s("nombre"), "rol" to u.s("rol"), "rol_app" to u.s("rol_app")),
                "modulos" to u.m("modulos"), "message" to "Bienvenido, ${u.s("nombre")}")
        }
    }
    r.post("api/movil/sesion-dispositivo") { q ->
        val dev = q.body.s("device_id")?.ifBlank { null } ?: return@post fail("Falta device_id")
        d.sesiones.removeIf { it.s("device_id") == dev }
        d.sesiones += obj("device_id" to dev, "rol" to q.body.s("rol"), "inversor_id" to q.body.i("inversor_id"), "usuario" to q.body.s("usuario"),
            "dispositivo" to q.body.s("dispositivo"), "visto" to LocalDateTime.now().txt())
        ok("message" to "Sesión registrada (${d.sesiones.size} dispositivos)")
    }
    r.get("api/movil/eventos-pendientes") { q ->
        val dev = q.q("device_id") ?: q.q("dispositivo") ?: "sin-id"
        val rol = q.q("rol")?.lowercase()
        val espera = (q.qi("esperar") ?: 0).coerceIn(0, 25)
        val evs = d.awaitEvents(dev, rol, q.qi("inversor_id"), espera).take((q.qi("limite") ?: 20).coerceAtLeast(1))
        ok("eventos" to evs.map { obj("id" to it.id, "tipo" to it.tipo, "payload" to it.payload, "creado" to it.creado) }, "espera_ok" to true)
    }
    r.post("api/movil/eventos/{s}/leido") { q ->
        val e = d.events.firstOrNull { it.id == q.params[0] } ?: return@post Resp.notFound("Evento no encontrado")
        e.readBy += q.q("device_id") ?: q.q("dispositivo") ?: "sin-id"
        ok("message" to "Evento ${e.tipo} marcado como leído")
    }
    fun registroText(items: List<J>) = items.joinToString("\n") { i ->
        "${pz(i.d("cantidad") ?: 1.0)} x ${i.s("nombre") ?: "#${i.i("id_producto")}"} [${i.s("codigo_propio") ?: ""}${i.s("codigo_proveedor")?.let { " / $it" } ?: ""}]" +
            (i.d("stock_al_escanear")?.let { " stock ${pz(it)}" } ?: "") + (i.d("precio_compra")?.let { " costo ${money(it)}" } ?: "")
    } + "\nTotal: ${items.size} productos, ${pz(items.sumOf { it.d("cantidad") ?: 1.0 })} pz"
    r.post("api/registro-sesion/enviar-pc") { q ->
        val items = q.body.l("items")
        if (items.isEmpty()) return@post fail("No hay renglones")
        val destino = q.body.s("destino") ?: "cotizacion_proveedor"
        val name = "registro_${d.nextId()}.txt"
        val texto = "Dispositivo: ${q.body.s("dispositivo")}\nDestino: $destino\nNotas: ${q.body.s("notas").orEmpty()}\n\n" + registroText(items)
        d.files["/api/registro-sesion/archivos/$name"] = StoredFile(texto.toByteArray(), "text/plain; charset=utf-8")
        d.registros += obj("archivo" to name, "destino" to destino, "dispositivo" to q.body.s("dispositivo"), "items" to items, "fecha" to LocalDateTime.now().txt())
        obj("success" to true, "message" to "Registro recibido en la PC: ${items.size} productos", "archivo" to name, "destino" to destino)
    }
    r.get("api/updates/apk") {
        val code = d.apk.i("version_code") ?: 0
        ok("disponible" to (code > 0), "version_name" to d.apk.s("version_name"), "version_code" to code, "filename" to d.apk.s("filename"),
            "size" to apkBytes.size, "sha256" to sha(), "generated_at" to started, "download_path" to "/api/updates/apk/download",
            "message" to d.apk.s("notas"))
    }
    r.get("api/updates/apk/download") {
        Resp(200, "application/vnd.android.package-archive", apkBytes, mapOf("Content-Disposition" to "attachment; filename=\"${d.apk.s("filename")}\""))
    }
}

