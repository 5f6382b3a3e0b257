/*
 * Builds the Discover screen, a single scrolling list with a header of counts and a mode switch,
 * an optional block of places that are not yet ready, and horizontal shelves of ready places.
 * DiscoverPage splits the places by status, then groups the ready ones into shelves with
 * shelvesByCountry or shelvesByType, depending on a saved mode integer. DiscoverHeader changes
 * that mode, and ShelfRow draws each shelf as PlaceTile posters. PendingCard shows a place that is
 * still analysing, or one that failed and offers retry and delete. The screen holds no data of its
 * own beyond the mode: every tap goes back to the caller through the id-based callbacks.
 */
package com.pelbetec.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Category
import androidx.compose.material.icons.rounded.Public
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelbetec.app.data.Category
import com.pelbetec.app.data.Place
import com.pelbetec.app.data.STATUS_ANALYZING
import com.pelbetec.app.data.STATUS_READY
import com.pelbetec.app.data.categoryEnum
import com.pelbetec.app.data.displayName
import com.pelbetec.app.data.flagEmoji

/**
 * Label for places whose country is null or blank. shelvesByCountry groups all of them under this
 * one name and always sorts that shelf last.
 */
private const val UNKNOWN_COUNTRY = "Onbekend land"

/**
 * Recomputes the split, counts and shelves on each recomposition from mainPlaces, so the caller
 * owns the data. Every status other than STATUS_READY counts as pending. The counts and the
 * shelves cover only ready places.
 */
@Composable
fun DiscoverPage(
    mainPlaces: List<Place>,
    onOpenPlace: (Long) -> Unit,
    onOpenSettings: () -> Unit,
    onRetry: (Long) -> Unit,
    onDelete: (Long) -> Unit,
    bottomPadding: Dp,
    clipCountOf: (Place) -> Int = { 1 },
) {
    // rememberSaveable keeps the chosen grouping across configuration changes. 0 means grouping by
    // country, and any other value means grouping by category.
    var mode by rememberSaveable { mutableIntStateOf(0) }
    val ready = mainPlaces.filter { it.status == STATUS_READY }
    val pending = mainPlaces.filter { it.status != STATUS_READY }
    // Null countries are left out of this count, but blank ones are still counted as distinct
    // values.
    val countries = ready.mapNotNull { p -> p.country }.distinct().size
    val categories = ready.map { p: Place -> p.categoryEnum() }.distinct().size
    val shelves = if (mode == 0) shelvesByCountry(ready) else shelvesByType(ready)

    LazyColumn(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        contentPadding = PaddingValues(bottom = 16.dp + bottomPadding),
    ) {
        item {
            DiscoverHeader(
                mode = mode,
                onModeChange = { mode = it },
                places = ready,
                countries = countries,
                categories = categories,
                onOpenSettings = onOpenSettings,
            )
        }
        // Pending items use keys prefixed with "p". Shelf keys start with "c:" or "t:", so no key
        // in this LazyColumn can clash with another.
        if (pending.isNotEmpty()) {
            item { PendingSectionHeader(pending) }
            items(pending.size, key = { "p${pending[it].id}" }) { PendingCardItem(pending, onOpenPlace, onRetry, onDelete).invoke(this, it) }
        }
        // Shown only when there are no places at all. If every place is pending, the pending block
        // appears instead and the list has no shelves.
        if (ready.isEmpty() && pending.isEmpty()) item { EmptyPlacesMessage() }
        // Each country shelf and each category shelf has its own key, so switching mode replaces
        // the items instead of reusing their state.
        items(shelves.size, key = { index -> shelves[index].key }) { index ->
            ShelfRow(shelves[index], mode, clipCountOf, onOpenPlace)
        }
    }
}

/**
 * A linked map keeps first-seen order while grouping. The final order comes entirely from the sort
 * below it.
 */
