package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ProductDao {

    /**
     * Room re-emits this list whenever the products table changes.
     */
    @Query("SELECT * FROM products ORDER BY nombre ASC")
    fun getAllProducts(): Flow<List<CachedProduct>>

    @Query("SELECT * FROM products")
    suspend fun getAllProductsOnce(): List<CachedProduct>

    /**
     * Matches either code column; if several rows match, LIMIT 1 returns one with no set order.
     */
    @Query("SELECT * FROM products WHERE codigoPropio = :code OR codigoProveedor = :code LIMIT 1")
    suspend fun getProductByCode(code: String): CachedProduct?

    @Query("SELECT * FROM products WHERE id = :productId")
    suspend fun getProductById(productId: Int): CachedProduct?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProducts(products: List<CachedProduct>)

    @Query("DELETE FROM products")
    suspend fun clearAllProducts()
}
