package com.example.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import javax.annotation.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST"])
public class CacheDatabase_Impl : CacheDatabase() {
  private val _productDao: Lazy<ProductDao> = lazy {
    ProductDao_Impl(this)
  }

  private val _registroDao: Lazy<RegistroDao> = lazy {
    RegistroDao_Impl(this)
  }

  private val _syncMetaDao: Lazy<SyncMetaDao> = lazy {
    SyncMetaDao_Impl(this)
  }

  private val _pendingChangeDao: Lazy<PendingChangeDao> = lazy {
    PendingChangeDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(7,
        "119366e20dc9f7b219cae6a4dfd879f8", "ad97e71663061a66c93faa9a281b7dcf") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_products` (`id` INTEGER NOT NULL, `nombre` TEXT NOT NULL, `codigoPropio` TEXT, `codigoProveedor` TEXT, `descripcion` TEXT, `precioVenta` REAL NOT NULL, `precioCompra` REAL NOT NULL, `stockActual` REAL NOT NULL, `stockMinimo` REAL NOT NULL, `categoria` TEXT, `subcategoria` TEXT, `ubicacion` TEXT, `imagenUrl` TEXT, `unidad` TEXT, `unidadCorta` TEXT, `unidadDetalle` TEXT, `modoCompra` TEXT, `cachedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `registro_scans` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sessionId` TEXT NOT NULL, `productId` INTEGER NOT NULL, `nombre` TEXT NOT NULL, `codigoPropio` TEXT, `codigoProveedor` TEXT, `stockAtScan` REAL NOT NULL, `precioCompra` REAL, `precioVenta` REAL, `ubicacion` TEXT, `categoria` TEXT, `scanTimestamp` INTEGER NOT NULL, `scanOrder` INTEGER NOT NULL, `confirmedDuplicate` INTEGER NOT NULL, `idProveedor` INTEGER, `proveedorNombre` TEXT, `cantidad` INTEGER NOT NULL, `unidad` TEXT, `unidadCorta` TEXT, `unidadDetalle` TEXT, `modoCompra` TEXT)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_registro_scans_sessionId` ON `registro_scans` (`sessionId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_registro_scans_sessionId_productId` ON `registro_scans` (`sessionId`, `productId`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sync_meta` (`id` INTEGER NOT NULL, `lastSyncAt` INTEGER NOT NULL, `productCount` INTEGER NOT NULL, `initialSyncDone` INTEGER NOT NULL, `lastError` TEXT, `inProgress` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pending_changes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `payloadJson` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `lastError` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '119366e20dc9f7b219cae6a4dfd879f8')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `cached_products`")
        connection.execSQL("DROP TABLE IF EXISTS `registro_scans`")
        connection.execSQL("DROP TABLE IF EXISTS `sync_meta`")
        connection.execSQL("DROP TABLE IF EXISTS `pending_changes`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection): Unit {
      }

      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsCachedProducts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedProducts.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedProducts.put("nombre", TableInfo.Column("nombre", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedProducts.put("codigoPropio", TableInfo.Column("codigoPropio", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedProducts.put("codigoProveedor", TableInfo.Column("codigoProveedor", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedProducts.put("descripcion", TableInfo.Column("descripcion", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedProducts.put("precioVenta", TableInfo.Column("precioVenta", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedProducts.put("precioCompra", TableInfo.Column("precioCompra", "REAL", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedProducts.put("stockActual", TableInfo.Column("stockActual", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedProducts.put("stockMinimo", TableInfo.Column("stockMinimo", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedProducts.put("categoria", TableInfo.Column("categoria", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedProducts.put("subcategoria", TableInfo.Column("subcategoria", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedProducts.put("ubicacion", TableInfo.Column("ubicacion", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedProducts.put("imagenUrl", TableInfo.Column("imagenUrl", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedProducts.put("unidad", TableInfo.Column("unidad", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedProducts.put("unidadCorta", TableInfo.Column("unidadCorta", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedProducts.put("unidadDetalle", TableInfo.Column("unidadDetalle", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedProducts.put("modoCompra", TableInfo.Column("modoCompra", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedProducts.put("cachedAt", TableInfo.Column("cachedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedProducts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedProducts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedProducts: TableInfo = TableInfo("cached_products", _columnsCachedProducts,
            _foreignKeysCachedProducts, _indicesCachedProducts)
        val _existingCachedProducts: TableInfo =
            TableInfo.read(connection, "cached_products")
        if (!_infoCachedProducts.equals(_existingCachedProducts)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_products(com.example.data.local.CachedProduct).
              | Expected:
              |""".trimMargin() + _infoCachedProducts + """
              |
              | Found:
              |""".trimMargin() + _existingCachedProducts)
        }
        val _columnsRegistroScans: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRegistroScans.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRegistroScans.put("sessionId", TableInfo.Column("sessionId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRegistroScans.put("productId", TableInfo.Column("productId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRegistroScans.put("nombre", TableInfo.Column("nombre", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRegistroScans.put("codigoPropio", TableInfo.Column("codigoPropio", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRegistroScans.put("codigoProveedor", TableInfo.Column("codigoProveedor", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRegistroScans.put("stockAtScan", TableInfo.Column("stockAtScan", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRegistroScans.put("precioCompra", TableInfo.Column("precioCompra", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRegistroScans.put("precioVenta", TableInfo.Column("precioVenta", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRegistroScans.put("ubicacion", TableInfo.Column("ubicacion", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRegistroScans.put("categoria", TableInfo.Column("categoria", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRegistroScans.put("scanTimestamp", TableInfo.Column("scanTimestamp", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRegistroScans.put("scanOrder", TableInfo.Column("scanOrder", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRegistroScans.put("confirmedDuplicate", TableInfo.Column("confirmedDuplicate",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRegistroScans.put("idProveedor", TableInfo.Column("idProveedor", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRegistroScans.put("proveedorNombre", TableInfo.Column("proveedorNombre", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRegistroScans.put("cantidad", TableInfo.Column("cantidad", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRegistroScans.put("unidad", TableInfo.Column("unidad", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRegistroScans.put("unidadCorta", TableInfo.Column("unidadCorta", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRegistroScans.put("unidadDetalle", TableInfo.Column("unidadDetalle", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRegistroScans.put("modoCompra", TableInfo.Column("modoCompra", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRegistroScans: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRegistroScans: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRegistroScans.add(TableInfo.Index("index_registro_scans_sessionId", false,
            listOf("sessionId"), listOf("ASC")))
        _indicesRegistroScans.add(TableInfo.Index("index_registro_scans_sessionId_productId", false,
            listOf("sessionId", "productId"), listOf("ASC", "ASC")))
        val _infoRegistroScans: TableInfo = TableInfo("registro_scans", _columnsRegistroScans,
            _foreignKeysRegistroScans, _indicesRegistroScans)
        val _existingRegistroScans: TableInfo = TableInfo.read(connection, "registro_scans")
        if (!_infoRegistroScans.equals(_existingRegistroScans)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |registro_scans(com.example.data.local.RegistroScanEntry).
              | Expected:
              |""".trimMargin() + _infoRegistroScans + """
              |
              | Found:
              |""".trimMargin() + _existingRegistroScans)
        }
        val _columnsSyncMeta: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSyncMeta.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncMeta.put("lastSyncAt", TableInfo.Column("lastSyncAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncMeta.put("productCount", TableInfo.Column("productCount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncMeta.put("initialSyncDone", TableInfo.Column("initialSyncDone", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncMeta.put("lastError", TableInfo.Column("lastError", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncMeta.put("inProgress", TableInfo.Column("inProgress", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSyncMeta: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSyncMeta: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSyncMeta: TableInfo = TableInfo("sync_meta", _columnsSyncMeta,
            _foreignKeysSyncMeta, _indicesSyncMeta)
        val _existingSyncMeta: TableInfo = TableInfo.read(connection, "sync_meta")
        if (!_infoSyncMeta.equals(_existingSyncMeta)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |sync_meta(com.example.data.local.SyncMeta).
              | Expected:
              |""".trimMargin() + _infoSyncMeta + """
              |
              | Found:
              |""".trimMargin() + _existingSyncMeta)
        }
        val _columnsPendingChanges: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPendingChanges.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingChanges.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingChanges.put("payloadJson", TableInfo.Column("payloadJson", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingChanges.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingChanges.put("lastError", TableInfo.Column("lastError", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPendingChanges: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPendingChanges: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPendingChanges: TableInfo = TableInfo("pending_changes", _columnsPendingChanges,
            _foreignKeysPendingChanges, _indicesPendingChanges)
        val _existingPendingChanges: TableInfo = TableInfo.read(connection, "pending_changes")
        if (!_infoPendingChanges.equals(_existingPendingChanges)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |pending_changes(com.example.data.local.PendingChange).
              | Expected:
              |""".trimMargin() + _infoPendingChanges + """
              |
              | Found:
              |""".trimMargin() + _existingPendingChanges)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "cached_products",
        "registro_scans", "sync_meta", "pending_changes")
  }

  public override fun clearAllTables() {
    super.performClear(false, "cached_products", "registro_scans", "sync_meta", "pending_changes")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(ProductDao::class, ProductDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RegistroDao::class, RegistroDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SyncMetaDao::class, SyncMetaDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PendingChangeDao::class, PendingChangeDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override val productDao: ProductDao
    get() = _productDao.value

  public override val registroDao: RegistroDao
    get() = _registroDao.value

  public override val syncMetaDao: SyncMetaDao
    get() = _syncMetaDao.value

  public override val pendingChangeDao: PendingChangeDao
    get() = _pendingChangeDao.value
}
