package com.example.data.repository

import com.example.data.local.CachedProduct
import com.example.data.local.ProductDao
import com.example.data.model.Product
import com.example.data.model.UpdateProductStockRequest
import com.example.data.remote.ApiService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ProductRepository(private val productDao: ProductDao) {

    /**
     * The mapping is set up once, when the repository is built, and each list the DAO flow emits
     * is converted row by row.
     */
    val cachedProductsFlow: Flow<List<Product>> = productDao.getAllProducts().map { cachedList ->
        cachedList.map { it.toDomain() }
    }

    suspend fun getLocalProductById(id: Int): Product? {
        return productDao.getProductById(id)?.toDomain()
    }

    suspend fun getLocalProductByCode(code: String): Product? {
        return productDao.getProductByCode(code)?.toDomain()
    }

    suspend fun getAllLocalProducts(): List<Product> {
        return productDao.getAllProductsOnce().map { it.toDomain() }
    }

    /**
     * The clear runs before the insert, so an empty list leaves the cache empty and makes no
     * insert call.
     */
    suspend fun replaceAllCatalog(products: List<Product>) {
        val cached = products.map { it.toCached() }
        productDao.clearAllProducts()
        if (cached.isNotEmpty()) {
            productDao.insertProducts(cached)
        }
    }

    /**
     * Nothing is cleared first, and an empty list makes no DAO call at all.
     */
    suspend fun upsertCatalogBatch(products: List<Product>) {
        if (products.isEmpty()) return
        productDao.insertProducts(products.map { it.toCached() })
    }

    /** Merges investor panel products into the cache, keeping cached values where incoming ones are missing. */
    suspend fun mergeInvestorPanelIntoCache(products: List<Product>) {
        if (products.isEmpty()) return
        val merged = ArrayList<CachedProduct>()
        for (incoming in products) {
            // Ids of zero or below are never looked up, so those products go in as fresh rows
            // built by toCached.
            val existing =
                if (incoming.id > 0) productDao.getProductById(incoming.id) else null
            if (existing == null) {
                merged.add(incoming.toCached())
                continue
            }
            // A zero or missing purchase price keeps the cached one, and realStock must exceed
            // 0.001 to replace the stock. For example, an incoming stock of 0.0 leaves a cached
            // 12.0 unchanged. The image falls back from imagenUrl to rutaFoto to imagen to the
            // cached value, skipping blank strings.
            merged.add(
                existing.copy(
                    nombre = incoming.nombre.ifBlank { existing.nombre },
                    codigoPropio = incoming.codigoPropio ?: existing.codigoPropio,
                    codigoProveedor = incoming.codigoProveedor ?: existing.codigoProveedor,
                    precioVenta = incoming.precioVenta ?: existing.precioVenta,
                    precioCompra =
                        incoming.precioCompra?.takeIf { it > 0.0 } ?: existing.precioCompra,
                    stockActual =
                        if (incoming.realStock > 0.001) incoming.realStock else existing.stockActual,
                    categoria = incoming.categoria ?: existing.categoria,
                    imagenUrl = incoming.imagenUrl?.takeIf { it.isNotBlank() }
                        ?: incoming.rutaFoto?.takeIf { it.isNotBlank() }
                        ?: incoming.imagen?.takeIf { it.isNotBlank() }
                        ?: existing.imagenUrl,
                    cachedAt = System.currentTimeMillis(),
                ),
            )
        }
        // All lookups finish before a single batch insert writes every merged row.
        productDao.insertProducts(merged)
    }

    suspend fun refreshProducts(
        apiService: ApiService,
        searchQuery: String = "",
        category: String? = null,
        location: String? = null,
        stockFilter: String? = null,
        searchMode: String = "auto"
    ): Result<List<Product>> {
        // Failures of the main getProducts calls and of DAO writes are caught here and returned as
        // Result.failure. For the stock filter, "normal" becomes "con_stock", and any other value
        // becomes null, so no stock filter is sent.
        return try {
            // Map client stock filter to backend filter keys
            val stockBackend = when (stockFilter) {
                "bajo" -> "bajo"
                "normal" -> "con_stock"
                "agotado" -> "sin_stock"
                else -> null
            }

            // A query of only spaces takes the full-list branch. The clear check below tests the
            // raw searchQuery, though, so that fetch does not clear the cache.
            val query = searchQuery.trim()
            val mode = searchMode.lowercase()
            var fetchedProducts: List<Product> = emptyList()
            // An empty query fetches up to 2000 products with category, location and stock filters
            // applied.
            if (query.isEmpty()) {
                fetchedProducts = apiService.getProducts(
                    busqueda = null,
                    limite = 2000,
                    categoria = category,
                    ubicacion = location,
                    stock = stockBackend
                ).items ?: emptyList()
            } else if (mode == "nombre") {
                // Name mode ignores the category, location and stock filters.
                fetchedProducts = apiService.searchProducts(query, "true").items ?: emptyList()
            } else if (mode == "propio" || mode == "proveedor") {
                // Exact code lookup first; a failed lookup is ignored
                if (query.length <= 32) {
                    try {
                        apiService.getProductByCode(query).resolvedProduct?.let { fetchedProducts = listOf(it) }
                    } catch (_: Exception) {
                    }
                }
                // The filtered list is limited to 500 items, and an error here fails the whole
                // refresh.
                var items = apiService.getProducts(
                    busqueda = query,
                    limite = 500,
                    categoria = category,
                    ubicacion = location,
                    stock = stockBackend
                ).items ?: emptyList()
                // The direct code hit goes first, and list items with the same id are dropped, so
                // each id appears once.
                if (fetchedProducts.isNotEmpty()) {
                    val directIds = fetchedProducts.map { it.id }.toSet()
                    items = fetchedProducts + items.filter { it.id !in directIds }
                }
                // Keep only products whose selected code matches the query
                fetchedProducts = items.filter { product ->
                    when (mode) {
                        "propio" -> product.codigoPropio?.contains(query, ignoreCase = true) == true ||
                            product.codigoPropio?.equals(query, ignoreCase = true) == true
                        "proveedor" -> product.codigoProveedor?.contains(query, ignoreCase = true) == true ||
                            product.codigoProveedor?.equals(query, ignoreCase = true) == true
                        else -> true
                    }
                }
            } else {
                // Auto mode tries the code lookup only for queries of 24 characters or fewer. The
                // order is then the direct hit, new search hits, then new list items, with each id
                // kept once.
                if (query.length <= 24) {
                    try {
                        apiService.getProductByCode(query).resolvedProduct?.let { fetchedProducts = listOf(it) }
                    } catch (_: Exception) {
                    }
                }
                // Search results are optional; failures are ignored
                try {
                    val searchItems = apiService.searchProducts(query, "auto").items ?: emptyList()
                    if (searchItems.isNotEmpty()) {
                        val knownIds = fetchedProducts.map { it.id }.toSet()
                        fetchedProducts = fetchedProducts + searchItems.filter { it.id !in knownIds }
                    }
                } catch (_: Exception) {
                }
                var items = apiService.getProducts(
                    busqueda = query,
                    limite = 500,
                    categoria = category,
                    ubicacion = location,
                    stock = stockBackend
                ).items ?: emptyList()
                if (fetchedProducts.isNotEmpty()) {
                    val knownIds = fetchedProducts.map { it.id }.toSet()
                    items = fetchedProducts + items.filter { it.id !in knownIds }
                }
                fetchedProducts = items
            }

            // An empty result returns success without touching the cache, so rows stored earlier
            // stay.
            if (fetchedProducts.isEmpty()) {
                return Result.success(emptyList())
            }

            val cachedList = fetchedProducts.map { it.toCached() }
            // Only a fetch with no query and no filters replaces the whole cache, while filtered
            // results are merged in through insertProducts.
            if (searchQuery.isEmpty() && category == null && location == null && stockFilter == null) {
                productDao.clearAllProducts()
            }
            productDao.insertProducts(cachedList)

            Result.success(fetchedProducts)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun updateProductStock(
        apiService: ApiService,
        id: Int,
        stock: Double,
        stockMinimo: Double,
        ubicacion: String?,
        salePrice: Double,
        purchasePrice: Double
    ): Result<Unit> {
        return try {
            // The server receives only stock, minimum stock and location, and a null or blank
            // location is sent as "General". The sale and purchase prices are applied only to the
            // local row.
            val request = UpdateProductStockRequest(
                cantidadInicial = stock,
                stockMinimo = stockMinimo,
                ubicacion = ubicacion?.takeIf { it.isNotBlank() } ?: "General"
            )
            val response = apiService.updateProductStock(id, request)
            // A null server message is replaced by a fixed Spanish text, and the cache is left
            // untouched.
            if (!response.success) {
                return Result.failure(Exception(response.message ?: "No se pudo actualizar el producto en el servidor"))
            }
            // Si la actualización fue satisfactoria, actualizamos el registro local
            val local = productDao.getProductById(id)
            // The local row is written only when it already exists, so an uncached id changes
            // nothing locally. It stores the location as passed, not the "General" default.
            if (local != null) {
                productDao.insertProducts(
                    listOf(
                        local.copy(
                            precioVenta = salePrice,
                            precioCompra = purchasePrice,
                            stockActual = stock,
                            stockMinimo = stockMinimo,
                            ubicacion = ubicacion,
                            cachedAt = System.currentTimeMillis()
                        )
                    )
                )
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Null prices and minimum stock become 0.0, and stockActual takes realStock. The image picks
     * the first non-null of imagenUrl, rutaFoto and imagen, and unlike the merge path it does not
     * skip blank strings.
     */
    private fun Product.toCached(): CachedProduct {
        return CachedProduct(
            id = this.id,
            nombre = this.nombre,
            codigoPropio = this.codigoPropio,
            codigoProveedor = this.codigoProveedor,
            descripcion = this.descripcion,
            precioVenta = this.precioVenta ?: 0.0,
            precioCompra = this.precioCompra ?: 0.0,
            stockActual = this.realStock,
            stockMinimo = this.stockMinimo ?: 0.0,
            categoria = this.categoria,
            subcategoria = this.subcategoria,
            ubicacion = this.ubicacion,
            imagenUrl = this.imagenUrl ?: this.rutaFoto ?: this.imagen,
            unidad = this.unidad,
            unidadCorta = this.unidadCorta,
            unidadDetalle = this.unidadDetalle,
            modoCompra = this.modoCompra
        )
    }

    /**
     * The single cached stock fills stockActual, which realStock then reads, and imagenUrl fills
     * rutaFoto as well.
     */
    private fun CachedProduct.toDomain(): Product {
        return Product(
            id = this.id,
            nombre = this.nombre,
            codigoPropio = this.codigoPropio,
            codigoProveedor = this.codigoProveedor,
            descripcion = this.descripcion,
            precioVenta = this.precioVenta,
            precioCompra = this.precioCompra,
            stockActual = this.stockActual,
            stockMinimo = this.stockMinimo,
            categoria = this.categoria,
            subcategoria = this.subcategoria,
            ubicacion = this.ubicacion,
            imagenUrl = this.imagenUrl,
            rutaFoto = this.imagenUrl,
            unidad = this.unidad,
            unidadCorta = this.unidadCorta,
            unidadDetalle = this.unidadDetalle,
            modoCompra = this.modoCompra
        )
    }
}
