// Stand-in for MapLibre, whose native renderer can't load here: markers, their options and their
// bitmap icons. A marker's icon is drawn with its bottom centre on its position.
package org.maplibre.android.annotations

import android.content.Context
import android.graphics.Bitmap
import org.maplibre.android.geometry.LatLng

class Icon internal constructor(val bitmap: Bitmap)

class IconFactory private constructor() {
    fun fromBitmap(bitmap: Bitmap): Icon = Icon(bitmap)

    companion object {
        private val instance = IconFactory()

        @JvmStatic
        fun getInstance(context: Context): IconFactory = instance
    }
}

class MarkerOptions {
    internal var position: LatLng? = null
    internal var icon: Icon? = null

    fun position(position: LatLng): MarkerOptions = apply { this.position = position }
    fun icon(icon: Icon): MarkerOptions = apply { this.icon = icon }
}

/** A marker on the map; two markers are the same only if they are the same object. */
class Marker internal constructor(val position: LatLng, val icon: Icon?)
