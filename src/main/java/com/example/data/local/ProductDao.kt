/*
 * Room access to cached_products: a live name-sorted list, a one-shot location-sorted list,
 * lookups by code or id, bulk replace-insert and a full clear.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ProductDao {

    /**
     * The Flow emits again whenever cached_products changes.
     */
    @Query("SELECT * FROM cached_products ORDER BY nombre ASC")
    fun getAllProducts(): Flow<List<CachedProduct>>

    /**
     * Sorted by ubicacion, then nombre; SQLite puts rows with a null ubicacion first.
     */
    @Query("SELECT * FROM cached_products ORDER BY ubicacion ASC, nombre ASC")
    suspend fun getAllProductsOnce(): List<CachedProduct>

    /**
     * Matches either code column, case-insensitively and ignoring '-', ' ' and '_'; if several rows
     * match, LIMIT 1 returns one with no set order.
     */
    @Query(
        """
        SELECT * FROM cached_products
        WHERE LOWER(TRIM(IFNULL(codigoPropio, ''))) = LOWER(TRIM(:code))
           OR LOWER(TRIM(IFNULL(codigoProveedor, ''))) = LOWER(TRIM(:code))
           OR REPLACE(REPLACE(REPLACE(LOWER(TRIM(IFNULL(codigoPropio, ''))), '-', ''), ' ', ''), '_', '')
              = REPLACE(REPLACE(REPLACE(LOWER(TRIM(:code)), '-', ''), ' ', ''), '_', '')
           OR REPLACE(REPLACE(REPLACE(LOWER(TRIM(IFNULL(codigoProveedor, ''))), '-', ''), ' ', ''), '_', '')
              = REPLACE(REPLACE(REPLACE(LOWER(TRIM(:code)), '-', ''), ' ', ''), '_', '')
        LIMIT 1
        """
    )
    /**
     * Example: code " AB-12 " matches a stored "ab_12" through the stripped comparison. A blank
     * code matches any row whose code column is null or empty, because IFNULL turns null into ''.
     */
    suspend fun getProductByCode(code: String): CachedProduct?

    @Query("SELECT * FROM cached_products WHERE id = :productId LIMIT 1")
    suspend fun getProductById(productId: Int): CachedProduct?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProducts(products: List<CachedProduct>)

    /**
     * Removes every cached row, so collectors of getAllProducts then receive an empty list.
     */
    @Query("DELETE FROM cached_products")
    suspend fun clearAllProducts()
}
