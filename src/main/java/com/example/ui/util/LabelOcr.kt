/*
 * Runs on-device ML Kit text recognition on an image and turns the text into catalog hits. parse
 * normalizes the text into non-blank lines and claims them in three passes: several code-and-price
 * pairs on one line, a code and a price on two adjacent lines, then a per-line parse that may
 * absorb the next line. A set of consumed line indices, local to each parse call, stops later
 * passes from reusing lines. Each hit gets a kind label from kindOf and a product from
 * matchProduct, which tries codes first and folded names second.
 */
package com.example.ui.util

import android.content.Context
import android.net.Uri
import com.example.data.model.Product
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import java.text.Normalizer
import java.util.concurrent.TimeUnit

/** Lectura de etiquetas: cruza cada línea con el catálogo (código, nombre o precio). */
object LabelOcr {

  // Permite "-" en medio del código (TIC-001).
  private const val skuToken = "([A-Za-z0-9][A-Za-z0-9._]*(?:-[A-Za-z0-9._]+)*)"
  /**
   * The grouped-thousands alternative comes first, so "1,250.75" is taken whole; otherwise up to
   * seven digits with an optional one- or two-digit decimal part match.
   */
  private const val moneyToken = "(\\d{1,3}(?:[.,]\\d{3})+(?:[.,]\\d{1,2})?|\\d{1,7}(?:[.,]\\d{1,2})?)"

  /** Reconoce texto local con ML Kit (on-device). Debe llamarse fuera del hilo UI. */
  fun recognizeBlocking(context: Context, imageUri: Uri): String {
    // fromFilePath can throw IOException before the recognizer exists, so that failure skips the
    // finally block.
    val image = InputImage.fromFilePath(context, imageUri)
    val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
    return try {
      // Tasks.await blocks up to 25 seconds and throws on timeout or task failure; the finally
      // block still closes the recognizer.
      val result = Tasks.await(recognizer.process(image), 25, TimeUnit.SECONDS)
      val ocrLines = result.textBlocks.flatMap { it.lines }
      val fromLines = ocrLines
        .map { it.text.trim() }
        .filter { it.isNotBlank() }
      // Falls back to the recognizer's full text only when no block line has visible characters.
      if (fromLines.isNotEmpty()) fromLines.joinToString("\n") else result.text.orEmpty()
    } finally {
      recognizer.close()
    }
  }

  fun parse(text: String, products: List<Product>): List<OcrHit> {
    val lines = normalizeOcrText(text).lines()
      .map { it.trim() }
      .filter { it.isNotBlank() }
    if (lines.isEmpty()) return emptyList()

    val hits = mutableListOf<OcrHit>()
    // Shared by all three passes, so a line claimed by an earlier pass is never read again.
    val consumed = mutableSetOf<Int>()

    fun markConsumed(vararg indices: Int) {
      indices.forEach { consumed.add(it) }
    }

    // 1) "código - $precio" en una sola línea
    for ((i, rawLine) in lines.withIndex()) {
      if (i in consumed) continue
      // One line can give several hits, e.g. "A1=$20 B2=$22" yields (A1, 20.0) and (B2, 22.0).
      val splits = splitAllCodeDashPrices(rawLine)
      if (splits.isEmpty()) continue
      markConsumed(i)
      splits.forEach { (code, price) ->
        hits.add(hitFor(products, rawLine, code, price, name = null))
      }
    }

    // 2) Código arriba y precio abajo (o al revés), en dos renglones.
    //    El precio puede ser "$150" o "150.00" (SKU + precio OCR de 2 líneas).
    for ((i, rawLine) in lines.withIndex()) {
      if (i in consumed) continue
      val next = lines.getOrNull(i + 1)
      val lineCode = standaloneCode(rawLine)
      val linePrice = standalonePrice(rawLine)
      val nextPrice = next?.let { standalonePrice(it) }
      val nextCode = next?.let { standaloneCode(it) }

      // Code-then-price is checked before price-then-code; e.g. "TIC-001" followed by "$150" gives
      // code TIC-001 and price 150.0, and both lines are consumed.
      if (lineCode != null && nextPrice != null && (i + 1) !in consumed) {
        markConsumed(i, i + 1)
        hits.add(hitFor(products, "$rawLine \u00B7 $next", lineCode, nextPrice, name = null))
      } else if (linePrice != null && nextCode != null && (i + 1) !in consumed) {
        markConsumed(i, i + 1)
        hits.add(hitFor(products, "$rawLine \u00B7 $next", nextCode, linePrice, name = null))
      }
    }

    // 3) Parsing por línea (puede incorporar la siguiente línea si completa código/nombre/precio)
    for ((i, rawLine) in lines.withIndex()) {
      if (i in consumed) continue
      var line = rawLine
      val price = extractPrice(line)
      val lineCode = extractCode(line)
      val lineName = extractName(line, lineCode, price)
      // A next line already claimed by an earlier pass is treated as absent.
      val next = lines.getOrNull(i + 1)?.takeIf { i + 1 !in consumed }
      val nextPrice = next?.let { extractPrice(it) }
      val nextCode = next?.let { extractCode(it) }
      val nextName = next?.let { extractName(it, nextCode, nextPrice) }

      // The next line fills a gap only with an anchor: its code when this line has a price; its
      // price when this line has a code or name; its name when a price or code is known.
      val code = lineCode ?: if (price != null) nextCode else null
      val displayPrice = price ?: if (lineCode != null || lineName != null) nextPrice else null
      val name = lineName ?: if (displayPrice != null || code != null) nextName else null

      // The next line is merged only when at least one field actually came from it; then its index
      // is consumed and raw shows both lines joined by a middle dot.
      val combine = (displayPrice != null && price == null && nextPrice != null) ||
        (code != null && lineCode == null && nextCode != null) ||
        (name != null && lineName == null && nextName != null)
      if (combine) {
        markConsumed(i + 1)
        line = "$line \u00B7 $next"
      }
      // The line is consumed even when no hit results below.
      markConsumed(i)

      // A null kind means no code, name, price or product match, so nothing is added.
      val kind = kindOf(code, name, displayPrice, matchProduct(products, code, name))
      if (kind != null) {
        hits.add(
          OcrHit(
            kind = kind,
            raw = line,
            codigo = code,
            nombre = name ?: code?.let { matchProduct(products, it, null)?.nombre },
            precio = displayPrice,
            matched = matchProduct(products, code, name)
          )
        )
      }
    }

    // distinctBy keeps the first occurrence, so hits from earlier passes win over duplicates from
    // later ones.
    return hits
      .distinctBy { Triple(it.codigo?.lowercase(), it.precio, it.nombre?.lowercase()) }
  }

