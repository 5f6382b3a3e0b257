/*
 * Builds the map screen: a MapLibre map with pins for ready, located main places, a row of
 * category filters on top, and a snapping row of place cards below. MapPage narrows the places in
 * steps (ready, then located, then the chosen category). The same visible list feeds both the pins
 * and the cards, so the two stay in step. The card row's scroll position feeds the focus state,
 * and a pending reveal overrides it. TravelMap flies the camera to whichever place it is given and
 * reports the arrival, which is how a reveal completes. It also ties the MapView to the lifecycle,
 * loads pin photos with Coil and redraws all markers when places, styles or photos change.
 */
package com.pelbetec.app.ui

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ViewList
import androidx.compose.material.icons.rounded.Link
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import coil.imageLoader
import coil.request.ImageRequest
import com.pelbetec.app.data.Category
import com.pelbetec.app.data.Place
import com.pelbetec.app.data.STATUS_READY
import com.pelbetec.app.data.categoryEnum
import com.pelbetec.app.data.displayName
import com.pelbetec.app.data.hasLocation
import com.pelbetec.app.data.locationLine
import org.maplibre.android.annotations.Icon
import org.maplibre.android.annotations.IconFactory
import org.maplibre.android.annotations.Marker
import org.maplibre.android.annotations.MarkerOptions
import org.maplibre.android.camera.CameraUpdate
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import kotlin.math.log2

/** Kaartstijl (OpenFreeMap, vrij te gebruiken zonder sleutel). */
private const val STYLE_URL = "https://tiles.openfreemap.org/styles/liberty"
/**
 * Duration in milliseconds of every camera animation, for both the flight to a focused place and
 * the overview.
 */
private const val FLIGHT_MS = 700
/**
 * The zoom used for a single focused place. It is also the upper bound of the overview zoom, so an
 * overview never zooms in closer than a focus.
 */
private const val FOCUS_ZOOM = 13.0

/**
 * Kaart-pagina: een pin per hoofdplek met een locatie, categorie-filters bovenaan en kaartjes
 * onderaan; het eerste zichtbare kaartje bepaalt waar de kaart naar kijkt.
 */
