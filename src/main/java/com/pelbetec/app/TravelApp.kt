package com.pelbetec.app

import android.app.Application
import coil.ImageLoader
import androidx.work.Configuration
import coil.ImageLoaderFactory
import com.pelbetec.app.analysis.AuthHttp
import com.pelbetec.app.data.AppDatabase
import com.pelbetec.app.data.PlaceRepository
import com.pelbetec.app.update.Updater
import org.maplibre.android.MapLibre

class TravelApp : Application(), ImageLoaderFactory, Configuration.Provider {
    /**
     * Lazy, so the database opens on first use rather than during onCreate.
     */
    val database by lazy { AppDatabase.build(this) }
    val repository by lazy { PlaceRepository(database.placeDao(), this) }

    override fun onCreate() {
        super.onCreate()
        Session.init(this)
        // Must run before any image load, since Coil asks newImageLoader lazily and it reads
        // AuthHttp.client.
        AuthHttp.init(this)
        MapLibre.getInstance(this)
        Updater.schedule(this)
    }

    // Общий Coil-загрузчик на том же HTTP-клиенте, что и AuthHttp
    override fun newImageLoader(): ImageLoader =
        ImageLoader.Builder(this)
            .okHttpClient(AuthHttp.client)
            .crossfade(true)
            .build()

    /** WorkManager starts from here on first use (the app declares no startup provider for it). */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
