// Stand-in for the shop's PC server, written for this project from the app's calls (not the real server).
// Shared helpers: JSON (Moshi over Map/List), requests, routing, multipart, text matching, PDF/HTML output.
package com.example.stubs

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import java.text.Normalizer
import java.util.Locale

typealias J = Map<String, Any?>

object Json {
    private val adapter = Moshi.Builder().build().adapter(Any::class.java)
    /** Whole numbers come back as Int (as the app's Int fields expect), others as Double. */
    fun parse(s: String): Any? = if (s.isBlank()) null else ints(adapter.fromJson(s))
    private fun ints(v: Any?): Any? = when (v) {
        is Double -> if (v == Math.rint(v) && Math.abs(v) < Int.MAX_VALUE) v.toInt() else v
        is Map<*, *> -> v.entries.associateTo(LinkedHashMap()) { it.key to ints(it.value) }
        is List<*> -> v.map(::ints)
        else -> v
    }
    fun write(v: Any?): String = adapter.toJson(v)
}

fun obj(vararg pairs: Pair<String, Any?>): J = linkedMapOf(*pairs)
fun ok(vararg pairs: Pair<String, Any?>): J = linkedMapOf("success" to true, *pairs)
fun fail(message: String, vararg pairs: Pair<String, Any?>): J = linkedMapOf("success" to false, "message" to message, *pairs)

// Reading loosely typed JSON values: numbers arrive as Double, booleans may arrive as numbers or text.
fun J.s(k: String): String? = this[k]?.toString()
fun J.d(k: String): Double? = when (val v = this[k]) { is Number -> v.toDouble(); is String -> v.trim().replace(",", ".").toDoubleOrNull(); else -> null }
fun J.i(k: String): Int? = d(k)?.toInt()
fun J.b(k: String): Boolean? = when (val v = this[k]) {
    is Boolean -> v; is Number -> v.toDouble() != 0.0
    is String -> v.trim().lowercase() in setOf("1", "true", "si", "sí", "yes"); else -> null
}
@Suppress("UNCHECKED_CAST") fun J.m(k: String): J? = this[k] as? J
@Suppress("UNCHECKED_CAST") fun J.l(k: String): List<J> = (this[k] as? List<*>)?.filterIsInstance<Map<*, *>>()?.map { it as J } ?: emptyList()
fun J.sl(k: String): List<String> = (this[k] as? List<*>)?.mapNotNull { it?.toString() } ?: emptyList()

fun r2(v: Double): Double = Math.round(v * 100.0) / 100.0
fun money(v: Double): String = "$" + String.format(Locale.US, "%,.2f", v)
fun pz(v: Double): String = if (v == Math.rint(v)) v.toLong().toString() else String.format(Locale.US, "%.2f", v)

/** An answer other than JSON 200: status, content type and bytes. */
class Resp(val status: Int, val contentType: String, val body: ByteArray, val headers: Map<String, String> = emptyMap()) {
    companion object {
        fun json(status: Int, v: Any?) = Resp(status, "application/json; charset=utf-8", Json.write(v).toByteArray())
        fun html(s: String) = Resp(200, "text/html; charset=utf-8", s.toByteArray())
        fun file(f: StoredFile) = Resp(200, f.contentType, f.bytes, mapOf("Last-Modified" to httpDate(f.modified)))
        fun notFound(what: String = "No encontrado") = json(404, fail(what))
    }
}

class StoredFile(val bytes: ByteArray, val contentType: String, val modified: Long = System.currentTimeMillis())

fun httpDate(ms: Long): String = java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME
    .format(java.time.ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(ms), java.time.ZoneOffset.UTC))

class Part(val name: String, val filename: String?, val contentType: String?, val bytes: ByteArray) {
    val text: String get() = String(bytes, Charsets.UTF_8)
}