  /**
   * Builds a hit for passes one and two; the name falls back to the matched product's name.
   */
  private fun hitFor(
    products: List<Product>,
    line: String,
    code: String?,
    price: Double?,
    name: String?
  ): OcrHit {
    val matched = matchProduct(products, code, name)
    val kind = kindOf(code, name, price, matched) ?: "Código + precio"
    return OcrHit(
      kind = kind,
      raw = line,
      codigo = code,
      nombre = name ?: matched?.nombre,
      precio = price,
      matched = matched
    )
  }

  /**
   * Branches are tried in order, so code, name and price together yield "Código + precio".
   */
  private fun kindOf(code: String?, name: String?, price: Double?, matched: Product?): String? {
    return when {
      code != null && price != null -> "Código + precio"
      name != null && price != null -> "Nombre + precio"
      code != null && name != null -> "Código + nombre"
      matched != null && price != null -> "En catálogo + precio"
      matched != null -> "En el catálogo"
      code != null -> "Código"
      name != null -> "Nombre"
      price != null -> "Precio"
      else -> null
    }
  }

  /**
   * Code lookup compares against both codigoPropio and codigoProveedor and returns the first
   * product matching either; only without a code match is the name tried.
   */
  fun matchProduct(products: List<Product>, codigo: String?, nombre: String?): Product? {
    if (!codigo.isNullOrBlank()) {
      val norm = codigo.trim()
      val byCode = products.firstOrNull { p ->
        codesEqual(norm, p.codigoPropio) || codesEqual(norm, p.codigoProveedor)
      }
      if (byCode != null) return byCode
    }
    if (nombre == null) return null
    val folded = fold(nombre)
    // Folded names shorter than four characters never match, e.g. "caf".
    if (folded.length < 4) return null
    return products.firstOrNull { p ->
      val pn = fold(p.nombre)
      // Either the product name contains the query, or a query of at least eight characters
      // contains a product name of at least six; e.g. "cafe" matches "Café molido" after folding.
      pn.contains(folded) || (folded.length >= 8 && folded.contains(pn) && pn.length >= 6)
    }
  }

  /** "TIC-001 = 150.00" → código + precio. */
  internal fun splitCodeDashPrice(line: String): Pair<String, Double>? =
    splitAllCodeDashPrices(line).firstOrNull()

