/*
 * Maps SyncMeta to and from the sync_meta table for SyncMetaDao. upsert sends each field to an
 * INSERT OR REPLACE statement through an insert adapter built once in init. get prepares the
 * select, looks up each column index by name, and rebuilds a SyncMeta from the first row, or
 * returns null when no row exists. clearAll runs a plain delete. Every method runs its block on a
 * connection through performSuspending: get is read-only with no transaction, and both writes run
 * writable inside a transaction. Booleans are stored as 0 and 1.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION")
public class SyncMetaDao_Impl(
  __db: RoomDatabase,
) : SyncMetaDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfSyncMeta: EntityInsertAdapter<SyncMeta>
  init {
    this.__db = __db
    this.__insertAdapterOfSyncMeta = object : EntityInsertAdapter<SyncMeta>() {
      // The six placeholders follow the column list, so the bind indexes in bind must keep the
      // same order.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `sync_meta` (`id`,`lastSyncAt`,`productCount`,`initialSyncDone`,`lastError`,`inProgress`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SyncMeta) {
        // Int fields are widened to Long because values are bound through bindLong.
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.lastSyncAt)
        statement.bindLong(3, entity.productCount.toLong())
        // true is stored as 1 and false as 0.
        val _tmp: Int = if (entity.initialSyncDone) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        val _tmpLastError: String? = entity.lastError
        // A null lastError becomes SQL NULL rather than text.
        if (_tmpLastError == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpLastError)
        }
        val _tmp_1: Int = if (entity.inProgress) 1 else 0
        statement.bindLong(6, _tmp_1.toLong())
      }
    }
  }

  public override suspend fun upsert(meta: SyncMeta): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSyncMeta.insert(_connection, meta)
  }

  public override suspend fun get(): SyncMeta? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM sync_meta WHERE id = 1 LIMIT 1"
    _connection.prepare(_sql).use { _stmt ->
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfLastSyncAt: Int = getColumnIndexOrThrow(_stmt, "lastSyncAt")
      val _columnIndexOfProductCount: Int = getColumnIndexOrThrow(_stmt, "productCount")
      val _columnIndexOfInitialSyncDone: Int = getColumnIndexOrThrow(_stmt, "initialSyncDone")
      val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
      val _columnIndexOfInProgress: Int = getColumnIndexOrThrow(_stmt, "inProgress")
      val _result: SyncMeta?
      if (_stmt.step()) {
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpLastSyncAt: Long
        _tmpLastSyncAt = _stmt.getLong(_columnIndexOfLastSyncAt)
        val _tmpProductCount: Int
        _tmpProductCount = _stmt.getLong(_columnIndexOfProductCount).toInt()
        val _tmpInitialSyncDone: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfInitialSyncDone).toInt()
        // Any nonzero value reads as true, so a stored 2 would also give true.
        _tmpInitialSyncDone = _tmp != 0
        val _tmpLastError: String?
        if (_stmt.isNull(_columnIndexOfLastError)) {
          _tmpLastError = null
        } else {
          _tmpLastError = _stmt.getText(_columnIndexOfLastError)
        }
        val _tmpInProgress: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfInProgress).toInt()
        _tmpInProgress = _tmp_1 != 0
        _result = SyncMeta(
          id = _tmpId,
          lastSyncAt = _tmpLastSyncAt,
          productCount = _tmpProductCount,
          initialSyncDone = _tmpInitialSyncDone,
          lastError = _tmpLastError,
          inProgress = _tmpInProgress,
        )
      } else {
        _result = null
      }
      _result
    }
  }

  public override suspend fun clearAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM sync_meta"
    // use closes the statement even if step throws.
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public companion object {
    /**
     * This DAO declares no type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