class Req(val ex: HttpExchange, val params: List<String>) {
    val method: String = ex.requestMethod.uppercase()
    val query: Map<String, String> = parseQuery(ex.requestURI.rawQuery)
    val bytes: ByteArray by lazy { ex.requestBody.readBytes() }
    @Suppress("UNCHECKED_CAST")
    val body: J by lazy { runCatching { Json.parse(String(bytes, Charsets.UTF_8)) as? J }.getOrNull() ?: emptyMap() }
    val parts: List<Part> by lazy { parseMultipart(ex.requestHeaders.getFirst("Content-Type") ?: "", bytes) }
    fun q(k: String): String? = query[k]?.takeIf { it.isNotBlank() }
    fun qi(k: String): Int? = q(k)?.toDoubleOrNull()?.toInt()
    fun qb(k: String): Boolean = q(k)?.lowercase() in setOf("1", "true", "si", "sí")
    fun id(i: Int = 0): Int = params[i].toInt()
    fun part(vararg names: String): Part? = names.firstNotNullOfOrNull { n -> parts.firstOrNull { it.name == n } }
}

fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
    val k = it.substringBefore('='); val v = if ('=' in it) it.substringAfter('=') else ""
    URLDecoder.decode(k, Charsets.UTF_8) to URLDecoder.decode(v, Charsets.UTF_8)
}

/** multipart/form-data: splits on the boundary and reads each part's name, filename and bytes. */
fun parseMultipart(contentType: String, body: ByteArray): List<Part> {
    val boundary = contentType.split(';').map { it.trim() }.firstOrNull { it.startsWith("boundary=") }
        ?.removePrefix("boundary=")?.trim('"') ?: return emptyList()
    val delim = "--$boundary".toByteArray(Charsets.ISO_8859_1)
    val out = mutableListOf<Part>()
    var pos = indexOf(body, delim, 0)
    while (pos >= 0) {
        var start = pos + delim.size
        if (start + 1 < body.size && body[start] == '-'.code.toByte() && body[start + 1] == '-'.code.toByte()) break
        if (start + 1 < body.size && body[start] == '\r'.code.toByte()) start += 2
        val next = indexOf(body, delim, start).takeIf { it >= 0 } ?: break
        val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), start).takeIf { it in start until next } ?: break
        val headers = String(body, start, headerEnd - start, Charsets.UTF_8).lines()
        var end = next
        if (end >= 2 && body[end - 2] == '\r'.code.toByte()) end -= 2
        val disp = headers.firstOrNull { it.lowercase().startsWith("content-disposition") }.orEmpty()
        val name = Regex("name=\"([^\"]*)\"").find(disp)?.groupValues?.get(1).orEmpty()
        val filename = Regex("filename=\"([^\"]*)\"").find(disp)?.groupValues?.get(1)
        val ct = headers.firstOrNull { it.lowercase().startsWith("content-type") }?.substringAfter(':')?.trim()
        out += Part(name, filename, ct, body.copyOfRange(headerEnd + 4, maxOf(headerEnd + 4, end)))
        pos = next
    }
    return out
}

private fun indexOf(hay: ByteArray, needle: ByteArray, from: Int): Int {
    outer@ for (i in from..hay.size - needle.size) {
        for (j in needle.indices) if (hay[i + j] != needle[j]) continue@outer
        return i
    }
    return -1
}

/** Method + path pattern routing; {id} matches digits, {s} any one segment. */
class Router {
    private class Route(val method: String, val regex: Regex, val handler: (Req) -> Any?)
    private val routes = mutableListOf<Route>()
    val size get() = routes.size
    private fun add(m: String, p: String, h: (Req) -> Any?) {
        val rx = p.trim('/').split('/').joinToString("/") { seg ->
            when (seg) { "{id}" -> "(\\d+)"; "{s}" -> "([^/]+)"; else -> Regex.escape(seg) }
        }
        routes += Route(m, Regex(rx), h)
    }
    fun get(p: String, h: (Req) -> Any?) = add("GET", p, h)
    fun post(p: String, h: (Req) -> Any?) = add("POST", p, h)
    fun put(p: String, h: (Req) -> Any?) = add("PUT", p, h)
    fun patch(p: String, h: (Req) -> Any?) = add("PATCH", p, h)
    fun delete(p: String, h: (Req) -> Any?) = add("DELETE", p, h)
    /** Returns the handler's answer, or null when nothing matches. */
    fun dispatch(ex: HttpExchange, path: String): Any? {
        val method = ex.requestMethod.uppercase()
        for (r in routes) {
            if (r.method != method) continue
            val m = r.regex.matchEntire(path) ?: continue
            val params = m.groupValues.drop(1).map { URLDecoder.decode(it, Charsets.UTF_8) }
            return r.handler(Req(ex, params)) ?: Resp.notFound()
        }
        return null
    }
}

