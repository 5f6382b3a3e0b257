// Stand-in for MapLibre, whose native renderer can't load here: a map style, known by its URI
// (nothing of it is fetched or drawn).
package org.maplibre.android.maps

class Style internal constructor(val uri: String) {
    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }
}
