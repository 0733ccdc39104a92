// Stand-in for the shop's PC server, written for this project from the app's calls (not the real server).
// The server: binds 127.0.0.1 only, checks the token, routes api/ calls to the handlers of each area.
package com.example.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.InputStream
import java.net.InetSocketAddress
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * In-process use from tests: `val s = StubServer(token = "t").start()`, then point the app at
 * 127.0.0.1:`s.port` with that token; `s.data` is the store (products, sales, orders, events...);
 * `s.addSaleEvent(...)` rings a sale at the till and queues its events; `s.stop()` at the end.
 */
class StubServer(port: Int = 0, val token: String, seed: InputStream? = null) {
    val data: Store = Store.load(seed)
    private val requestedPort = port
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null
    val router = Router().also { r ->
        productRoutes(r); reportRoutes(r); investorRoutes(r); orderRoutes(r)
        quoteRoutes(r); whatsappRoutes(r); mobileRoutes(r); rhopoRoutes(r)
    }

    /** The bound port (a free one when 0 was asked); valid after start(). */
    val port: Int get() = server?.address?.port ?: requestedPort

    fun start(): StubServer {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", requestedPort), 64)
        pool = Executors.newCachedThreadPool { Thread(it, "stub-http").apply { isDaemon = true } }
        s.executor = pool
        s.createContext("/") { ex -> handle(ex) }
        s.start()
        server = s
        return this
    }

    fun stop() {
        data.stopped = true; data.wakeAll()
        server?.stop(0); pool?.shutdownNow(); server = null
    }

    /** Rings a sale at the till (codes or ids with quantities) and queues nueva_venta and related events. */
    fun addSaleEvent(items: Map<String, Double> = mapOf(data.products.first().codigoPropio to 1.0), metodo: String = "efectivo",
                     cliente: String? = null, whatsapp: String? = null): Sale =
        data.registerSale(items.map { (c, q) -> (data.productByCode(c) ?: data.product(c.toIntOrNull() ?: -1) ?: error("no product $c")) to q },
            metodo, cliente, whatsapp)

    /** Queues any event (tipo as the app reads it, payload keys as MovilEventoPayload's). */
    fun addEvent(tipo: String, payload: Map<String, Any?>, paraInversor: Int? = null): Event = data.addEvent(tipo, payload, paraInversor)

    private fun authorized(ex: HttpExchange, query: Map<String, String>): Boolean {
        val h = ex.requestHeaders
        return h.getFirst("X-Admin-Token") == token || h.getFirst("Authorization")?.removePrefix("Bearer ")?.trim() == token ||
            query["token"] == token
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.rawPath.trim('/').replace(Regex("/+"), "/")
            // api/info, photos and the supplier documents page (opened in the browser without a token).
            val open = path == "api/info" || path.startsWith("api/documentos/proveedores/listar/") || !path.startsWith("api/")
            val answer: Any? = if (!open && !authorized(ex, parseQuery(ex.requestURI.rawQuery))) {
                Resp.json(401, fail("Token inválido"))
            } else {
                router.dispatch(ex, path) ?: data.files["/$path"]?.let { f ->
                    val since = ex.requestHeaders.getFirst("If-Modified-Since")
                    if (since != null && since == httpDate(f.modified)) Resp(304, f.contentType, ByteArray(0)) else Resp.file(f)
                } ?: Resp.notFound("Ruta no encontrada: ${ex.requestMethod} /$path")
            }
            send(ex, if (answer is Resp) answer else Resp.json(200, answer))
        } catch (e: Throwable) {
            runCatching { send(ex, Resp.json(500, fail("Error del servidor: ${e.message ?: e.javaClass.simpleName}"))) }
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, r: Resp) {
        ex.responseHeaders.add("Content-Type", r.contentType)
        r.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        val empty = r.status == 304
        ex.sendResponseHeaders(r.status, if (empty) -1 else r.body.size.toLong())
        if (!empty) ex.responseBody.use { it.write(r.body) }
    }
}

/** Usage: <port=8082> <token=secret-token> [seed.json path] */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toIntOrNull() ?: 8082
    val token = args.getOrNull(1) ?: "secret-token"
    val seed = args.getOrNull(2)?.let { java.io.File(it).inputStream() }
    val s = StubServer(port, token, seed).start()
    println("PC server stand-in on http://127.0.0.1:${s.port}/ (token: $token, ${s.router.size} routes). Ctrl+C stops it.")
    Runtime.getRuntime().addShutdownHook(Thread { s.stop() })
    Thread.currentThread().join()
}
