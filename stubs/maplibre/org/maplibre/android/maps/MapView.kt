// Stand-in for MapLibre, whose native renderer can't load here: a plain View that keeps its map's
// markers, projects their positions linearly into its bounds around the camera, draws each marker's
// bitmap there and reports a tap on a marker to the map's marker click listener.
package org.maplibre.android.maps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import org.maplibre.android.geometry.LatLng
import kotlin.math.pow

fun interface OnMapReadyCallback {
    fun onMapReady(map: MapLibreMap)
}

class MapView(context: Context) : View(context) {
    private val map = MapLibreMap(this)

    /** Follows the lifecycle calls the app makes (onCreate … onDestroy). */
    var state: Lifecycle.State = Lifecycle.State.INITIALIZED
        private set

    /** [callback] gets the map on the main looper, after the caller has returned. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }

    fun onCreate(savedInstanceState: Bundle?) { state = Lifecycle.State.CREATED }
    fun onStart() { state = Lifecycle.State.STARTED }
    fun onResume() { state = Lifecycle.State.RESUMED }
    fun onPause() { state = Lifecycle.State.STARTED }
    fun onStop() { state = Lifecycle.State.CREATED }
    fun onDestroy() {
        state = Lifecycle.State.DESTROYED
        map.destroy()
    }

    /** Where [latLng] lands in this view: equirectangular, the camera's target in the middle. */
    internal fun toScreenLocation(latLng: LatLng): PointF {
        val camera = map.cameraPosition
        val target = camera.target ?: LatLng(0.0, 0.0)
        val pxPerDegree = 512.0 * 2.0.pow(camera.zoom) / 360.0 * resources.displayMetrics.density
        return PointF(
            (width / 2.0 + (latLng.longitude - target.longitude) * pxPerDegree).toFloat(),
            (height / 2.0 - (latLng.latitude - target.latitude) * pxPerDegree).toFloat(),
        )
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xEE, 0xF1))
        for (marker in map.markers) {
            val bmp = marker.icon?.bitmap ?: continue
            val p = toScreenLocation(marker.position)
            canvas.drawBitmap(bmp, p.x - bmp.width / 2f, p.y - bmp.height, null)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked != MotionEvent.ACTION_UP) return true
        // The marker drawn last lies on top, so it is hit first.
        val hit = map.markers.lastOrNull { marker ->
            val bmp = marker.icon?.bitmap ?: return@lastOrNull false
            val p = toScreenLocation(marker.position)
            event.x >= p.x - bmp.width / 2f && event.x <= p.x + bmp.width / 2f && event.y >= p.y - bmp.height && event.y <= p.y
        }
        if (hit != null) map.markerClickListener?.onMarkerClick(hit)
        performClick()
        return true
    }
}