internal fun shelvesByCountry(places: List<Place>): List<Shelf> {
    val grouped = linkedMapOf<String, MutableList<Place>>()
    places.forEach { place ->
        grouped.getOrPut(place.country?.takeIf { it.isNotBlank() } ?: UNKNOWN_COUNTRY) { mutableListOf() }.add(place)
    }
    // Sort keys in order: the unknown shelf goes last (false before true), then bigger groups come
    // first, then ties go by name. For example, France with 3 places, Italy with 3 and one place
    // with no country give the order France, Italy, Onbekend land.
    val ordered = grouped.toList().sortedWith(
        compareBy({ (k, _) -> k == UNKNOWN_COUNTRY }, { (_, v: MutableList<Place>) -> -v.size }, { (k, _) -> k }),
    )
    return ordered.map { pair ->
        val name: String = pair.first
        val items: MutableList<Place> = pair.second
        // Within a country, places go by category ordinal and then by display name. Because of
        // this, the groupBy summary below also lists categories in ordinal order.
        val sorted: List<Place> = items.sortedWith(
            compareBy({ it.categoryEnum().ordinal }, { it.displayName() }),
        )
        // groupBy keeps first-seen order, so with sorted input this gives a line such as "<emoji>
        // 2  ·  <emoji> 1", one entry per category present.
        val summary = sorted.groupBy { it.categoryEnum() }
            .map { Pair(it.key, it.value.size) }
            .joinToString("  ·  ") { categoryCount -> "${categoryCount.first.emoji} ${categoryCount.second}" }
        // The flag comes from the first place in the group that has a country code. Places without
        // one do not stop the shelf from getting a flag.
        val code: String? = items.firstNotNullOfOrNull { p -> p.countryCode }
        Shelf(
            key = "c:$name",
            title = name,
            emoji = flagEmoji(code),
            subtitle = summary,
            places = sorted,
        )
    }
}

/**
 * Grouping goes into a map sorted by category ordinal, so category shelves always appear in enum
 * order. Categories with no places get no shelf.
 */
internal fun shelvesByType(places: List<Place>): List<Shelf> {
    val grouped = places.groupBy { it.categoryEnum() }.toSortedMap(compareBy { it.ordinal })
    return grouped.map { entry ->
        val category: Category = entry.key
        val items: List<Place> = entry.value
        // Places with a null country sort under "~", which puts them after countries whose names
        // begin with ASCII letters. Ties are broken by display name.
        val sorted: List<Place> = items.sortedWith(
            compareBy({ it.country ?: "~" }, { it.displayName() }),
        )
        val countries = items.mapNotNull { p -> p.country }.distinct().size
        Shelf(
            key = "t:${category.name}",
            title = category.label,
            emoji = category.emoji,
            subtitle = "${items.size} ${if (items.size == 1) "plek" else "plekken"} in $countries ${if (countries == 1) "land" else "landen"}",
            places = sorted,
        )
    }
}

/** A portrait discovery tile; the whole poster is clickable. */
@Composable
internal fun PlaceTile(
    place: Place,
    showCountry: Boolean,
    clips: Int,
    onClick: () -> Unit,
) {
    // Fixed 190×250 dp poster, clipped by the Surface shape, with the whole Surface as the click
    // target.
    val shape = RoundedCornerShape(26.dp)
    Surface(
        onClick = onClick,
        modifier = Modifier.width(190.dp).height(250.dp),
        shape = shape,
        shadowElevation = 4.dp,
    ) {
        Box {
            PlaceImage(place, Modifier.fillMaxSize(), 54)
            // Scrim for legibility at the bottom.
            Box(
                Modifier.fillMaxSize().background(
                    Brush.verticalGradient(
                        0.45f to Color.Transparent,
                        1f to Color.Black.copy(alpha = 0.78f),
                    ),
                ),
            )
            CategoryPill(place.categoryEnum(), Modifier.align(Alignment.TopStart).padding(10.dp), true)
            // The clip badge only appears for two or more clips. With DiscoverPage's default
            // clipCountOf of { 1 }, it never shows.
            if (clips > 1) {
                Text(
                    "🎬 $clips",
                    style = MaterialTheme.typography.labelSmall,
                    color = Color.White,
                    modifier = Modifier.align(Alignment.TopEnd).padding(10.dp)
                        .clip(CircleShape).background(Color.Black.copy(alpha = 0.55f))
                        .padding(horizontal = 9.dp, vertical = 5.dp),
                )
            }
            Column(Modifier.align(Alignment.BottomStart).padding(14.dp)) {
                Text(
                    place.displayName(),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = Color.White,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                // In country mode the line shows the flag plus the city, falling back to the
                // country. In category mode it shows the city, falling back to the region. A line
                // that comes out blank is not drawn.
                val sub =
                    if (showCountry) "${flagEmoji(place.countryCode)}  ${place.city ?: place.country ?: ""}"
                    else place.city ?: place.region ?: ""
                if (sub.isNotBlank()) {
                    Text(
                        sub,
                        style = MaterialTheme.typography.labelMedium,
                        color = Color.White.copy(alpha = 0.85f),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.padding(top = 2.dp),
                    )
                }
                // Optional period label.
                val period = place.eventPeriod
                if (period != null) {
                    Text(
                        "📅 $period",
                        style = MaterialTheme.typography.labelSmall,
                        color = Color.White.copy(alpha = 0.85f),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.padding(top = 4.dp),
                    )
                }
            }
        }
    }
}

/** A place that is still being analysed, or failed so you can try again. */
@Composable
internal fun PendingCard(
    place: Place,
    onOpenPlace: (Long) -> Unit,
    onRetry: (Long) -> Unit,
    onDelete: (Long) -> Unit,
) {
    // Any pending status other than STATUS_ANALYZING is treated as a failure, which turns the
    // message red and shows the retry and delete buttons.
    val analyzing = place.status == STATUS_ANALYZING
    val shape = RoundedCornerShape(22.dp)
    Surface(
        onClick = { onOpenPlace(place.id) },
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 5.dp),
        shape = shape, color = MaterialTheme.colorScheme.surface,
    ) {
        Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(56.dp).clip(RoundedCornerShape(16.dp))) {
                PlaceImage(place, Modifier.fillMaxSize(), 22)
                // While analysing, a dark overlay with a spinner covers the thumbnail.
                if (analyzing) Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.35f)), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
                }
            }
            Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                // The title falls back to the source URL when the source has no title.
                Text(
                    place.sourceTitle ?: place.sourceUrl,
                    style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis,
                )
                // A stored error text wins in both states. Without one, the card shows a lookup
                // message while analysing, or "Mislukt" after a failure.
                Text(
                    if (analyzing) place.error ?: "Locatie wordt opgezocht…" else place.error ?: "Mislukt",
                    style = MaterialTheme.typography.bodySmall,
                    color = if (analyzing) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.error,
                    maxLines = 2, overflow = TextOverflow.Ellipsis,
                )
            }
            // Retry and delete are offered only for failed places. Tapping the card opens the
            // place in either state.
            if (!analyzing) {
                IconButton(onClick = { onRetry(place.id) }) { RetryIcon() }
                IconButton(onClick = { onDelete(place.id) }) { DeleteIcon() }
            } else {
                Spacer(Modifier.width(4.dp))
            }
        }
    }
}

