package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Room DAO for the pending_changes table: the queue of edits made while offline.
 */
public class PendingChangeDao_Impl(
  private val __db: RoomDatabase,
) : PendingChangeDao {
  private val __insertAdapterOfPendingChange: EntityInsertAdapter<PendingChange>
  init {
    this.__insertAdapterOfPendingChange = object : EntityInsertAdapter<PendingChange>() {
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next rowid.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `pending_changes` (`id`,`type`,`payloadJson`,`createdAt`,`lastError`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PendingChange) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.type)
        statement.bindText(3, entity.payloadJson)
        statement.bindLong(4, entity.createdAt)
        val _tmpLastError: String? = entity.lastError
        if (_tmpLastError == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpLastError)
        }
      }
    }
  }

  public override suspend fun insert(item: PendingChange): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPendingChange.insertAndReturnId(_connection, item)
  }

  public override suspend fun getAll(): List<PendingChange> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM pending_changes ORDER BY createdAt ASC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
      val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
      val _result: MutableList<PendingChange> = mutableListOf()
      while (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpType: String
        _tmpType = _stmt.getText(_columnIndexOfType)
        val _tmpPayloadJson: String
        _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
        val _tmpLastError: String?
        if (_stmt.isNull(_columnIndexOfLastError)) {
          _tmpLastError = null
        } else {
          _tmpLastError = _stmt.getText(_columnIndexOfLastError)
        }
        _result.add(PendingChange(_tmpId, _tmpType, _tmpPayloadJson, _tmpCreatedAt, _tmpLastError))
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun count(): Int = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT COUNT(*) FROM pending_changes"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _result: Int
      if (_stmt.step()) {
        _result = _stmt.getLong(0).toInt()
      } else {
        _result = 0
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun delete(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM pending_changes WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun clearAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM pending_changes"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
