/*
 * Sets up the process at startup. onCreate builds the Room cache, the two repositories and the
 * preferences, and stores them in companion singletons. It then registers notification channels
 * and starts or schedules background sync, update and polling work. The class also supplies the
 * WorkManager configuration and a Coil image loader with its own OkHttp client.
 */
package com.example

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.room.Room
import com.example.data.local.CacheDatabase
import com.example.data.repository.CatalogSyncRepository
import com.example.data.repository.ProductRepository

class AdminApplication : Application(), coil.ImageLoaderFactory, androidx.work.Configuration.Provider {
    companion object {
        /**
         * These lateinit fields are assigned only in onCreate, so any read before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: AdminApplication
        lateinit var database: CacheDatabase
        lateinit var repository: ProductRepository
        lateinit var catalogSyncRepository: CatalogSyncRepository
        lateinit var sharedPreferences: SharedPreferences
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        // Room Setup
        database = Room.databaseBuilder(
            applicationContext,
            CacheDatabase::class.java,
            "admin_cache_database"
        ).fallbackToDestructiveMigration().build()

        repository = ProductRepository(database.productDao)
        // catalogSyncRepository wraps repository, so repository has to be assigned first.
        catalogSyncRepository = CatalogSyncRepository(repository, database.syncMetaDao)
        sharedPreferences = getSharedPreferences("admin_mobile_prefs", Context.MODE_PRIVATE)
        com.example.sync.NotificationChannels.ensureAll(applicationContext)
        com.example.sync.ApkUpdateNotifier.clearIfInstalled(applicationContext)
        com.example.sync.ApkUpdateScheduler.scheduleDaily(applicationContext)
        com.example.sync.VentaListenController.syncListening(applicationContext)

        // Hourly catalog sync is scheduled only once the flag is true; on a fresh install the
        // missing key defaults to false and nothing is scheduled here.
        if (sharedPreferences.getBoolean("catalog_initial_sync_done", false)) {
            com.example.sync.CatalogSyncScheduler.scheduleHourly(applicationContext)
        }
        // Changes queued offline in an earlier run are sent once the network is back.
        com.example.sync.OfflineSyncWorker.enqueue(applicationContext)

        val pollRequest = androidx.work.PeriodicWorkRequestBuilder<com.example.sync.EventPollingWorker>(
            15, java.util.concurrent.TimeUnit.MINUTES
        ).build()
        // The unique name plus the UPDATE policy means each launch updates the existing 15-minute
        // job instead of adding a duplicate; 15 minutes is WorkManager's minimum periodic
        // interval.
        androidx.work.WorkManager.getInstance(applicationContext).enqueueUniquePeriodicWork(
            "eventos_movil_poll",
            androidx.work.ExistingPeriodicWorkPolicy.UPDATE,
            pollRequest
        )

        // Cleanup runs off the main thread so onCreate does not wait for it, and any exception is
        // swallowed so a failed cleanup cannot crash startup.
        Thread {
            try {
                com.example.ui.util.CacheCleanupHelper.limpiar(applicationContext, 7)
            } catch (_: Exception) {
            }
        }.start()
    }

    // Lets WorkManager.getInstance initialise on demand where the startup provider has not run
    // before onCreate (as under Robolectric, which installs no manifest providers).
    override val workManagerConfiguration: androidx.work.Configuration
        get() = androidx.work.Configuration.Builder().build()

    /**
     * Pool dedicado de Coil para esta app: dispatcher propio con paralelismo
     * limitado y readTimeout ampliado.
     */
    override fun newImageLoader(): coil.ImageLoader {
        // Limits image loading to 8 concurrent requests overall and 2 per host.
        val dispatcher = okhttp3.Dispatcher().apply {
            maxRequests = 8
            maxRequestsPerHost = 2
        }
        val client = okhttp3.OkHttpClient.Builder()
            .dispatcher(dispatcher)
            .connectTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
            .readTimeout(25, java.util.concurrent.TimeUnit.SECONDS)
            .build()
        return coil.ImageLoader.Builder(this)
            .okHttpClient(client)
            .crossfade(false)
            .build()
    }
}