/** Title, counts and the switch between shelves by country (mode 0) and by category (mode 1). */
@Composable
private fun DiscoverHeader(
    mode: Int,
    onModeChange: (Int) -> Unit,
    places: List<Place>,
    countries: Int,
    categories: Int,
    onOpenSettings: () -> Unit,
) {
    Column(Modifier.statusBarsPadding().padding(start = 20.dp, end = 8.dp, top = 12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Ontdek", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            IconButton(onClick = onOpenSettings) { GearIcon() }
        }
        Text(
            "${places.size} ${if (places.size == 1) "plek" else "plekken"} · $countries ${if (countries == 1) "land" else "landen"} · $categories ${if (categories == 1) "categorie" else "categorieën"}",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The option order must match the mode values: index 0 is grouping by country and index 1
        // is grouping by category.
        SegmentedPill(
            listOf("Per land" to Icons.Rounded.Public, "Per soort" to Icons.Rounded.Category),
            mode,
            onModeChange,
            Modifier.padding(top = 14.dp, bottom = 6.dp),
        )
    }
}

@Composable
private fun PendingSectionHeader(pending: List<Place>) {
    // The title reads "Wordt opgezocht" only when every pending place is still analysing. If even
    // one has failed, it switches to "Nog niet gevonden".
    val analyzing = pending.count { it.status == STATUS_ANALYZING }
    SectionTitle(
        if (analyzing == pending.size) "Wordt opgezocht" else "Nog niet gevonden",
        count = pending.size.toString(),
    )
}

@Composable
private fun EmptyPlacesMessage() {
    Column(Modifier.fillMaxWidth().padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("🗺️", fontSize = 48.sp)
        Text("Nog geen plekken", style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(top = 12.dp))
        Text(
            "Deel een reel of short met Travel Reels, of plak een link met de knop onderaan.",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 6.dp),
        )
    }
}

/** One shelf: its heading and a horizontal row of place tiles. */
@Composable
private fun ShelfRow(shelf: Shelf, mode: Int, clipCount: (Place) -> Int, onOpenPlace: (Long) -> Unit) {
    // The same state holder is kept across recompositions, and its value is overwritten with the
    // current mode on every pass. ShelfRowContent therefore receives one stable object that always
    // carries the latest mode.
    val modeState = remember { mutableIntStateOf(mode) }
    modeState.intValue = mode
    Column(Modifier.padding(top = 22.dp)) {
        Row(Modifier.padding(horizontal = 20.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(shelf.emoji, fontSize = 26.sp)
            Column(Modifier.padding(start = 10.dp)) {
                Text(shelf.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Text(shelf.subtitle, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        LazyRow(
            contentPadding = PaddingValues(horizontal = 20.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            content = ShelfRowContent(shelf, clipCount, onOpenPlace, modeState),
        )
    }
}
