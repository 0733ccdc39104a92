/*
 * Downloads the whole remote catalog page by page into local product storage and keeps one
 * sync-status row up to date. runFullSync marks the row as in progress and then loops over pages.
 * Each page comes through fetchCatalogPage; the first page replaces the local catalog and later
 * pages are upserted. A finished run writes a fresh status row, and any exception instead records
 * a readable error on the stored row.
 */
package com.example.data.repository

import com.example.data.local.SyncMeta
import com.example.data.local.SyncMetaDao
import com.example.data.model.CatalogSyncResponse
import com.example.data.remote.ApiService
import com.example.ui.util.mensajeErrorHumano
import retrofit2.HttpException

class CatalogSyncRepository(
    private val productRepository: ProductRepository,
    private val syncMetaDao: SyncMetaDao,
) {
    /**
     * When the DAO has no stored row, this returns a default SyncMeta, so callers can copy() it
     * without a null check.
     */
    suspend fun getMeta(): SyncMeta = syncMetaDao.get() ?: SyncMeta()

    // Falls back to the alternate sync endpoint, then to the product listing, when the server answers 404.
    private suspend fun fetchCatalogPage(api: ApiService, offset: Int, pageSize: Int): CatalogSyncResponse {
        return try {
            api.syncCatalog(offset, pageSize)
        } catch (e: HttpException) {
            // Only a 404 moves on to the next source; any other HTTP error reaches runFullSync's
            // catch.
            if (e.code() != 404) throw e
            try {
                api.syncCatalogAlt(offset, pageSize)
            } catch (e2: HttpException) {
                if (e2.code() != 404) throw e2
                fetchPageViaProductos(api, offset, pageSize)
            }
        }
    }

    private suspend fun fetchPageViaProductos(api: ApiService, offset: Int, pageSize: Int): CatalogSyncResponse {
        val r = api.getProducts(limite = pageSize, offset = offset)
        val list = r.items ?: emptyList()
        // A total of zero or less is treated as unknown.
        val total = r.total?.takeIf { it > 0 }
        val nextOffset = offset + list.size
        val hasMore = if (total != null) {
            list.isNotEmpty() && nextOffset < total
        } else {
            // Without a total, a full page means more may follow: 500 items at pageSize 500 gives
            // hasMore, while 320 items marks the last page.
            list.size >= pageSize && list.isNotEmpty()
        }
        val siguienteOffset = if (hasMore && list.isNotEmpty()) nextOffset else null
        // When the total is unknown, it is estimated one page ahead: offset 0 with 500 items and
        // hasMore gives 1000.
        val totalOut = total ?: if (hasMore) nextOffset + pageSize else nextOffset
        // The eighth argument is the "no more pages" flag.
        return CatalogSyncResponse(
            r.success,
            list,
            offset,
            pageSize,
            list.size,
            totalOut,
            siguienteOffset,
            !hasMore,
            r.message,
        )
    }

    suspend fun runFullSync(
        api: ApiService,
        onProgress: (loaded: Int, total: Int) -> Unit,
    ): Result<Int> {
        // The flag is set before any network call, and the earlier sync fields are kept.
        syncMetaDao.upsert(getMeta().copy(lastError = null, inProgress = true))
        return try {
            val pageSize = 500
            var offset = 0
            var total = 0
            var loaded = 0
            var first = true
            var pages = 0
            // The cap allows at most 50 × 500 = 25,000 products; leaving the loop at the cap still
            // counts as success.
            val maxPages = 50
            while (pages < maxPages) {
                pages++
                val resp = fetchCatalogPage(api, offset, pageSize)
                if (!resp.success) {
                    error(resp.message ?: "No se pudo bajar el catálogo. Reabre VENTORA en la caja e intenta de nuevo.")
                }
                val chunk = resp.productos ?: emptyList()
                if (first) {
                    // The first page, even an empty one, wipes and replaces the local catalog, and
                    // later pages only upsert (an empty one is a no-op).
                    productRepository.replaceAllCatalog(chunk)
                    first = false
                } else {
                    productRepository.upsertCatalogBatch(chunk)
                }
                if (chunk.isEmpty()) break
                loaded += chunk.size
                // The last positive total is kept, so a page without a total does not reset it.
                if ((resp.total ?: 0) > 0) total = resp.total!!
                val t = if (total > 0) total else loaded
                onProgress(loaded, t)
                val hasMore = when {
                    total > 0 -> loaded < total
                    else -> chunk.size >= pageSize
                }
                if (!hasMore) break
                val siguiente = resp.siguienteOffset
                // The server offset is used only if it moves forward; otherwise the offset
                // advances by the chunk size, so a stale offset cannot refetch the same page
                // forever.
                offset = if (siguiente != null && siguiente > offset) siguiente else offset + chunk.size
            }
            syncMetaDao.upsert(
                SyncMeta(
                    lastSyncAt = System.currentTimeMillis(),
                    productCount = loaded,
                    initialSyncDone = true,
                    lastError = null,
                    inProgress = false,
                ),
            )
            Result.success(loaded)
        } catch (e: Exception) {
            val msg = mensajeErrorHumano(e, "No se pudo bajar el catálogo. Misma Wi‑Fi y VENTORA abierto.")
            // The stored row is reread so that only the error and the in-progress flag change.
            val current = getMeta()
            syncMetaDao.upsert(
                current.copy(
                    lastError = msg,
                    inProgress = false,
                ),
            )
            // Wrapping the error keeps the readable message while carrying the original exception
            // as the cause.
            Result.failure(IllegalStateException(msg, e))
        }
    }
}
