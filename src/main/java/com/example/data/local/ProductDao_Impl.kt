/*
 * Reads and writes CachedProduct rows in the cached_products SQLite table through Room's
 * connection-based API. Writes go through one reusable insert adapter that maps an entity's 18
 * values onto positional parameters. Each read prepares a SELECT, finds the 18 columns by name and
 * copies every row back into a CachedProduct. getAllProducts returns a Flow that runs its query
 * again whenever cached_products changes, so insertProducts and clearAllProducts both push a new
 * list to it. The other reads run once on a read-only connection, writes run inside a transaction,
 * and every prepared statement is closed in a finally block.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements ProductDao over the RoomDatabase passed in. That database supplies the connections
 * for every query and the table-change tracking that getAllProducts relies on.
 */
class ProductDao_Impl(
  __db: RoomDatabase,
) : ProductDao {
  /**
   * Kept so that every method can hand it to performSuspending or createFlow. Those helpers pick
   * the connection, the read-only mode and the transaction from it.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insertProducts call, so the INSERT text and bind logic
   * are defined in one place for all batches.
   */
  private val __insertAdapterOfCachedProduct: EntityInsertAdapter<CachedProduct>
  init {
    this.__db = __db
    // The adapter pairs the SQL from createQuery with bind. For each entity in a batch it binds
    // the values and executes the statement.
    this.__insertAdapterOfCachedProduct = object : EntityInsertAdapter<CachedProduct>() {
      // INSERT OR REPLACE turns a conflict on the primary key or a unique column into
      // delete-then-insert. Writing a product that is already cached therefore overwrites the
      // whole row, including cachedAt, and never fails. The 18 placeholders follow the column list
      // in order, and bind relies on that order.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `cached_products` (`id`,`nombre`,`codigoPropio`,`codigoProveedor`,`descripcion`,`precioVenta`,`precioCompra`,`stockActual`,`stockMinimo`,`categoria`,`subcategoria`,`ubicacion`,`imagenUrl`,`unidad`,`unidadCorta`,`unidadDetalle`,`modoCompra`,`cachedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Parameter positions are 1-based and must match the column list in createQuery: nombre is
      // 2, precioVenta is 6 and cachedAt is 18. Adding or reordering a column means renumbering
      // every bind call after it.
      protected override fun bind(statement: SQLiteStatement, entity: CachedProduct) {
        // The entity holds id as Int, and SQLite integers are bound as Long, so the value is
        // widened here. The reads narrow it back with toInt.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.nombre)
        // The value is copied to a local so that the null check and the bindText call see the same
        // value. A null is stored as SQL NULL rather than as an empty string, and the same pattern
        // repeats for every nullable text column.
        val _tmpCodigoPropio: String? = entity.codigoPropio
        if (_tmpCodigoPropio == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpCodigoPropio)
        }
        val _tmpCodigoProveedor: String? = entity.codigoProveedor
        if (_tmpCodigoProveedor == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpCodigoProveedor)
        }
        val _tmpDescripcion: String? = entity.descripcion
        if (_tmpDescripcion == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpDescripcion)
        }
        // The prices and both stock values are non-null Doubles, so they are bound directly as
        // REAL with no null branch.
        statement.bindDouble(6, entity.precioVenta)
        statement.bindDouble(7, entity.precioCompra)
        statement.bindDouble(8, entity.stockActual)
        statement.bindDouble(9, entity.stockMinimo)
        val _tmpCategoria: String? = entity.categoria
        if (_tmpCategoria == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpCategoria)
        }
        val _tmpSubcategoria: String? = entity.subcategoria
        if (_tmpSubcategoria == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpSubcategoria)
        }
        val _tmpUbicacion: String? = entity.ubicacion
        if (_tmpUbicacion == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpUbicacion)
        }
        val _tmpImagenUrl: String? = entity.imagenUrl
        if (_tmpImagenUrl == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpImagenUrl)
        }
        val _tmpUnidad: String? = entity.unidad
        if (_tmpUnidad == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpUnidad)
        }
        val _tmpUnidadCorta: String? = entity.unidadCorta
        if (_tmpUnidadCorta == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpUnidadCorta)
        }
        val _tmpUnidadDetalle: String? = entity.unidadDetalle
        if (_tmpUnidadDetalle == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpUnidadDetalle)
        }
        val _tmpModoCompra: String? = entity.modoCompra
        if (_tmpModoCompra == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpModoCompra)
        }
        // cachedAt is written from the entity as given; nothing in this class stamps the current
        // time.
        statement.bindLong(18, entity.cachedAt)
      }
    }
  }

  /**
   * Runs on a writable connection inside a transaction, so a batch is applied as a whole: if one
   * row throws, none of the batch is kept. An empty list binds nothing and leaves the table
   * unchanged. A successful write invalidates cached_products, which makes getAllProducts emit
   * again.
   */
  public override suspend fun insertProducts(products: List<CachedProduct>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedProduct.insert(_connection, products)
  }

  /**
   * The returned Flow does not run the query until it is collected. After that it emits a fresh
   * list on each change to cached_products.
   */
  public override fun getAllProducts(): Flow<List<CachedProduct>> {
    // Sorted only by nombre. getAllProductsOnce sorts by ubicacion first, so the two methods can
    // return the same rows in different orders.
    val _sql: String = "SELECT * FROM cached_products ORDER BY nombre ASC"
    // The array names the tables to watch. A write to any other table does not trigger a new query
    // here, and this block runs outside a transaction.
    return createFlow(__db, false, arrayOf("cached_products")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement even when a column lookup or a row read throws, so
      // a prepared statement is never left open across emissions.
      try {
        // Columns are found by name rather than by position, so SELECT * keeps working if the
        // table's physical column order differs from the entity's. A missing column throws and
        // ends that query.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNombre: Int = getColumnIndexOrThrow(_stmt, "nombre")
        val _columnIndexOfCodigoPropio: Int = getColumnIndexOrThrow(_stmt, "codigoPropio")
        val _columnIndexOfCodigoProveedor: Int = getColumnIndexOrThrow(_stmt, "codigoProveedor")
        val _columnIndexOfDescripcion: Int = getColumnIndexOrThrow(_stmt, "descripcion")
        val _columnIndexOfPrecioVenta: Int = getColumnIndexOrThrow(_stmt, "precioVenta")
        val _columnIndexOfPrecioCompra: Int = getColumnIndexOrThrow(_stmt, "precioCompra")
        val _columnIndexOfStockActual: Int = getColumnIndexOrThrow(_stmt, "stockActual")
        val _columnIndexOfStockMinimo: Int = getColumnIndexOrThrow(_stmt, "stockMinimo")
        val _columnIndexOfCategoria: Int = getColumnIndexOrThrow(_stmt, "categoria")
        val _columnIndexOfSubcategoria: Int = getColumnIndexOrThrow(_stmt, "subcategoria")
        val _columnIndexOfUbicacion: Int = getColumnIndexOrThrow(_stmt, "ubicacion")
        val _columnIndexOfImagenUrl: Int = getColumnIndexOrThrow(_stmt, "imagenUrl")
        val _columnIndexOfUnidad: Int = getColumnIndexOrThrow(_stmt, "unidad")
        val _columnIndexOfUnidadCorta: Int = getColumnIndexOrThrow(_stmt, "unidadCorta")
        val _columnIndexOfUnidadDetalle: Int = getColumnIndexOrThrow(_stmt, "unidadDetalle")
        val _columnIndexOfModoCompra: Int = getColumnIndexOrThrow(_stmt, "modoCompra")
        val _columnIndexOfCachedAt: Int = getColumnIndexOrThrow(_stmt, "cachedAt")
        // A new list is built on every run. An empty table gives an empty list, not null.
        val _result: MutableList<CachedProduct> = mutableListOf()
        // step returns true while a row is available and false once the results are used up. Each
        // pass reads exactly one row.
        while (_stmt.step()) {
          val _item: CachedProduct
          val _tmpId: Int
          // Read as a Long and narrowed to Int to match the entity's id type.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpNombre: String
          _tmpNombre = _stmt.getText(_columnIndexOfNombre)
          // isNull is checked before getText, so a SQL NULL becomes Kotlin null instead of a text
          // value. Every nullable text column is read this way.
          val _tmpCodigoPropio: String?
          if (_stmt.isNull(_columnIndexOfCodigoPropio)) {
            _tmpCodigoPropio = null
          } else {
            _tmpCodigoPropio = _stmt.getText(_columnIndexOfCodigoPropio)
          }
          val _tmpCodigoProveedor: String?
          if (_stmt.isNull(_columnIndexOfCodigoProveedor)) {
            _tmpCodigoProveedor = null
          } else {
            _tmpCodigoProveedor = _stmt.getText(_columnIndexOfCodigoProveedor)
          }
          val _tmpDescripcion: String?
          if (_stmt.isNull(_columnIndexOfDescripcion)) {
            _tmpDescripcion = null
          } else {
            _tmpDescripcion = _stmt.getText(_columnIndexOfDescripcion)
          }
          val _tmpPrecioVenta: Double
          _tmpPrecioVenta = _stmt.getDouble(_columnIndexOfPrecioVenta)
          val _tmpPrecioCompra: Double
          _tmpPrecioCompra = _stmt.getDouble(_columnIndexOfPrecioCompra)
          val _tmpStockActual: Double
          _tmpStockActual = _stmt.getDouble(_columnIndexOfStockActual)
          val _tmpStockMinimo: Double
          _tmpStockMinimo = _stmt.getDouble(_columnIndexOfStockMinimo)
          val _tmpCategoria: String?
          if (_stmt.isNull(_columnIndexOfCategoria)) {
            _tmpCategoria = null
          } else {
            _tmpCategoria = _stmt.getText(_columnIndexOfCategoria)
          }
          val _tmpSubcategoria: String?
          if (_stmt.isNull(_columnIndexOfSubcategoria)) {
            _tmpSubcategoria = null
          } else {
            _tmpSubcategoria = _stmt.getText(_columnIndexOfSubcategoria)
          }
          val _tmpUbicacion: String?
          if (_stmt.isNull(_columnIndexOfUbicacion)) {
            _tmpUbicacion = null
          } else {
            _tmpUbicacion = _stmt.getText(_columnIndexOfUbicacion)
          }
          val _tmpImagenUrl: String?
          if (_stmt.isNull(_columnIndexOfImagenUrl)) {
            _tmpImagenUrl = null
          } else {
            _tmpImagenUrl = _stmt.getText(_columnIndexOfImagenUrl)
          }
          val _tmpUnidad: String?
          if (_stmt.isNull(_columnIndexOfUnidad)) {
            _tmpUnidad = null
          } else {
            _tmpUnidad = _stmt.getText(_columnIndexOfUnidad)
          }
          val _tmpUnidadCorta: String?
          if (_stmt.isNull(_columnIndexOfUnidadCorta)) {
            _tmpUnidadCorta = null
          } else {
            _tmpUnidadCorta = _stmt.getText(_columnIndexOfUnidadCorta)
          }
          val _tmpUnidadDetalle: String?
          if (_stmt.isNull(_columnIndexOfUnidadDetalle)) {
            _tmpUnidadDetalle = null
          } else {
            _tmpUnidadDetalle = _stmt.getText(_columnIndexOfUnidadDetalle)
          }
          val _tmpModoCompra: String?
          if (_stmt.isNull(_columnIndexOfModoCompra)) {
            _tmpModoCompra = null
          } else {
            _tmpModoCompra = _stmt.getText(_columnIndexOfModoCompra)
          }
          val _tmpCachedAt: Long
          _tmpCachedAt = _stmt.getLong(_columnIndexOfCachedAt)
          // The arguments are positional and must follow CachedProduct's constructor order, the
          // same 18-value order that bind uses.
          _item = CachedProduct(_tmpId,_tmpNombre,_tmpCodigoPropio,_tmpCodigoProveedor,_tmpDescripcion,_tmpPrecioVenta,_tmpPrecioCompra,_tmpStockActual,_tmpStockMinimo,_tmpCategoria,_tmpSubcategoria,_tmpUbicacion,_tmpImagenUrl,_tmpUnidad,_tmpUnidadCorta,_tmpUnidadDetalle,_tmpModoCompra,_tmpCachedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing releases the prepared statement each time the query runs. A new statement is
        // prepared on the next emission.
        _stmt.close()
      }
    }
  }

  /**
   * Suspends until the whole result is read and returns a snapshot; it does not react to later
   * changes.
   */
  public override suspend fun getAllProductsOnce(): List<CachedProduct> {
    // SQLite sorts NULL before any text in ascending order. Rows without a ubicacion come first,
    // then locations in text order, with ties broken by nombre. For example, (null, "Zeta"),
    // ("A1", "Beta"), ("A1", "Gama"), ("B2", "Alfa").
    val _sql: String = "SELECT * FROM cached_products ORDER BY ubicacion ASC, nombre ASC"
    // The arguments request a read-only connection and no transaction. This single SELECT needs
    // neither a write lock nor atomicity across statements.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNombre: Int = getColumnIndexOrThrow(_stmt, "nombre")
        val _columnIndexOfCodigoPropio: Int = getColumnIndexOrThrow(_stmt, "codigoPropio")
        val _columnIndexOfCodigoProveedor: Int = getColumnIndexOrThrow(_stmt, "codigoProveedor")
        val _columnIndexOfDescripcion: Int = getColumnIndexOrThrow(_stmt, "descripcion")
        val _columnIndexOfPrecioVenta: Int = getColumnIndexOrThrow(_stmt, "precioVenta")
        val _columnIndexOfPrecioCompra: Int = getColumnIndexOrThrow(_stmt, "precioCompra")
        val _columnIndexOfStockActual: Int = getColumnIndexOrThrow(_stmt, "stockActual")
        val _columnIndexOfStockMinimo: Int = getColumnIndexOrThrow(_stmt, "stockMinimo")
        val _columnIndexOfCategoria: Int = getColumnIndexOrThrow(_stmt, "categoria")
        val _columnIndexOfSubcategoria: Int = getColumnIndexOrThrow(_stmt, "subcategoria")
        val _columnIndexOfUbicacion: Int = getColumnIndexOrThrow(_stmt, "ubicacion")
        val _columnIndexOfImagenUrl: Int = getColumnIndexOrThrow(_stmt, "imagenUrl")
        val _columnIndexOfUnidad: Int = getColumnIndexOrThrow(_stmt, "unidad")
        val _columnIndexOfUnidadCorta: Int = getColumnIndexOrThrow(_stmt, "unidadCorta")
        val _columnIndexOfUnidadDetalle: Int = getColumnIndexOrThrow(_stmt, "unidadDetalle")
        val _columnIndexOfModoCompra: Int = getColumnIndexOrThrow(_stmt, "modoCompra")
        val _columnIndexOfCachedAt: Int = getColumnIndexOrThrow(_stmt, "cachedAt")
        val _result: MutableList<CachedProduct> = mutableListOf()
        // The row mapping matches getAllProducts exactly. A change to the entity's columns has to
        // be made in all four read methods.
        while (_stmt.step()) {
          val _item: CachedProduct
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpNombre: String
          _tmpNombre = _stmt.getText(_columnIndexOfNombre)
          val _tmpCodigoPropio: String?
          if (_stmt.isNull(_columnIndexOfCodigoPropio)) {
            _tmpCodigoPropio = null
          } else {
            _tmpCodigoPropio = _stmt.getText(_columnIndexOfCodigoPropio)
          }
          val _tmpCodigoProveedor: String?
          if (_stmt.isNull(_columnIndexOfCodigoProveedor)) {
            _tmpCodigoProveedor = null
          } else {
            _tmpCodigoProveedor = _stmt.getText(_columnIndexOfCodigoProveedor)
          }
          val _tmpDescripcion: String?
          if (_stmt.isNull(_columnIndexOfDescripcion)) {
            _tmpDescripcion = null
          } else {
            _tmpDescripcion = _stmt.getText(_columnIndexOfDescripcion)
          }
          val _tmpPrecioVenta: Double
          _tmpPrecioVenta = _stmt.getDouble(_columnIndexOfPrecioVenta)
          val _tmpPrecioCompra: Double
          _tmpPrecioCompra = _stmt.getDouble(_columnIndexOfPrecioCompra)
          val _tmpStockActual: Double
          _tmpStockActual = _stmt.getDouble(_columnIndexOfStockActual)
          val _tmpStockMinimo: Double
          _tmpStockMinimo = _stmt.getDouble(_columnIndexOfStockMinimo)
          val _tmpCategoria: String?
          if (_stmt.isNull(_columnIndexOfCategoria)) {
            _tmpCategoria = null
          } else {
            _tmpCategoria = _stmt.getText(_columnIndexOfCategoria)
          }
          val _tmpSubcategoria: String?
          if (_stmt.isNull(_columnIndexOfSubcategoria)) {
            _tmpSubcategoria = null
          } else {
            _tmpSubcategoria = _stmt.getText(_columnIndexOfSubcategoria)
          }
          val _tmpUbicacion: String?
          if (_stmt.isNull(_columnIndexOfUbicacion)) {
            _tmpUbicacion = null
          } else {
            _tmpUbicacion = _stmt.getText(_columnIndexOfUbicacion)
          }
          val _tmpImagenUrl: String?
          if (_stmt.isNull(_columnIndexOfImagenUrl)) {
            _tmpImagenUrl = null
          } else {
            _tmpImagenUrl = _stmt.getText(_columnIndexOfImagenUrl)
          }
          val _tmpUnidad: String?
          if (_stmt.isNull(_columnIndexOfUnidad)) {
            _tmpUnidad = null
          } else {
            _tmpUnidad = _stmt.getText(_columnIndexOfUnidad)
          }
          val _tmpUnidadCorta: String?
          if (_stmt.isNull(_columnIndexOfUnidadCorta)) {
            _tmpUnidadCorta = null
          } else {
            _tmpUnidadCorta = _stmt.getText(_columnIndexOfUnidadCorta)
          }
          val _tmpUnidadDetalle: String?
          if (_stmt.isNull(_columnIndexOfUnidadDetalle)) {
            _tmpUnidadDetalle = null
          } else {
            _tmpUnidadDetalle = _stmt.getText(_columnIndexOfUnidadDetalle)
          }
          val _tmpModoCompra: String?
          if (_stmt.isNull(_columnIndexOfModoCompra)) {
            _tmpModoCompra = null
          } else {
            _tmpModoCompra = _stmt.getText(_columnIndexOfModoCompra)
          }
          val _tmpCachedAt: Long
          _tmpCachedAt = _stmt.getLong(_columnIndexOfCachedAt)
          _item = CachedProduct(_tmpId,_tmpNombre,_tmpCodigoPropio,_tmpCodigoProveedor,_tmpDescripcion,_tmpPrecioVenta,_tmpPrecioCompra,_tmpStockActual,_tmpStockMinimo,_tmpCategoria,_tmpSubcategoria,_tmpUbicacion,_tmpImagenUrl,_tmpUnidad,_tmpUnidadCorta,_tmpUnidadDetalle,_tmpModoCompra,_tmpCachedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns null when no row has the given id.
   */
  public override suspend fun getProductById(productId: Int): CachedProduct? {
    // LIMIT 1 stops SQLite after the first match. Below, step is called once instead of looping.
    val _sql: String = "SELECT * FROM cached_products WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Parameter indices start at 1, and productId fills the single placeholder.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, productId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNombre: Int = getColumnIndexOrThrow(_stmt, "nombre")
        val _columnIndexOfCodigoPropio: Int = getColumnIndexOrThrow(_stmt, "codigoPropio")
        val _columnIndexOfCodigoProveedor: Int = getColumnIndexOrThrow(_stmt, "codigoProveedor")
        val _columnIndexOfDescripcion: Int = getColumnIndexOrThrow(_stmt, "descripcion")
        val _columnIndexOfPrecioVenta: Int = getColumnIndexOrThrow(_stmt, "precioVenta")
        val _columnIndexOfPrecioCompra: Int = getColumnIndexOrThrow(_stmt, "precioCompra")
        val _columnIndexOfStockActual: Int = getColumnIndexOrThrow(_stmt, "stockActual")
        val _columnIndexOfStockMinimo: Int = getColumnIndexOrThrow(_stmt, "stockMinimo")
        val _columnIndexOfCategoria: Int = getColumnIndexOrThrow(_stmt, "categoria")
        val _columnIndexOfSubcategoria: Int = getColumnIndexOrThrow(_stmt, "subcategoria")
        val _columnIndexOfUbicacion: Int = getColumnIndexOrThrow(_stmt, "ubicacion")
        val _columnIndexOfImagenUrl: Int = getColumnIndexOrThrow(_stmt, "imagenUrl")
        val _columnIndexOfUnidad: Int = getColumnIndexOrThrow(_stmt, "unidad")
        val _columnIndexOfUnidadCorta: Int = getColumnIndexOrThrow(_stmt, "unidadCorta")
        val _columnIndexOfUnidadDetalle: Int = getColumnIndexOrThrow(_stmt, "unidadDetalle")
        val _columnIndexOfModoCompra: Int = getColumnIndexOrThrow(_stmt, "modoCompra")
        val _columnIndexOfCachedAt: Int = getColumnIndexOrThrow(_stmt, "cachedAt")
        // Assigned exactly once: the mapped row when step finds a match, or null when the query
        // returns nothing.
        val _result: CachedProduct?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpNombre: String
          _tmpNombre = _stmt.getText(_columnIndexOfNombre)
          val _tmpCodigoPropio: String?
          if (_stmt.isNull(_columnIndexOfCodigoPropio)) {
            _tmpCodigoPropio = null
          } else {
            _tmpCodigoPropio = _stmt.getText(_columnIndexOfCodigoPropio)
          }
          val _tmpCodigoProveedor: String?
          if (_stmt.isNull(_columnIndexOfCodigoProveedor)) {
            _tmpCodigoProveedor = null
          } else {
            _tmpCodigoProveedor = _stmt.getText(_columnIndexOfCodigoProveedor)
          }
          val _tmpDescripcion: String?
          if (_stmt.isNull(_columnIndexOfDescripcion)) {
            _tmpDescripcion = null
          } else {
            _tmpDescripcion = _stmt.getText(_columnIndexOfDescripcion)
          }
          val _tmpPrecioVenta: Double
          _tmpPrecioVenta = _stmt.getDouble(_columnIndexOfPrecioVenta)
          val _tmpPrecioCompra: Double
          _tmpPrecioCompra = _stmt.getDouble(_columnIndexOfPrecioCompra)
          val _tmpStockActual: Double
          _tmpStockActual = _stmt.getDouble(_columnIndexOfStockActual)
          val _tmpStockMinimo: Double
          _tmpStockMinimo = _stmt.getDouble(_columnIndexOfStockMinimo)
          val _tmpCategoria: String?
          if (_stmt.isNull(_columnIndexOfCategoria)) {
            _tmpCategoria = null
          } else {
            _tmpCategoria = _stmt.getText(_columnIndexOfCategoria)
          }
          val _tmpSubcategoria: String?
          if (_stmt.isNull(_columnIndexOfSubcategoria)) {
            _tmpSubcategoria = null
          } else {
            _tmpSubcategoria = _stmt.getText(_columnIndexOfSubcategoria)
          }
          val _tmpUbicacion: String?
          if (_stmt.isNull(_columnIndexOfUbicacion)) {
            _tmpUbicacion = null
          } else {
            _tmpUbicacion = _stmt.getText(_columnIndexOfUbicacion)
          }
          val _tmpImagenUrl: String?
          if (_stmt.isNull(_columnIndexOfImagenUrl)) {
            _tmpImagenUrl = null
          } else {
            _tmpImagenUrl = _stmt.getText(_columnIndexOfImagenUrl)
          }
          val _tmpUnidad: String?
          if (_stmt.isNull(_columnIndexOfUnidad)) {
            _tmpUnidad = null
          } else {
            _tmpUnidad = _stmt.getText(_columnIndexOfUnidad)
          }
          val _tmpUnidadCorta: String?
          if (_stmt.isNull(_columnIndexOfUnidadCorta)) {
            _tmpUnidadCorta = null
          } else {
            _tmpUnidadCorta = _stmt.getText(_columnIndexOfUnidadCorta)
          }
          val _tmpUnidadDetalle: String?
          if (_stmt.isNull(_columnIndexOfUnidadDetalle)) {
            _tmpUnidadDetalle = null
          } else {
            _tmpUnidadDetalle = _stmt.getText(_columnIndexOfUnidadDetalle)
          }
          val _tmpModoCompra: String?
          if (_stmt.isNull(_columnIndexOfModoCompra)) {
            _tmpModoCompra = null
          } else {
            _tmpModoCompra = _stmt.getText(_columnIndexOfModoCompra)
          }
          val _tmpCachedAt: Long
          _tmpCachedAt = _stmt.getLong(_columnIndexOfCachedAt)
          _result = CachedProduct(_tmpId,_tmpNombre,_tmpCodigoPropio,_tmpCodigoProveedor,_tmpDescripcion,_tmpPrecioVenta,_tmpPrecioCompra,_tmpStockActual,_tmpStockMinimo,_tmpCategoria,_tmpSubcategoria,_tmpUbicacion,_tmpImagenUrl,_tmpUnidad,_tmpUnidadCorta,_tmpUnidadDetalle,_tmpModoCompra,_tmpCachedAt)
        } else {
          // Reached when no row matched, and the method returns null.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the first product whose codigoPropio or codigoProveedor matches the given code under
   * the comparison rules in the SQL, or null when none matches.
   */
  public override suspend fun getProductByCode(code: String): CachedProduct? {
    // Matches own or supplier code, case-insensitively and ignoring '-', ' ' and '_'
    val _sql: String =
        """
        |
        |        SELECT * FROM cached_products
        |        WHERE LOWER(TRIM(IFNULL(codigoPropio, ''))) = LOWER(TRIM(?))
        |           OR LOWER(TRIM(IFNULL(codigoProveedor, ''))) = LOWER(TRIM(?))
        |           OR REPLACE(REPLACE(REPLACE(LOWER(TRIM(IFNULL(codigoPropio, ''))), '-', ''), ' ', ''), '_', '')
        |              = REPLACE(REPLACE(REPLACE(LOWER(TRIM(?)), '-', ''), ' ', ''), '_', '')
        |           OR REPLACE(REPLACE(REPLACE(LOWER(TRIM(IFNULL(codigoProveedor, ''))), '-', ''), ' ', ''), '_', '')
        |              = REPLACE(REPLACE(REPLACE(LOWER(TRIM(?)), '-', ''), ' ', ''), '_', '')
        |        LIMIT 1
        |        
        """.trimMargin()
    // The query is a read-only lookup. It stops at the first matching row, and with no ORDER BY,
    // which row comes back when several match is left to SQLite.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The SQL uses four separate positional placeholders, so the same code is bound four
        // times. A placeholder left unbound would compare as NULL and never match. TRIM strips
        // only spaces here. Example: a stored codigoPropio "AB-12 3" fails the plain match against
        // " ab_123 " ("ab-12 3" vs "ab_123"), but both sides reduce to "ab123" under the stripped
        // comparison. IFNULL turns a NULL code into an empty string, so an input made only of
        // spaces, '-' or '_' reduces to an empty string and matches a row whose code is NULL.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, code)
        _argIndex = 2
        _stmt.bindText(_argIndex, code)
        _argIndex = 3
        _stmt.bindText(_argIndex, code)
        _argIndex = 4
        _stmt.bindText(_argIndex, code)
        // Column indices are resolved after binding. The result shape of the SELECT does not
        // depend on the bound values.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNombre: Int = getColumnIndexOrThrow(_stmt, "nombre")
        val _columnIndexOfCodigoPropio: Int = getColumnIndexOrThrow(_stmt, "codigoPropio")
        val _columnIndexOfCodigoProveedor: Int = getColumnIndexOrThrow(_stmt, "codigoProveedor")
        val _columnIndexOfDescripcion: Int = getColumnIndexOrThrow(_stmt, "descripcion")
        val _columnIndexOfPrecioVenta: Int = getColumnIndexOrThrow(_stmt, "precioVenta")
        val _columnIndexOfPrecioCompra: Int = getColumnIndexOrThrow(_stmt, "precioCompra")
        val _columnIndexOfStockActual: Int = getColumnIndexOrThrow(_stmt, "stockActual")
        val _columnIndexOfStockMinimo: Int = getColumnIndexOrThrow(_stmt, "stockMinimo")
        val _columnIndexOfCategoria: Int = getColumnIndexOrThrow(_stmt, "categoria")
        val _columnIndexOfSubcategoria: Int = getColumnIndexOrThrow(_stmt, "subcategoria")
        val _columnIndexOfUbicacion: Int = getColumnIndexOrThrow(_stmt, "ubicacion")
        val _columnIndexOfImagenUrl: Int = getColumnIndexOrThrow(_stmt, "imagenUrl")
        val _columnIndexOfUnidad: Int = getColumnIndexOrThrow(_stmt, "unidad")
        val _columnIndexOfUnidadCorta: Int = getColumnIndexOrThrow(_stmt, "unidadCorta")
        val _columnIndexOfUnidadDetalle: Int = getColumnIndexOrThrow(_stmt, "unidadDetalle")
        val _columnIndexOfModoCompra: Int = getColumnIndexOrThrow(_stmt, "modoCompra")
        val _columnIndexOfCachedAt: Int = getColumnIndexOrThrow(_stmt, "cachedAt")
        // Set to the mapped first row when step finds one, and to null otherwise.
        val _result: CachedProduct?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpNombre: String
          _tmpNombre = _stmt.getText(_columnIndexOfNombre)
          val _tmpCodigoPropio: String?
          if (_stmt.isNull(_columnIndexOfCodigoPropio)) {
            _tmpCodigoPropio = null
          } else {
            _tmpCodigoPropio = _stmt.getText(_columnIndexOfCodigoPropio)
          }
          val _tmpCodigoProveedor: String?
          if (_stmt.isNull(_columnIndexOfCodigoProveedor)) {
            _tmpCodigoProveedor = null
          } else {
            _tmpCodigoProveedor = _stmt.getText(_columnIndexOfCodigoProveedor)
          }
          val _tmpDescripcion: String?
          if (_stmt.isNull(_columnIndexOfDescripcion)) {
            _tmpDescripcion = null
          } else {
            _tmpDescripcion = _stmt.getText(_columnIndexOfDescripcion)
          }
          val _tmpPrecioVenta: Double
          _tmpPrecioVenta = _stmt.getDouble(_columnIndexOfPrecioVenta)
          val _tmpPrecioCompra: Double
          _tmpPrecioCompra = _stmt.getDouble(_columnIndexOfPrecioCompra)
          val _tmpStockActual: Double
          _tmpStockActual = _stmt.getDouble(_columnIndexOfStockActual)
          val _tmpStockMinimo: Double
          _tmpStockMinimo = _stmt.getDouble(_columnIndexOfStockMinimo)
          val _tmpCategoria: String?
          if (_stmt.isNull(_columnIndexOfCategoria)) {
            _tmpCategoria = null
          } else {
            _tmpCategoria = _stmt.getText(_columnIndexOfCategoria)
          }
          val _tmpSubcategoria: String?
          if (_stmt.isNull(_columnIndexOfSubcategoria)) {
            _tmpSubcategoria = null
          } else {
            _tmpSubcategoria = _stmt.getText(_columnIndexOfSubcategoria)
          }
          val _tmpUbicacion: String?
          if (_stmt.isNull(_columnIndexOfUbicacion)) {
            _tmpUbicacion = null
          } else {
            _tmpUbicacion = _stmt.getText(_columnIndexOfUbicacion)
          }
          val _tmpImagenUrl: String?
          if (_stmt.isNull(_columnIndexOfImagenUrl)) {
            _tmpImagenUrl = null
          } else {
            _tmpImagenUrl = _stmt.getText(_columnIndexOfImagenUrl)
          }
          val _tmpUnidad: String?
          if (_stmt.isNull(_columnIndexOfUnidad)) {
            _tmpUnidad = null
          } else {
            _tmpUnidad = _stmt.getText(_columnIndexOfUnidad)
          }
          val _tmpUnidadCorta: String?
          if (_stmt.isNull(_columnIndexOfUnidadCorta)) {
            _tmpUnidadCorta = null
          } else {
            _tmpUnidadCorta = _stmt.getText(_columnIndexOfUnidadCorta)
          }
          val _tmpUnidadDetalle: String?
          if (_stmt.isNull(_columnIndexOfUnidadDetalle)) {
            _tmpUnidadDetalle = null
          } else {
            _tmpUnidadDetalle = _stmt.getText(_columnIndexOfUnidadDetalle)
          }
          val _tmpModoCompra: String?
          if (_stmt.isNull(_columnIndexOfModoCompra)) {
            _tmpModoCompra = null
          } else {
            _tmpModoCompra = _stmt.getText(_columnIndexOfModoCompra)
          }
          val _tmpCachedAt: Long
          _tmpCachedAt = _stmt.getLong(_columnIndexOfCachedAt)
          _result = CachedProduct(_tmpId,_tmpNombre,_tmpCodigoPropio,_tmpCodigoProveedor,_tmpDescripcion,_tmpPrecioVenta,_tmpPrecioCompra,_tmpStockActual,_tmpStockMinimo,_tmpCategoria,_tmpSubcategoria,_tmpUbicacion,_tmpImagenUrl,_tmpUnidad,_tmpUnidadCorta,_tmpUnidadDetalle,_tmpModoCompra,_tmpCachedAt)
        } else {
          // No code matched under any of the four comparisons, so the method returns null.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every cached product. Running it on an empty table is harmless.
   */
  public override suspend fun clearAllProducts(): Unit {
    val _sql: String = "DELETE FROM cached_products"
    // Runs on a writable connection inside a transaction. Once it commits, cached_products is
    // invalidated and active getAllProducts collectors receive an empty list.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A DELETE returns no rows, so one step executes the whole statement and its result is not
        // needed.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Exposes the type converters this DAO needs to the database setup.
   */
  public companion object {
    /**
     * Empty because every column maps directly to a SQLite integer, real or text value through
     * Int, Long, Double or String, so no converter classes are required.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
