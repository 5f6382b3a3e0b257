// Stand-in for MapLibre, whose native renderer can't load here: a latitude/longitude pair.
package org.maplibre.android.geometry

data class LatLng(val latitude: Double, val longitude: Double)