  /**
   * Todos los pares código + precio de un renglón, p. ej. "CODE=$20 SOFT - $ FAJA - $ RUSTICO=$22".
   */
  private fun splitAllCodeDashPrices(line: String): List<Pair<String, Double>> {
    // Separators are normalized first, so "TIC-001 = 150.00" becomes "TIC-001 - 150.00" and the
    // second pattern yields (TIC-001, 150.0).
    val normalized = normalizeSeparators(line)
    val hits = mutableListOf<Pair<IntRange, Pair<String, Double>>>()

    // Ranges are inclusive; a match touching any span already taken is skipped, so earlier
    // patterns have priority.
    fun overlaps(range: IntRange) = hits.any { (r, _) -> !(range.last < r.first || range.first > r.last) }

    fun addMatches(regex: Regex) {
      for (m in regex.findAll(normalized)) {
        if (overlaps(m.range)) continue
        // Matches whose code or price fails validation are skipped rather than ending the scan.
        val code = cleanCode(m.groupValues[1]) ?: continue
        val price = parseMoney(m.groupValues[2]) ?: continue
        hits.add(m.range to (code to price))
      }
    }

    // CODE=$20 / CODE $20 / CODE - $49 (dentro del mismo renglón)
    addMatches(
      Regex("$skuToken\\s*[-]?\\s*\\$\\s*$moneyToken", RegexOption.IGNORE_CASE)
    )
    // CODE - 49 / CODE - $49
    addMatches(
      Regex("$skuToken\\s+-\\s+\\$?$moneyToken")
    )
    // CODE-49.50 sin $
    addMatches(
      Regex("$skuToken-(\\d{1,7}[.,]\\d{1,2})(?!\\d)")
    )

    // Sorting by start offset returns pairs in left-to-right order regardless of which pattern
    // found them.
    return hits.sortedBy { it.first.first }.map { it.second }
  }

  private fun cleanCode(raw: String): String? {
    // Trailing separators are stripped first, then codes with dots or commas are refused.
    val code = raw.trim().trimEnd('-', '=', ':').trim()
    if (!looksLikeCode(code)) return null
    if (code.contains('.') || code.contains(',')) return null
    return code
  }

  private fun standaloneCode(line: String): String? {
    val normalized = normalizeSeparators(line)
    // The whole line must be the code; note a bare integer such as "150" passes here.
    if (normalized.contains('$')) return null
    if (!looksLikeCode(normalized)) return null
    if (normalized.contains('.') || normalized.contains(',')) return null
    return normalized
  }

  /** "$20", "MXN 150.00" o "150.00" solos en un renglón (segmento de MRC=$20). */
  private fun standalonePrice(line: String): Double? {
    val normalized = normalizeSeparators(line)
    val withSymbol = Regex(
      "^(?:\\$|MXN)\\s*$moneyToken$",
      RegexOption.IGNORE_CASE
    ).matchEntire(normalized)
    if (withSymbol != null) {
      return parseMoney(withSymbol.groupValues[1])
    }
    // Evita confundir segmentos "SOFT - $" (precio aún separado por OCR).
    if (normalized.contains('-')) return null
    if (!normalized.matches(Regex("^$moneyToken$"))) return null
    // Unmarked numbers need a decimal separator: "150.00" gives 150.0, but "150" gives null.
    if (!normalized.contains('.') && !normalized.contains(',')) return null
    return parseMoney(normalized)
  }

  private fun looksLikeCode(raw: String): Boolean {
    val code = raw.trim()
    // Codes longer than 40 characters are rejected.
    if (code.isEmpty() || code.length > 40) return false
    if (code.contains('$')) return false
    if (code.startsWith("-") || code.endsWith("-")) return false
    if (code.contains("--")) return false
    return code.all { it.isLetterOrDigit() || it == '_' || it == '-' || it == '.' }
  }

  private fun codesEqual(a: String, b: String?): Boolean {
    if (b.isNullOrBlank()) return false
    val x = a.trim()
    val y = b.trim()
    // Three tests in order: case-insensitive equality, equality without dashes and spaces
    // ("TIC-001" equals "tic001"), and for all-digit codes equality after dropping leading zeros
    // ("0042" equals "42").
    if (x.equals(y, ignoreCase = true)) return true
    val cx = x.compact()
    val cy = y.compact()
    if (cx.isNotEmpty() && cx.equals(cy, ignoreCase = true)) return true
    if (cx.all { it.isDigit() } && cy.all { it.isDigit() }) {
      return cx.trimStart('0').ifBlank { "0" } == cy.trimStart('0').ifBlank { "0" }
    }
    return false
  }

  private fun String.compact(): String = replace("-", "").replace(" ", "")

  /**
   * Dash variants, '=', ':', '|', middle dot and bullet all become '-', so "CODE=$20" reaches the
   * patterns as "CODE-$20".
   */
  private fun normalizeOcrText(text: String): String =
    text
      .replace('\u00A0', ' ')
      .replace(Regex("[\u2013\u2014\u2212\u2012]"), "-")
      .replace('=', '-')
      .replace(':', '-')
      .replace('|', '-')
      .replace('\u00B7', '-')
      .replace('\u2022', '-')

  private fun normalizeSeparators(line: String): String =
    normalizeOcrText(line)
      .replace(Regex("\\s+"), " ")
      .trim()

