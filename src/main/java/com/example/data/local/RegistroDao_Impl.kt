/*
 * Stores and reads scan entries in the registro_scans SQLite table through Room, implementing
 * RegistroDao. Inserts go through one adapter that binds all 21 columns, and updates and deletes
 * go through statements whose arguments are bound by hand. Reads bind their arguments, find each
 * column's index by name and rebuild RegistroScanEntry objects field by field. Each suspending
 * call runs in performSuspending on the shared RoomDatabase: queries ask for a read-only
 * connection, and writes run inside a transaction. Every prepared statement is closed in a finally
 * block. entriesForSession instead returns a Flow that reruns its query whenever registro_scans
 * changes.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * All methods share __db. The only other state is the insert adapter, which is built once and
 * reused by every insert call.
 */
public class RegistroDao_Impl(
  private val __db: RoomDatabase,
) : RegistroDao {
  /**
   * Built once in init instead of on each insert, so the SQL text and bind logic are defined in
   * one place for every insert.
   */
  private val __insertAdapterOfRegistroScanEntry: EntityInsertAdapter<RegistroScanEntry>
  init {
    // Room prepares a statement from createQuery, calls bind with the entity, and then steps it.
    // The adapter therefore supplies only the SQL and the mapping from fields to placeholders.
    this.__insertAdapterOfRegistroScanEntry = object : EntityInsertAdapter<RegistroScanEntry>() {
      // nullif(?, 0) turns a bound id of 0 into NULL, so SQLite picks a new row id. Any other id
      // is inserted as given, and OR ABORT makes a clash with an existing id fail the statement.
      // Example: id 0 gets a fresh id such as 7; inserting id 7 again aborts with a constraint
      // error.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `registro_scans` (`id`,`sessionId`,`productId`,`nombre`,`codigoPropio`,`codigoProveedor`,`stockAtScan`,`precioCompra`,`precioVenta`,`ubicacion`,`categoria`,`scanTimestamp`,`scanOrder`,`confirmedDuplicate`,`idProveedor`,`proveedorNombre`,`cantidad`,`unidad`,`unidadCorta`,`unidadDetalle`,`modoCompra`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholders are numbered in the order of the column list in createQuery, so index n must
      // bind the n-th listed column. Adding, removing or reordering a column means changing both
      // places. Nullable fields bind SQL NULL explicitly when they are absent, and non-null fields
      // bind directly.
      protected override fun bind(statement: SQLiteStatement, entity: RegistroScanEntry) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.sessionId)
        // productId is an Int widened to Long, so no value is lost on the way in.
        statement.bindLong(3, entity.productId.toLong())
        statement.bindText(4, entity.nombre)
        val _tmpCodigoPropio: String? = entity.codigoPropio
        if (_tmpCodigoPropio == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpCodigoPropio)
        }
        val _tmpCodigoProveedor: String? = entity.codigoProveedor
        if (_tmpCodigoProveedor == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpCodigoProveedor)
        }
        // stockAtScan is non-null and is always stored as a REAL. The two prices that follow may
        // be NULL.
        statement.bindDouble(7, entity.stockAtScan)
        val _tmpPrecioCompra: Double? = entity.precioCompra
        if (_tmpPrecioCompra == null) {
          statement.bindNull(8)
        } else {
          statement.bindDouble(8, _tmpPrecioCompra)
        }
        val _tmpPrecioVenta: Double? = entity.precioVenta
        if (_tmpPrecioVenta == null) {
          statement.bindNull(9)
        } else {
          statement.bindDouble(9, _tmpPrecioVenta)
        }
        val _tmpUbicacion: String? = entity.ubicacion
        if (_tmpUbicacion == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpUbicacion)
        }
        val _tmpCategoria: String? = entity.categoria
        if (_tmpCategoria == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpCategoria)
        }
        // scanTimestamp is bound as a 64-bit integer unchanged, and the readers get it back with
        // getLong.
        statement.bindLong(12, entity.scanTimestamp)
        statement.bindLong(13, entity.scanOrder.toLong())
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The read paths
        // convert it back with != 0.
        val _tmp: Int = if (entity.confirmedDuplicate) 1 else 0
        statement.bindLong(14, _tmp.toLong())
        val _tmpIdProveedor: Int? = entity.idProveedor
        if (_tmpIdProveedor == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmpIdProveedor.toLong())
        }
        val _tmpProveedorNombre: String? = entity.proveedorNombre
        if (_tmpProveedorNombre == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpProveedorNombre)
        }
        // cantidad is always bound as a number here, and setCantidad only ever writes an Int into
        // this column.
        statement.bindLong(17, entity.cantidad.toLong())
        val _tmpUnidad: String? = entity.unidad
        if (_tmpUnidad == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmpUnidad)
        }
        val _tmpUnidadCorta: String? = entity.unidadCorta
        if (_tmpUnidadCorta == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpUnidadCorta)
        }
        val _tmpUnidadDetalle: String? = entity.unidadDetalle
        if (_tmpUnidadDetalle == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpUnidadDetalle)
        }
        val _tmpModoCompra: String? = entity.modoCompra
        if (_tmpModoCompra == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpModoCompra)
        }
      }
    }
  }

  /**
   * Runs on a writable connection inside a transaction. It returns the row id SQLite used: the new
   * id when entry.id was 0, otherwise entry.id itself.
   */
  public override suspend fun insert(entry: RegistroScanEntry): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfRegistroScanEntry.insertAndReturnId(_connection, entry)
  }

  /**
   * Returns a Flow rather than a list. The query runs when the Flow is collected and runs again
   * after each change to registro_scans, emitting a fresh list each time. An unknown session
   * yields an empty list, not null.
   */
  public override fun entriesForSession(sessionId: String): Flow<List<RegistroScanEntry>> {
    // Sorts by scanOrder and breaks ties by scanTimestamp. Example: (order 2, t 50), (1, 90), (1,
    // 10) comes out as (1, 10), (1, 90), (2, 50). Rows equal on both keys have no defined order.
    val _sql: String = "SELECT * FROM registro_scans WHERE sessionId = ? ORDER BY scanOrder ASC, scanTimestamp ASC"
    // The false means no transaction is used. The table array lists the tables whose changes make
    // the query run again, so a query that later reads other tables must add their names here.
    return createFlow(__db, false, arrayOf("registro_scans")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // Closes the statement in finally so that a throw while binding or reading still releases
      // it.
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sessionId)
        // Column indexes are looked up by name once, before the loop, and reused for every row.
        // getColumnIndexOrThrow fails at once if SELECT * lacks a column the entity needs.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfProductId: Int = getColumnIndexOrThrow(_stmt, "productId")
        val _columnIndexOfNombre: Int = getColumnIndexOrThrow(_stmt, "nombre")
        val _columnIndexOfCodigoPropio: Int = getColumnIndexOrThrow(_stmt, "codigoPropio")
        val _columnIndexOfCodigoProveedor: Int = getColumnIndexOrThrow(_stmt, "codigoProveedor")
        val _columnIndexOfStockAtScan: Int = getColumnIndexOrThrow(_stmt, "stockAtScan")
        val _columnIndexOfPrecioCompra: Int = getColumnIndexOrThrow(_stmt, "precioCompra")
        val _columnIndexOfPrecioVenta: Int = getColumnIndexOrThrow(_stmt, "precioVenta")
        val _columnIndexOfUbicacion: Int = getColumnIndexOrThrow(_stmt, "ubicacion")
        val _columnIndexOfCategoria: Int = getColumnIndexOrThrow(_stmt, "categoria")
        val _columnIndexOfScanTimestamp: Int = getColumnIndexOrThrow(_stmt, "scanTimestamp")
        val _columnIndexOfScanOrder: Int = getColumnIndexOrThrow(_stmt, "scanOrder")
        val _columnIndexOfConfirmedDuplicate: Int = getColumnIndexOrThrow(_stmt, "confirmedDuplicate")
        val _columnIndexOfIdProveedor: Int = getColumnIndexOrThrow(_stmt, "idProveedor")
        val _columnIndexOfProveedorNombre: Int = getColumnIndexOrThrow(_stmt, "proveedorNombre")
        val _columnIndexOfCantidad: Int = getColumnIndexOrThrow(_stmt, "cantidad")
        val _columnIndexOfUnidad: Int = getColumnIndexOrThrow(_stmt, "unidad")
        val _columnIndexOfUnidadCorta: Int = getColumnIndexOrThrow(_stmt, "unidadCorta")
        val _columnIndexOfUnidadDetalle: Int = getColumnIndexOrThrow(_stmt, "unidadDetalle")
        val _columnIndexOfModoCompra: Int = getColumnIndexOrThrow(_stmt, "modoCompra")
        val _result: MutableList<RegistroScanEntry> = mutableListOf()
        // step moves to the next row and returns false after the last one. With no matching rows
        // the loop never runs and the list stays empty.
        while (_stmt.step()) {
          val _item: RegistroScanEntry
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSessionId: String
          // sessionId and nombre are read without an isNull check because the entity declares them
          // non-null.
          _tmpSessionId = _stmt.getText(_columnIndexOfSessionId)
          val _tmpProductId: Int
          // Long.toInt keeps only the low 32 bits, so a stored value outside the Int range wraps
          // instead of failing; for example, 2^32 + 5 reads as 5. The same holds for scanOrder and
          // cantidad.
          _tmpProductId = _stmt.getLong(_columnIndexOfProductId).toInt()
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
          val _tmpStockAtScan: Double
          _tmpStockAtScan = _stmt.getDouble(_columnIndexOfStockAtScan)
          val _tmpPrecioCompra: Double?
          if (_stmt.isNull(_columnIndexOfPrecioCompra)) {
            _tmpPrecioCompra = null
          } else {
            _tmpPrecioCompra = _stmt.getDouble(_columnIndexOfPrecioCompra)
          }
          val _tmpPrecioVenta: Double?
          if (_stmt.isNull(_columnIndexOfPrecioVenta)) {
            _tmpPrecioVenta = null
          } else {
            _tmpPrecioVenta = _stmt.getDouble(_columnIndexOfPrecioVenta)
          }
          val _tmpUbicacion: String?
          if (_stmt.isNull(_columnIndexOfUbicacion)) {
            _tmpUbicacion = null
          } else {
            _tmpUbicacion = _stmt.getText(_columnIndexOfUbicacion)
          }
          val _tmpCategoria: String?
          if (_stmt.isNull(_columnIndexOfCategoria)) {
            _tmpCategoria = null
          } else {
            _tmpCategoria = _stmt.getText(_columnIndexOfCategoria)
          }
          val _tmpScanTimestamp: Long
          _tmpScanTimestamp = _stmt.getLong(_columnIndexOfScanTimestamp)
          val _tmpScanOrder: Int
          _tmpScanOrder = _stmt.getLong(_columnIndexOfScanOrder).toInt()
          val _tmpConfirmedDuplicate: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfConfirmedDuplicate).toInt()
          // Any nonzero stored value reads as true, not only 1; for example, 2 becomes true.
          _tmpConfirmedDuplicate = _tmp != 0
          val _tmpIdProveedor: Int?
          if (_stmt.isNull(_columnIndexOfIdProveedor)) {
            _tmpIdProveedor = null
          } else {
            _tmpIdProveedor = _stmt.getLong(_columnIndexOfIdProveedor).toInt()
          }
          val _tmpProveedorNombre: String?
          if (_stmt.isNull(_columnIndexOfProveedorNombre)) {
            _tmpProveedorNombre = null
          } else {
            _tmpProveedorNombre = _stmt.getText(_columnIndexOfProveedorNombre)
          }
          val _tmpCantidad: Int
          _tmpCantidad = _stmt.getLong(_columnIndexOfCantidad).toInt()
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
          // The constructor arguments are positional, so their order must match
          // RegistroScanEntry's parameters. If two fields of the same type were swapped, the code
          // would still compile but would silently put data in the wrong fields.
          _item = RegistroScanEntry(_tmpId,_tmpSessionId,_tmpProductId,_tmpNombre,_tmpCodigoPropio,_tmpCodigoProveedor,_tmpStockAtScan,_tmpPrecioCompra,_tmpPrecioVenta,_tmpUbicacion,_tmpCategoria,_tmpScanTimestamp,_tmpScanOrder,_tmpConfirmedDuplicate,_tmpIdProveedor,_tmpProveedorNombre,_tmpCantidad,_tmpUnidad,_tmpUnidadCorta,_tmpUnidadDetalle,_tmpModoCompra)
          _result.add(_item)
        }
        // The last expression of the try block is the lambda's result, and that list is what the
        // Flow emits.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs read-only and outside a transaction. It counts every row for this session and product, so
   * a product scanned three times in the session gives 3.
   */
  public override suspend fun countProductInSession(sessionId: String, productId: Int): Int = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT COUNT(*) FROM registro_scans WHERE sessionId = ? AND productId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, sessionId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, productId.toLong())
      val _result: Int
      // COUNT(*) returns exactly one row even when nothing matches, so the usual result is that
      // row's value, which is 0 with no matches. The else branch also yields 0.
      if (_stmt.step()) {
        val _tmp: Int
        // Index 0 is the only result column, the COUNT(*) value.
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
      } else {
        _result = 0
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Picks the row with the highest id for the session and product, not the one with the highest
   * scanOrder or scanTimestamp. Example: ids 4, 9 and 12 return row 12 even if its scanOrder is
   * lower. It returns null when no row matches.
   */
  public override suspend fun latestEntryForProduct(sessionId: String, productId: Int): RegistroScanEntry? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM registro_scans WHERE sessionId = ? AND productId = ? ORDER BY id DESC LIMIT 1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, sessionId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, productId.toLong())
      // As in entriesForSession, the column indexes are found before step and come from the SELECT
      // * column set.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
      val _columnIndexOfProductId: Int = getColumnIndexOrThrow(_stmt, "productId")
      val _columnIndexOfNombre: Int = getColumnIndexOrThrow(_stmt, "nombre")
      val _columnIndexOfCodigoPropio: Int = getColumnIndexOrThrow(_stmt, "codigoPropio")
      val _columnIndexOfCodigoProveedor: Int = getColumnIndexOrThrow(_stmt, "codigoProveedor")
      val _columnIndexOfStockAtScan: Int = getColumnIndexOrThrow(_stmt, "stockAtScan")
      val _columnIndexOfPrecioCompra: Int = getColumnIndexOrThrow(_stmt, "precioCompra")
      val _columnIndexOfPrecioVenta: Int = getColumnIndexOrThrow(_stmt, "precioVenta")
      val _columnIndexOfUbicacion: Int = getColumnIndexOrThrow(_stmt, "ubicacion")
      val _columnIndexOfCategoria: Int = getColumnIndexOrThrow(_stmt, "categoria")
      val _columnIndexOfScanTimestamp: Int = getColumnIndexOrThrow(_stmt, "scanTimestamp")
      val _columnIndexOfScanOrder: Int = getColumnIndexOrThrow(_stmt, "scanOrder")
      val _columnIndexOfConfirmedDuplicate: Int = getColumnIndexOrThrow(_stmt, "confirmedDuplicate")
      val _columnIndexOfIdProveedor: Int = getColumnIndexOrThrow(_stmt, "idProveedor")
      val _columnIndexOfProveedorNombre: Int = getColumnIndexOrThrow(_stmt, "proveedorNombre")
      val _columnIndexOfCantidad: Int = getColumnIndexOrThrow(_stmt, "cantidad")
      val _columnIndexOfUnidad: Int = getColumnIndexOrThrow(_stmt, "unidad")
      val _columnIndexOfUnidadCorta: Int = getColumnIndexOrThrow(_stmt, "unidadCorta")
      val _columnIndexOfUnidadDetalle: Int = getColumnIndexOrThrow(_stmt, "unidadDetalle")
      val _columnIndexOfModoCompra: Int = getColumnIndexOrThrow(_stmt, "modoCompra")
      val _result: RegistroScanEntry?
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpSessionId: String
        _tmpSessionId = _stmt.getText(_columnIndexOfSessionId)
        val _tmpProductId: Int
        _tmpProductId = _stmt.getLong(_columnIndexOfProductId).toInt()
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
        val _tmpStockAtScan: Double
        _tmpStockAtScan = _stmt.getDouble(_columnIndexOfStockAtScan)
        val _tmpPrecioCompra: Double?
        if (_stmt.isNull(_columnIndexOfPrecioCompra)) {
          _tmpPrecioCompra = null
        } else {
          _tmpPrecioCompra = _stmt.getDouble(_columnIndexOfPrecioCompra)
        }
        val _tmpPrecioVenta: Double?
        if (_stmt.isNull(_columnIndexOfPrecioVenta)) {
          _tmpPrecioVenta = null
        } else {
          _tmpPrecioVenta = _stmt.getDouble(_columnIndexOfPrecioVenta)
        }
        val _tmpUbicacion: String?
        if (_stmt.isNull(_columnIndexOfUbicacion)) {
          _tmpUbicacion = null
        } else {
          _tmpUbicacion = _stmt.getText(_columnIndexOfUbicacion)
        }
        val _tmpCategoria: String?
        if (_stmt.isNull(_columnIndexOfCategoria)) {
          _tmpCategoria = null
        } else {
          _tmpCategoria = _stmt.getText(_columnIndexOfCategoria)
        }
        val _tmpScanTimestamp: Long
        _tmpScanTimestamp = _stmt.getLong(_columnIndexOfScanTimestamp)
        val _tmpScanOrder: Int
        _tmpScanOrder = _stmt.getLong(_columnIndexOfScanOrder).toInt()
        val _tmpConfirmedDuplicate: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfConfirmedDuplicate).toInt()
        // The same rule as the other readers applies: any nonzero value means true.
        _tmpConfirmedDuplicate = _tmp != 0
        val _tmpIdProveedor: Int?
        if (_stmt.isNull(_columnIndexOfIdProveedor)) {
          _tmpIdProveedor = null
        } else {
          _tmpIdProveedor = _stmt.getLong(_columnIndexOfIdProveedor).toInt()
        }
        val _tmpProveedorNombre: String?
        if (_stmt.isNull(_columnIndexOfProveedorNombre)) {
          _tmpProveedorNombre = null
        } else {
          _tmpProveedorNombre = _stmt.getText(_columnIndexOfProveedorNombre)
        }
        val _tmpCantidad: Int
        _tmpCantidad = _stmt.getLong(_columnIndexOfCantidad).toInt()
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
        // The field decoding here repeats entriesForSession and getEntryById. A change to the
        // column mapping must be made in all three methods and must keep the constructor's
        // argument order.
        _result = RegistroScanEntry(_tmpId,_tmpSessionId,_tmpProductId,_tmpNombre,_tmpCodigoPropio,_tmpCodigoProveedor,_tmpStockAtScan,_tmpPrecioCompra,_tmpPrecioVenta,_tmpUbicacion,_tmpCategoria,_tmpScanTimestamp,_tmpScanOrder,_tmpConfirmedDuplicate,_tmpIdProveedor,_tmpProveedorNombre,_tmpCantidad,_tmpUnidad,_tmpUnidadCorta,_tmpUnidadDetalle,_tmpModoCompra)
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns null both when no row has this id and when the stored cantidad is NULL. The result
   * alone cannot tell these two cases apart.
   */
  public override suspend fun getCantidad(entryId: Long): Int? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT cantidad FROM registro_scans WHERE id = ? LIMIT 1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, entryId)
      val _result: Int?
      if (_stmt.step()) {
        val _tmp: Int?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(0).toInt()
        }
        _result = _tmp
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Looks up one full row by its id and returns null when that id is absent. Its decoding matches
   * latestEntryForProduct.
   */
  public override suspend fun getEntryById(entryId: Long): RegistroScanEntry? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM registro_scans WHERE id = ? LIMIT 1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, entryId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
      val _columnIndexOfProductId: Int = getColumnIndexOrThrow(_stmt, "productId")
      val _columnIndexOfNombre: Int = getColumnIndexOrThrow(_stmt, "nombre")
      val _columnIndexOfCodigoPropio: Int = getColumnIndexOrThrow(_stmt, "codigoPropio")
      val _columnIndexOfCodigoProveedor: Int = getColumnIndexOrThrow(_stmt, "codigoProveedor")
      val _columnIndexOfStockAtScan: Int = getColumnIndexOrThrow(_stmt, "stockAtScan")
      val _columnIndexOfPrecioCompra: Int = getColumnIndexOrThrow(_stmt, "precioCompra")
      val _columnIndexOfPrecioVenta: Int = getColumnIndexOrThrow(_stmt, "precioVenta")
      val _columnIndexOfUbicacion: Int = getColumnIndexOrThrow(_stmt, "ubicacion")
      val _columnIndexOfCategoria: Int = getColumnIndexOrThrow(_stmt, "categoria")
      val _columnIndexOfScanTimestamp: Int = getColumnIndexOrThrow(_stmt, "scanTimestamp")
      val _columnIndexOfScanOrder: Int = getColumnIndexOrThrow(_stmt, "scanOrder")
      val _columnIndexOfConfirmedDuplicate: Int = getColumnIndexOrThrow(_stmt, "confirmedDuplicate")
      val _columnIndexOfIdProveedor: Int = getColumnIndexOrThrow(_stmt, "idProveedor")
      val _columnIndexOfProveedorNombre: Int = getColumnIndexOrThrow(_stmt, "proveedorNombre")
      val _columnIndexOfCantidad: Int = getColumnIndexOrThrow(_stmt, "cantidad")
      val _columnIndexOfUnidad: Int = getColumnIndexOrThrow(_stmt, "unidad")
      val _columnIndexOfUnidadCorta: Int = getColumnIndexOrThrow(_stmt, "unidadCorta")
      val _columnIndexOfUnidadDetalle: Int = getColumnIndexOrThrow(_stmt, "unidadDetalle")
      val _columnIndexOfModoCompra: Int = getColumnIndexOrThrow(_stmt, "modoCompra")
      val _result: RegistroScanEntry?
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpSessionId: String
        _tmpSessionId = _stmt.getText(_columnIndexOfSessionId)
        val _tmpProductId: Int
        _tmpProductId = _stmt.getLong(_columnIndexOfProductId).toInt()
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
        val _tmpStockAtScan: Double
        _tmpStockAtScan = _stmt.getDouble(_columnIndexOfStockAtScan)
        val _tmpPrecioCompra: Double?
        if (_stmt.isNull(_columnIndexOfPrecioCompra)) {
          _tmpPrecioCompra = null
        } else {
          _tmpPrecioCompra = _stmt.getDouble(_columnIndexOfPrecioCompra)
        }
        val _tmpPrecioVenta: Double?
        if (_stmt.isNull(_columnIndexOfPrecioVenta)) {
          _tmpPrecioVenta = null
        } else {
          _tmpPrecioVenta = _stmt.getDouble(_columnIndexOfPrecioVenta)
        }
        val _tmpUbicacion: String?
        if (_stmt.isNull(_columnIndexOfUbicacion)) {
          _tmpUbicacion = null
        } else {
          _tmpUbicacion = _stmt.getText(_columnIndexOfUbicacion)
        }
        val _tmpCategoria: String?
        if (_stmt.isNull(_columnIndexOfCategoria)) {
          _tmpCategoria = null
        } else {
          _tmpCategoria = _stmt.getText(_columnIndexOfCategoria)
        }
        val _tmpScanTimestamp: Long
        _tmpScanTimestamp = _stmt.getLong(_columnIndexOfScanTimestamp)
        val _tmpScanOrder: Int
        _tmpScanOrder = _stmt.getLong(_columnIndexOfScanOrder).toInt()
        val _tmpConfirmedDuplicate: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfConfirmedDuplicate).toInt()
        _tmpConfirmedDuplicate = _tmp != 0
        val _tmpIdProveedor: Int?
        if (_stmt.isNull(_columnIndexOfIdProveedor)) {
          _tmpIdProveedor = null
        } else {
          _tmpIdProveedor = _stmt.getLong(_columnIndexOfIdProveedor).toInt()
        }
        val _tmpProveedorNombre: String?
        if (_stmt.isNull(_columnIndexOfProveedorNombre)) {
          _tmpProveedorNombre = null
        } else {
          _tmpProveedorNombre = _stmt.getText(_columnIndexOfProveedorNombre)
        }
        val _tmpCantidad: Int
        _tmpCantidad = _stmt.getLong(_columnIndexOfCantidad).toInt()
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
        _result = RegistroScanEntry(_tmpId,_tmpSessionId,_tmpProductId,_tmpNombre,_tmpCodigoPropio,_tmpCodigoProveedor,_tmpStockAtScan,_tmpPrecioCompra,_tmpPrecioVenta,_tmpUbicacion,_tmpCategoria,_tmpScanTimestamp,_tmpScanOrder,_tmpConfirmedDuplicate,_tmpIdProveedor,_tmpProveedorNombre,_tmpCantidad,_tmpUnidad,_tmpUnidadCorta,_tmpUnidadDetalle,_tmpModoCompra)
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * MAX over no rows still returns one row holding NULL, so an empty or unknown session yields
   * null through the isNull branch, not 0. Example: scanOrders 1, 2 and 5 give 5.
   */
  public override suspend fun maxScanOrder(sessionId: String): Int? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT MAX(scanOrder) FROM registro_scans WHERE sessionId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, sessionId)
      val _result: Int?
      if (_stmt.step()) {
        val _tmp: Int?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          // Wraps through toInt like the other integer reads, so a value outside the Int range
          // does not come back intact.
          _tmp = _stmt.getLong(0).toInt()
        }
        _result = _tmp
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Replaces cantidad with the given value rather than adding to it, inside a write transaction.
   * An unknown id updates no rows, and neither an error nor a row count comes back.
   */
  public override suspend fun setCantidad(entryId: Long, cantidad: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE registro_scans SET cantidad = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, cantidad.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, entryId)
      // A single step runs the UPDATE, which returns no rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Overwrites all four supplier columns together. A null argument writes NULL and clears that
   * column instead of leaving it unchanged; for example, precio null makes precioCompra read back
   * as null. An id with no row changes nothing and raises no error.
   */
  public override suspend fun updateProveedor(
    entryId: Long,
    provId: Int?,
    nombre: String?,
    codigoProv: String?,
    precio: Double?,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE registro_scans SET
        |            idProveedor = ?,
        |            proveedorNombre = ?,
        |            codigoProveedor = ?,
        |            precioCompra = ?
        |        WHERE id = ?
        |        
        """.trimMargin()
    // trimMargin removes each line's margin up to the bar character. The blank lines and
    // indentation that remain are whitespace, which SQLite ignores.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Indexes follow the order of the placeholders in the SQL: provId, nombre, codigoProv and
      // precio, then entryId for the WHERE clause. Reordering the SET clause means renumbering
      // these bindings.
      var _argIndex: Int = 1
      if (provId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, provId.toLong())
      }
      _argIndex = 2
      if (nombre == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, nombre)
      }
      _argIndex = 3
      if (codigoProv == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, codigoProv)
      }
      _argIndex = 4
      if (precio == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindDouble(_argIndex, precio)
      }
      _argIndex = 5
      _stmt.bindLong(_argIndex, entryId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes every row of one session inside a write transaction and leaves other sessions alone.
   * Collectors of entriesForSession for that session then get an empty list.
   */
  public override suspend fun clearSession(sessionId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM registro_scans WHERE sessionId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, sessionId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes the single row with this id. A missing id deletes nothing and raises no error.
   */
  public override suspend fun deleteEntry(entryId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM registro_scans WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, entryId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every row in registro_scans for all sessions with one statement inside a write
   * transaction.
   */
  public override suspend fun clearAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM registro_scans"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * The list is empty because every field in the binds above maps directly to a SQLite integer,
     * real or text value, so no type converter classes are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