@Composable
fun MapPage(
    mainPlaces: List<Place>,
    onOpenPlace: (Long) -> Unit,
    onOpenSettings: () -> Unit,
    onAddByLink: () -> Unit,
    onOpenList: () -> Unit,
    bottomPadding: Dp,
    reveal: Long? = null,
    onRevealDone: (Long) -> Unit = {},
    clipCountOf: (Place) -> Int = { 1 },
) {
    // Keyed on the list itself, so the filtering reruns only when a new mainPlaces list arrives,
    // not on every recomposition.
    val ready = remember(mainPlaces) { mainPlaces.filter { it.status == STATUS_READY } }
    val located = remember(ready) { ready.filter { it.hasLocation() } }
    // Only categories that occur among ready places get a filter, in the enum's declared order.
    // Ready places without a location count too.
    val categories = remember(ready) { Category.entries.filter { c -> ready.any { it.categoryEnum() == c } } }
    // Null means no filter, so every located place is visible.
    val filter = remember { mutableStateOf<Category?>(null) }
    // This list is not remembered and is rebuilt on each recomposition. Effects keyed on it
    // compare by equality, so they restart only when the contents differ from the last list.
    val visible = located.filter { filter.value == null || it.categoryEnum() == filter.value }
    val focus = remember { mutableStateOf<Place?>(null) }
    val listState = rememberLazyListState()
    // The effect restarts whenever the visible list changes, so the collector always receives the
    // current list together with the focus state.
    LaunchedEffect(visible) {
        // At the row's end the last card is the one shown, though it never becomes the first visible item.
        snapshotFlow { if (listState.canScrollBackward && !listState.canScrollForward) visible.lastIndex else listState.firstVisibleItemIndex }
            .collect(VisiblePlaceFocusCollector(visible, focus))
    }
    // Een reveal vliegt eerst naar de plek en opent hem daarna.
    val revealPlace = located.find { it.id == reveal }
    // The other path to onRevealDone is TravelMap's onFocused below. This effect covers the cases
    // where no flight will happen. Being keyed on mainPlaces as well lets a reveal that arrived
    // early be retried once the places are in.
    LaunchedEffect(reveal, mainPlaces) {
        // Without a pin (no location, not a main place) or with the map already on it, the place
        // opens at once. While the places are still loading (empty), it waits.
        if (reveal != null && mainPlaces.isNotEmpty() && (revealPlace == null || revealPlace == focus.value)) {
            onRevealDone(reveal)
        }
    }

    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        // A reveal takes precedence over the card focus. Because it is looked up among all located
        // places, the map flies to it even when the current filter hides its pin. Only an arrival
        // at the revealed place ends the reveal; arrivals at places focused by a card are ignored.
        TravelMap(
            visible,
            revealPlace ?: focus.value,
            onOpenPlace,
            onFocused = { place -> if (place.id == reveal) onRevealDone(place.id) },
        )

        // Top bar: the filter row takes all spare width through weight, and the settings button
        // stays at the end.
        Row(
            Modifier.statusBarsPadding().padding(vertical = 8.dp).fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            LazyRow(
                Modifier.weight(1f),
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Items are keyed by category name, so they keep their identity when the set of
                // categories changes.
                items(categories.size, key = { categories[it].name }) { index ->
                    CategoryFilterItem(categories, ready, filter).invoke(this, index)
                }
            }
            CircleButton(Icons.Rounded.Settings, "Instellingen", onOpenSettings)
            SpacerW(16.dp)
        }

        // The hint appears only when no ready place has a location at all, not when a filter
        // merely hides every pin.
        if (located.isEmpty()) {
            GlassSurface(Modifier.align(Alignment.Center).padding(32.dp), shape = RoundedCornerShape(28.dp)) {
                Text(
                    "Nog geen plekken op de kaart. Voeg een video toe met een link of deel er een vanuit Instagram, TikTok of YouTube.",
                    modifier = Modifier.padding(20.dp),
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
        }

        // The bottom stack is lifted by the caller's bottomPadding plus 8 dp.
        Column(
            Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(bottom = bottomPadding + 8.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Column(
                Modifier.align(Alignment.End).padding(end = 16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                CircleButton(Icons.Rounded.Link, "Link toevoegen", onAddByLink)
                CircleButton(Icons.AutoMirrored.Rounded.ViewList, "Lijst", onOpenList)
            }
            // This row shares listState with the focus effect above, so scrolling it moves the
            // map. The snap fling makes it settle on a card.
            LazyRow(
                state = listState,
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                flingBehavior = rememberSnapFlingBehavior(listState),
            ) {
                // Items are keyed by place id, so the row keeps track of the same places when the
                // list is filtered or reloaded.
                items(visible.size, key = { visible[it].id }) { index ->
                    PlaceListItem(visible, onOpenPlace, clipCountOf).invoke(this, index)
                }
            }
        }
    }
}

/** Kaartje onder de kaart: foto, naam, waar en welke categorie. */
@Composable
fun MapPlaceCard(place: Place, clips: Int = 1, onClick: () -> Unit) {
    // A fixed width makes every card in the row the same size, whatever its text.
    GlassSurface(Modifier.width(290.dp), shape = RoundedCornerShape(24.dp), onClick = onClick) {
        Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(72.dp).clip(RoundedCornerShape(18.dp))) {
                PlaceImage(place, Modifier.fillMaxSize(), 28)
                // The clip badge appears only for more than one clip.
                if (clips > 1) {
                    Text(
                        "🎬 $clips",
                        style = MaterialTheme.typography.labelSmall,
                        color = Color.White,
                        modifier = Modifier.align(Alignment.TopEnd).padding(4.dp)
                            .clip(CircleShape).background(Color.Black.copy(alpha = 0.55f))
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                    )
                }
            }
            Column(Modifier.weight(1f).padding(start = 12.dp)) {
                // The name is cut to one line with an ellipsis, so a long name does not make the
                // card taller.
                Text(place.displayName(), style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                val line = place.locationLine()
                // A blank location line is left out rather than drawn as an empty row.
                if (line.isNotBlank()) {
                    Text(line, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
                CategoryPill(place.categoryEnum(), Modifier.padding(top = 6.dp))
            }
        }
    }
}

/**
 * De kaart zelf (MapLibre): een pin per plek in [places] (die een locatie moeten hebben), getekend
 * door MarkerIcons in de stijl die [pinStyle] geeft. Een tik op een pin geeft het id aan
 * [onOpenPlace]. Met een [focus] vliegt de kaart daarheen en meldt de aankomst aan [onFocused];
 * zonder focus laat hij alle plekken zien.
 */
@Composable
fun TravelMap(
    places: List<Place>,
    focus: Place?,
    onOpenPlace: (Long) -> Unit,
    pinStyle: (Place) -> PinStyle = { PinStyle() },
    onFocused: (Place) -> Unit = {},
) {
    val context = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // The MapView is created once and kept across recompositions. Its lifecycle is driven by hand
    // below.
    val mapView = remember { MapView(context) }
    // Stays null until the style has loaded, and the marker and camera effects do nothing until
    // then.
    var map by remember { mutableStateOf<MapLibreMap?>(null) }
    // rememberUpdatedState lets the long-lived marker listener and flight callback call the latest
    // lambdas without restarting their effects.
    val open by rememberUpdatedState(onOpenPlace)
    val focused by rememberUpdatedState(onFocused)

    // Forwards each lifecycle event of the host to the matching MapView method.
    DisposableEffect(lifecycle, mapView) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // Passing null to onCreate means no saved map state is restored.
                Lifecycle.Event.ON_CREATE -> mapView.onCreate(null)
                Lifecycle.Event.ON_START -> mapView.onStart()
                Lifecycle.Event.ON_RESUME -> mapView.onResume()
                Lifecycle.Event.ON_PAUSE -> mapView.onPause()
                Lifecycle.Event.ON_STOP -> mapView.onStop()
                Lifecycle.Event.ON_DESTROY -> mapView.onDestroy()
                else -> Unit
            }
        }
        lifecycle.addObserver(observer)
        // map is set only in the style callback, so the effects below never add markers or move
        // the camera before the style is in place.
        mapView.getMapAsync { m -> m.setStyle(STYLE_URL) { map = m } }
        // The effect's DisposableEffectResult is built from the lifecycle, the observer and the
        // view.
        MapViewDisposable(lifecycle, observer, mapView)
    }

    // Foto's voor in de pins, via Coil; zolang er geen is, toont de pin de categorie-emoji.
    val photos = remember { mutableStateMapOf<String, Bitmap>() }
    // Restarts when places change. URLs already in photos are skipped, so only new photos are
    // fetched, one after another.
    LaunchedEffect(places) {
        for (url in places.mapNotNull { it.thumbnailUrl }.distinct().filter { it !in photos }) {
            // Requests are 160 px. allowHardware(false) yields a bitmap whose pixels can be drawn
            // onto a software canvas, which a hardware bitmap does not allow.
            val request = ImageRequest.Builder(context).data(url).size(160).allowHardware(false).build()
            (context.imageLoader.execute(request).drawable as? BitmapDrawable)?.let { photos[url] = it.bitmap }
        }
    }

    // Copied into a local val so the null check in the effect smart-casts, which the delegated var
    // cannot do.
    val m = map
    val styles = places.map(pinStyle)
    // A plain copy of the photo map, used as a key. Each added photo changes its contents and so
    // restarts the marker effect.
    val shown = photos.toMap()
    // Cache of built pin icons, kept for the lifetime of this composable and never cleared, so
    // each distinct key is drawn only once.
    val icons = remember { HashMap<String, Icon>() }
    // Redraws every marker from scratch: clear removes the old ones, and the marker-to-id table is
    // rebuilt with the new ones.
    LaunchedEffect(m, places, styles, shown) {
        if (m == null) return@LaunchedEffect
        m.clear()
        val ids = HashMap<Marker, Long>()
        places.forEachIndexed { i, place ->
            val photo = place.thumbnailUrl?.let { shown[it] }
            val category = place.categoryEnum()
            // One icon per category, photo and style.
            val key = category.name + (if (photo != null) place.thumbnailUrl else "") + styles[i].key
            val icon = icons.getOrPut(key) {
                IconFactory.getInstance(context).fromBitmap(MarkerIcons.draw(context, category, photo, styles[i]))
            }
            // Latitude and longitude are asserted non-null, so every place passed in must have a
            // location.
            ids[m.addMarker(MarkerOptions().position(LatLng(place.latitude!!, place.longitude!!)).icon(icon))] = place.id
        }
        // Returns true, consuming the tap, only for markers in the table; other markers are left
        // to the map's default handling.
        m.setOnMarkerClickListener { marker -> ids[marker]?.let { open(it) } != null }
    }

    // The places key is null while a focus is set, so a change of places does not restart the
    // flight to the focus. Without a focus, each new places list re-fits the overview.
    LaunchedEffect(m, focus, places.takeIf { focus == null }) {
        if (m == null) return@LaunchedEffect
        if (focus == null) {
            // An empty list leaves the camera where it is, since overview needs at least one
            // place.
            if (places.isNotEmpty()) m.animateCamera(overview(places), FLIGHT_MS, null)
        } else if (focus.hasLocation()) {
            val target = CameraUpdateFactory.newLatLngZoom(LatLng(focus.latitude!!, focus.longitude!!), FOCUS_ZOOM)
            m.animateCamera(target, FLIGHT_MS, object : MapLibreMap.CancelableCallback {
                // An interrupted flight did not arrive, so nothing is reported.
                override fun onCancel() = Unit
                // Reports the focus captured when this flight began.
                override fun onFinish() = focused(focus)
            })
        }
    }

    AndroidView(factory = { mapView }, modifier = Modifier.fillMaxSize())
}

/** Camera on the middle of the places' box, zoomed so its wider side takes about 256 dp. */
private fun overview(places: List<Place>): CameraUpdate {
    val lats = places.map { it.latitude!! }
    val lons = places.map { it.longitude!! }
    // The 0.05-degree floor stops a single place, or a tight cluster, from giving a zero span and
    // an unbounded zoom.
    val span = maxOf(lats.max() - lats.min(), lons.max() - lons.min(), 0.05)
    val center = LatLng((lats.min() + lats.max()) / 2, (lons.min() + lons.max()) / 2)
    // For example, a 10-degree span gives log2(18) ≈ 4.17. A single place gives span 0.05 and
    // log2(3600) ≈ 11.81. Any span of 90 degrees or more is clamped to zoom 1.
    return CameraUpdateFactory.newLatLngZoom(center, log2(180 / span).coerceIn(1.0, FOCUS_ZOOM))
}
