// Stand-in for MapLibre, whose native renderer can't load here: the map behind a MapView. It keeps
// the style, the markers, the camera and the marker click listener; its MapView draws them.
package org.maplibre.android.maps

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import org.maplibre.android.annotations.Marker
import org.maplibre.android.annotations.MarkerOptions
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdate
import org.maplibre.android.geometry.LatLng

class MapLibreMap internal constructor(private val view: MapView) {
    fun interface OnMarkerClickListener {
        /** True when the click was handled. */
        fun onMarkerClick(marker: Marker): Boolean
    }

    interface CancelableCallback {
        fun onCancel()
        fun onFinish()
    }

    var style: Style? = null
        private set
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 0.0)
        private set
    internal val markers = mutableListOf<Marker>()
    internal var markerClickListener: OnMarkerClickListener? = null
    private var animator: ValueAnimator? = null

    /** Loads the style at [uri]; [onLoaded] runs on the main looper once it is the map's style. */
    fun setStyle(uri: String, onLoaded: Style.OnStyleLoaded) {
        val loading = Style(uri)
        style = loading
        Handler(Looper.getMainLooper()).post { if (style === loading) onLoaded.onStyleLoaded(loading) }
    }

    fun addMarker(options: MarkerOptions): Marker {
        val marker = Marker(requireNotNull(options.position) { "A marker needs a position" }, options.icon)
        markers.add(marker)
        view.invalidate()
        return marker
    }

    /** Removes every marker. */
    fun clear() {
        markers.clear()
        view.invalidate()
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        markerClickListener = listener
    }

    /**
     * Flies the camera to [update] in [durationMs]. A flight that is still running is cancelled
     * first (its callback hears onCancel); [callback] hears onFinish when this one arrives.
     */
    fun animateCamera(update: CameraUpdate, durationMs: Int, callback: CancelableCallback?) {
        val from = cameraPosition
        val to = update.getCameraPosition(this) ?: return
        val start = from.target ?: LatLng(0.0, 0.0)
        val end = to.target ?: start
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMs.toLong()).apply {
            addUpdateListener {
                val f = it.animatedFraction.toDouble()
                cameraPosition = CameraPosition(
                    LatLng(start.latitude + (end.latitude - start.latitude) * f, start.longitude + (end.longitude - start.longitude) * f),
                    from.zoom + (to.zoom - from.zoom) * f,
                )
                view.invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                private var cancelled = false
                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                    callback?.onCancel()
                }
                override fun onAnimationEnd(animation: Animator) {
                    if (!cancelled) callback?.onFinish()
                }
            })
            start()
        }
    }

    /** Stops a running flight and drops markers and listener (the map is torn down). */
    internal fun destroy() {
        animator?.cancel()
        markerClickListener = null
        clear()
    }
}