// ---- text matching shared by search, quotes from text, PDF import and message analysis ----

fun norm(s: String?): String = Normalizer.normalize(s.orEmpty().lowercase(), Normalizer.Form.NFD)
    .replace(Regex("\\p{M}+"), "").replace(Regex("[^a-z0-9#./\\- ]"), " ").replace(Regex("\\s+"), " ").trim()

fun normCode(s: String?): String = s.orEmpty().filter { it.isLetterOrDigit() || it == '#' }.lowercase()

/** Crude Spanish singular, so "martillos" matches "martillo" and "tornillos" "tornillo". */
fun stem(w: String): String = when {
    w.length > 4 && w.endsWith("es") && !w.endsWith("ces") -> w.dropLast(2)
    w.length > 3 && w.endsWith("s") -> w.dropLast(1)
    else -> w
}

val STOP = setOf("de", "la", "el", "los", "las", "y", "o", "a", "en", "un", "una", "unos", "unas", "con", "para", "por",
    "que", "me", "se", "mi", "tu", "su", "del", "al", "es", "lo", "le", "hola", "buenas", "buenos", "dias", "tardes",
    "noches", "quiero", "quisiera", "necesito", "ocupo", "busco", "tienen", "tiene", "hay", "cuanto", "cuesta", "cuestan",
    "precio", "favor", "porfa", "gracias", "pz", "pzs", "pieza", "piezas", "x", "cotizar", "cotizacion", "sera", "si", "no",
    "cuantos", "cuantas", "cuanta", "quedan", "queda", "tengo", "tenemos", "stock", "existencia", "existencias", "disponible")

fun words(s: String): List<String> = norm(s).split(' ', '/', '-').filter { it.length > 1 && it !in STOP }.map(::stem)

/** Edit distance, for fuzzy matching of single words. */
fun lev(a: String, b: String): Int {
    val dp = IntArray(b.length + 1) { it }
    for (i in 1..a.length) {
        var prev = dp[0]; dp[0] = i
        for (j in 1..b.length) {
            val tmp = dp[j]
            dp[j] = minOf(dp[j] + 1, dp[j - 1] + 1, prev + if (a[i - 1] == b[j - 1]) 0 else 1)
            prev = tmp
        }
    }
    return dp[b.length]
}

fun wordHit(q: String, target: List<String>, fuzzy: Boolean): Boolean = target.any { t ->
    t.startsWith(q) || (q.length >= 4 && t.contains(q)) || (fuzzy && q.length >= 4 && lev(q, t.take(q.length + 1)) <= 1)
}

fun esc(s: Any?): String = s?.toString().orEmpty().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