  /** Precio en un segmento: $20, MXN 150.00 o 75,00 / 75.00 (OCR). */
  private fun extractPrice(line: String): Double? {
    // A price marked with $ or MXN wins; otherwise the first unmarked number with decimals, not
    // preceded by an uppercase letter or digit, is used.
    val marked = Regex(
      "(?:\\$|MXN)\\s*$moneyToken",
      RegexOption.IGNORE_CASE
    ).find(line)?.groupValues?.getOrNull(1)
      ?: Regex("(?<![A-Z0-9])(\\d{1,7}[.,]\\d{1,2})(?!\\d)").find(line)?.groupValues?.getOrNull(1)
    return parseMoney(marked)
  }

  private fun extractCode(line: String): String? {
    // Tries a code-dash-price pair, then SKU tokens (with a dash, or with letters and digits)
    // after removing marked prices, then a 4–24 character alphanumeric token, and last a 4–14
    // digit number.
    splitCodeDashPrice(line)?.let { return it.first }

    val beforePrice = line.replace(Regex("(?:\\$|MXN)\\s*[\\d.,]+", RegexOption.IGNORE_CASE), " ")
    val fromSku = Regex("\\b$skuToken\\b", RegexOption.IGNORE_CASE)
      .findAll(beforePrice)
      .map { it.groupValues[1] }
      .mapNotNull { cleanCode(it) }
      .firstOrNull { it.contains('-') || (it.any(Char::isDigit) && it.any(Char::isLetter)) }
    if (fromSku != null) return fromSku

    return beforePrice
      .let { Regex("[A-Z0-9][A-Z0-9._]{3,23}", RegexOption.IGNORE_CASE).findAll(it) }
      .map { it.value }
      .firstOrNull { token ->
        token.any(Char::isDigit) &&
          token.any(Char::isLetter) &&
          !looksLikePriceToken(token)
      }
      ?: Regex("\\b\\d{4,14}\\b")
        .find(beforePrice)
        ?.value
        ?.takeIf { !looksLikePriceToken(it) }
  }

  /** Nombre = texto restante sin código ni precio (evita duplicar "SOFT" vs "Soft"). */
  private fun extractName(line: String, code: String?, price: Double?): String? {
    // The code and prices are removed, leaving the rest; e.g. "AB12 Tornillo 12.50" with code AB12
    // gives "Tornillo".
    var rest = if (code != null) line.replace(code, " ", ignoreCase = true) else line
    rest = rest.replace(Regex("(?:\\$|MXN)?\\s*[\\d]+[.,]\\d{1,2}"), " ")
    rest = rest.replace(Regex("\\$\\s*\\d+"), " ")
    rest = rest.replace(Regex("\\s+"), " ").trim()
    // At least four letters are required, so leftovers like "x 2" give null.
    if (rest.count { it.isLetter() } < 4) return null
    if (rest.length < 4) return null
    return rest
  }

  private fun parseMoney(raw: String?): Double? {
    if (raw.isNullOrBlank()) return null
    val cleaned = raw.trim().removePrefix("$")
    val value = when {
      // 1,250.75 o 1.250,75: el último separador es el decimal
      cleaned.contains(',') && cleaned.contains('.') -> {
        // The later separator is decimal: "1,250.75" and "1.250,75" both give 1250.75.
        if (cleaned.lastIndexOf('.') > cleaned.lastIndexOf(',')) {
          cleaned.replace(",", "").toDoubleOrNull()
        } else {
          cleaned.replace(".", "").replace(',', '.').toDoubleOrNull()
        }
      }
      // 75,00 → coma decimal (no tratar como 7500)
      cleaned.contains(',') -> {
        val decimals = cleaned.substringAfterLast(',')
        // One or two digits after a lone comma mean decimals ("75,00" gives 75.0); otherwise the
        // comma is grouping ("1,250" gives 1250.0).
        if (decimals.length in 1..2 && decimals.all { it.isDigit() }) {
          cleaned.replace(',', '.').toDoubleOrNull()
        } else {
          cleaned.replace(",", "").toDoubleOrNull()
        }
      }
      else -> cleaned.toDoubleOrNull()
    }
    // Descarta importes fuera de rango
    return value?.takeIf { it in 0.5 .. 500_000.0 }
  }

  /**
   * True for short numeric tokens of five characters or fewer like "12.50", false for "123456".
   */
  private fun looksLikePriceToken(t: String): Boolean =
    t.all { it.isDigit() || it == '.' || it == ',' } && t.length <= 5

  /**
   * Lowercases, decomposes with NFD and strips combining marks, so "Café" folds to "cafe".
   */
  private fun fold(s: String): String {
    val n = Normalizer.normalize(s.lowercase().trim(), Normalizer.Form.NFD)
    return n.replace(Regex("\\p{M}+"), "")
  }
}
