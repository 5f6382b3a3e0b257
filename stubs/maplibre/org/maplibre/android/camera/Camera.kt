// Stand-in for MapLibre, whose native renderer can't load here: the camera (where the map looks and
// how close) and the updates that move it.
package org.maplibre.android.camera

import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap

/** Where the camera looks; at [zoom] z the whole world is 512 * 2^z dp wide. */
data class CameraPosition(val target: LatLng?, val zoom: Double)

/** A change of camera, worked out against the map's current one. */
fun interface CameraUpdate {
    fun getCameraPosition(map: MapLibreMap): CameraPosition?
}

object CameraUpdateFactory {
    /** Look at [latLng] from [zoom]. */
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Double): CameraUpdate = CameraUpdate { CameraPosition(latLng, zoom) }
}
