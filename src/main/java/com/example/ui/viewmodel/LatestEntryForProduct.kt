/*
 * Takes the product's id and asks the DAO for the latest scan entry of that product in the given
 * session; the result is nullable.
 */
package com.example.ui.viewmodel

import com.example.data.local.RegistroDao
import com.example.data.local.RegistroScanEntry
import com.example.data.model.Product

internal suspend fun RegistroDao.latestEntryForProduct(sessionId: String, product: Product): RegistroScanEntry? {
    return latestEntryForProduct(sessionId, product.id)
}
