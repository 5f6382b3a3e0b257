// Stand-in for MapLibre, whose native renderer can't load here: the library's entry point, which
// only keeps the application context once per process.
package org.maplibre.android

import android.content.Context

class MapLibre private constructor(val context: Context) {
    companion object {
        private var instance: MapLibre? = null

        /** Starts the library once; later calls return the same instance. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): MapLibre =
            instance ?: MapLibre(context.applicationContext).also { instance = it }
    }
}