/** A small HTML page: a title, key/value lines and an optional table. */
fun htmlPage(title: String, summary: List<Pair<String, String>>, head: List<String> = emptyList(), rows: List<List<Any?>> = emptyList()): String =
    buildString {
        append("<!DOCTYPE html><html lang=\"es\"><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">")
        append("<title>").append(esc(title)).append("</title><style>body{font-family:sans-serif;margin:16px}")
        append("table{border-collapse:collapse;width:100%}td,th{border:1px solid #ccc;padding:4px;text-align:left}</style></head><body>")
        append("<h1>").append(esc(title)).append("</h1><ul>")
        summary.forEach { (k, v) -> append("<li><b>").append(esc(k)).append(":</b> ").append(esc(v)).append("</li>") }
        append("</ul>")
        if (head.isNotEmpty()) {
            append("<table><tr>"); head.forEach { append("<th>").append(esc(it)).append("</th>") }; append("</tr>")
            rows.forEach { r -> append("<tr>"); r.forEach { append("<td>").append(esc(it)).append("</td>") }; append("</tr>") }
            append("</table>")
        }
        append("</body></html>")
    }

/** A valid PDF (Helvetica, one text line per entry, 50 lines a page, WinAnsi text). */
fun pdfDoc(title: String, lines: List<String>): ByteArray {
    val all = listOf(title, "") + lines
    val pages = all.chunked(50)
    val objs = mutableListOf<String>()
    objs += "<< /Type /Catalog /Pages 2 0 R >>"
    val kids = pages.indices.joinToString(" ") { "${4 + it * 2} 0 R" }
    objs += "<< /Type /Pages /Kids [$kids] /Count ${pages.size} >>"
    objs += "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"
    pages.forEachIndexed { i, pl ->
        val content = buildString {
            append("BT /F1 11 Tf 14 TL 40 800 Td\n")
            pl.forEach { l ->
                val e = l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
                    .map { if (it.code in 32..255) it else '?' }.joinToString("")
                append("(").append(e).append(") Tj T*\n")
            }
            append("ET")
        }
        objs += "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents ${5 + i * 2} 0 R >>"
        objs += "<< /Length ${content.toByteArray(Charsets.ISO_8859_1).size} >>\nstream\n$content\nendstream"
    }
    val out = java.io.ByteArrayOutputStream()
    fun w(s: String) = out.write(s.toByteArray(Charsets.ISO_8859_1))
    w("%PDF-1.4\n")
    val offsets = objs.mapIndexed { i, o -> out.size().also { w("${i + 1} 0 obj\n$o\nendobj\n") } }
    val xref = out.size()
    w("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { w(String.format("%010d 00000 n \n", it)) }
    w("trailer\n<< /Size ${objs.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return out.toByteArray()
}

/** Text lines of a simple PDF: the strings of its Tj/TJ operators, in plain or Flate streams. */
fun pdfText(bytes: ByteArray): List<String> {
    val raw = String(bytes, Charsets.ISO_8859_1)
    if (!raw.startsWith("%PDF")) return String(bytes, Charsets.UTF_8).lines().map { it.trim() }.filter { it.isNotEmpty() }
    val lines = mutableListOf<String>()
    Regex("stream\r?\n").findAll(raw).forEach { m ->
        val start = m.range.last + 1
        val end = raw.indexOf("endstream", start).takeIf { it > 0 } ?: return@forEach
        val dict = raw.substring(maxOf(0, m.range.first - 300), m.range.first)
        var data = raw.substring(start, end)
        if (dict.substringAfterLast("<<").contains("FlateDecode")) {
            data = runCatching {
                val inf = java.util.zip.Inflater(); inf.setInput(data.toByteArray(Charsets.ISO_8859_1))
                val o = java.io.ByteArrayOutputStream(); val buf = ByteArray(8192)
                while (!inf.finished()) { val n = inf.inflate(buf); if (n == 0 && (inf.needsInput() || inf.needsDictionary())) break; o.write(buf, 0, n) }
                String(o.toByteArray(), Charsets.ISO_8859_1)
            }.getOrDefault("")
        }
        if (!data.contains("BT")) return@forEach
        var cur = StringBuilder()
        Regex("\\[(.*?)\\]\\s*TJ|\\((.*?)(?<!\\\\)\\)\\s*(Tj|'|\")|(T\\*|Td|TD|Tm|ET)").findAll(data).forEach { t ->
            when {
                t.groupValues[1].isNotEmpty() -> Regex("\\((.*?)(?<!\\\\)\\)").findAll(t.groupValues[1]).forEach { cur.append(unPdf(it.groupValues[1])) }
                t.groupValues[3].isNotEmpty() -> { if (t.groupValues[3] != "Tj") { lines += cur.toString(); cur = StringBuilder() }; cur.append(unPdf(t.groupValues[2])) }
                else -> { if (cur.isNotBlank()) lines += cur.toString(); cur = StringBuilder() }
            }
        }
        if (cur.isNotBlank()) lines += cur.toString()
    }
    return lines.map { it.trim() }.filter { it.isNotEmpty() }
}

private fun unPdf(s: String) = s.replace("\\(", "(").replace("\\)", ")").replace("\\\\", "\\")
