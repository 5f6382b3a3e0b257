/*
 * Tears down a map view when a Compose disposable effect ends: it detaches the lifecycle observer
 * first, then runs the map's pause, stop and destroy callbacks in that order.
 */
package com.pelbetec.app.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import org.maplibre.android.maps.MapView

internal class MapViewDisposable(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver,
    private val mapView: MapView
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
        mapView.onPause()
        mapView.onStop()
        mapView.onDestroy()
    }
}
