/*
 * Small Compose building blocks shared by the screens: headings, round glass buttons, a segmented
 * pill, category pills and filters, fixed icons and a place thumbnail. The buttons and filter
 * pills are drawn on GlassSurface from the theme, so their translucency, border and shadow follow
 * the active colour scheme. Selected and coloured states take their colours either from
 * MaterialTheme or from the place's Category. PlaceImage stacks the photo over a category-coloured
 * emoji block, so that block is what shows while the photo loads or when there is no URL.
 */
package com.pelbetec.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.DeleteOutline
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.pelbetec.app.data.Category
import com.pelbetec.app.data.Place
import com.pelbetec.app.data.categoryEnum

/** A section heading, with an optional count bubble after it. */
@Composable
fun SectionTitle(
    text: String,
    modifier: Modifier = Modifier.padding(start = 20.dp, top = 26.dp, end = 20.dp, bottom = 10.dp),
    count: String? = null,
) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        Text(text, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        if (count != null) {
            // The order of modifiers matters here. The first padding sits outside the clip, giving
            // an 8 dp gap from the title. The padding after background sits inside the fill, so
            // the bubble wraps the number as a pill rather than cutting it off as a circle.
            Text(
                count,
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onPrimary,
                modifier = Modifier.padding(start = 8.dp).clip(CircleShape)
                    .background(MaterialTheme.colorScheme.primary).padding(horizontal = 8.dp, vertical = 2.dp),
            )
        }
    }
}

/** A round glass button holding one icon. */
@Composable
fun CircleButton(icon: ImageVector, contentDescription: String, onClick: () -> Unit) {
    // The fixed 46 dp size makes every CircleButton the same round target, whatever the icon.
    GlassSurface(Modifier.size(46.dp), shape = CircleShape, onClick = onClick) {
        // The Box centres the icon in the circle, and the icon carries the content description
        // that screen readers announce for the button.
        Box(contentAlignment = Alignment.Center) { Icon(icon, contentDescription) }
    }
}

/** A horizontal gap. */
@Composable
fun SpacerW(width: Dp) = Spacer(Modifier.width(width))

/** A pill of segments, each an icon and a label; the selected one is filled. */
@Composable
fun SegmentedPill(
    items: List<Pair<String, ImageVector>>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
    floating: Boolean = false,
) {
    // When floating, the pill gets a nearly opaque surface colour and a 10 dp shadow so it stands
    // out over content; otherwise it sits flat in the surfaceVariant tone.
    Surface(
        modifier = modifier,
        shape = CircleShape,
        color = if (floating) MaterialTheme.colorScheme.surface.copy(alpha = 0.94f) else MaterialTheme.colorScheme.surfaceVariant,
        shadowElevation = if (floating) 10.dp else 0.dp,
    ) {
        Row(Modifier.padding(4.dp)) {
            // Selection is decided only by comparing each index with selectedIndex. An
            // out-of-range value such as -1 leaves every segment unfilled, and a tap reports the
            // segment's index.
            items.forEachIndexed { i, (label, icon) ->
                val selected = i == selectedIndex
                // Unselected segments are transparent, so the outer pill's colour shows through.
                // contentColor tints both the icon and the label.
                Surface(
                    onClick = { onSelect(i) },
                    shape = CircleShape,
                    color = if (selected) MaterialTheme.colorScheme.primary else Color.Transparent,
                    contentColor = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant,
                ) {
                    Row(Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                        // The icon has no description because the label beside it already names
                        // the segment.
                        Icon(icon, null, Modifier.size(18.dp))
                        Text(label, style = MaterialTheme.typography.labelLarge, modifier = Modifier.padding(start = 6.dp))
                    }
                }
            }
        }
    }
}

/** The add-a-reel bubble: a coral disc with a plus. */
@Composable
fun AddReelBubble(size: Dp) {
    // Clipping to a circle before the background makes the gradient fill a disc, running from
    // Coral to CoralDeep.
    Box(
        Modifier.size(size).clip(CircleShape).background(Brush.linearGradient(listOf(Coral, CoralDeep))),
        contentAlignment = Alignment.Center,
    ) { Icon(Icons.Rounded.Add, "Video toevoegen", tint = Color.White) }
}

/**
 * Fixed icons with their spoken labels. SearchIcon passes null, so accessibility services treat it
 * as decorative.
 */
@Composable
fun GearIcon() = Icon(Icons.Rounded.Settings, "Instellingen")

@Composable
fun SearchIcon() = Icon(Icons.Rounded.Search, null)

@Composable
fun MenuIcon() = Icon(Icons.Rounded.MoreVert, "Meer")

@Composable
fun RetryIcon() = Icon(Icons.Rounded.Refresh, "Opnieuw proberen")

@Composable
fun DeleteIcon() = Icon(Icons.Rounded.DeleteOutline, "Verwijderen")

/**
 * The place's thumbnail; without one (or while it loads) a plain block in the category's colour
 * with its emoji at [emojiSize] sp.
 */
@Composable
fun PlaceImage(place: Place, modifier: Modifier, emojiSize: Int) {
    // The category supplies both the fallback colour and the emoji.
    val category = place.categoryEnum()
    // The coloured block and emoji are always drawn. The photo is layered on top, so it covers
    // them once loaded and leaves them visible while loading.
    Box(modifier.background(Color(category.color)), contentAlignment = Alignment.Center) {
        Text(category.emoji, fontSize = emojiSize.sp)
        if (place.thumbnailUrl != null) {
            // matchParentSize takes the Box's size without affecting it. Crop fills that area
            // while keeping the photo's aspect ratio.
            AsyncImage(place.thumbnailUrl, place.displayNameOrNull(), Modifier.matchParentSize(), contentScale = ContentScale.Crop)
        }
    }
}

/**
 * Gives the photo's content description: the name, else the source title, else null.
 */
private fun Place.displayNameOrNull(): String? = name ?: sourceTitle

/** The category's emoji and label in a small pill; [onImage] darkens it for use over a photo. */
@Composable
fun CategoryPill(category: Category, modifier: Modifier = Modifier, onImage: Boolean = false) {
    // With onImage, the pill is white text on a 45% black fill that reads on any photo. Otherwise
    // the text takes the category colour over a 15% tint of that same colour.
    Text(
        "${category.emoji} ${category.label}",
        style = MaterialTheme.typography.labelMedium,
        color = if (onImage) Color.White else Color(category.color),
        modifier = modifier.clip(CircleShape)
            .background(if (onImage) Color.Black.copy(alpha = 0.45f) else Color(category.color).copy(alpha = 0.15f))
            .padding(horizontal = 10.dp, vertical = 5.dp),
    )
}

/** A category filter: emoji, label and count; filled with the category's colour when selected. */
@Composable
fun FilterPill(
    label: String,
    emoji: String,
    color: Color,
    selected: Boolean,
    count: Int,
    onClick: () -> Unit,
) {
    // GlassSurface supplies the clickable circle and clips its content to it, so the selected fill
    // drawn by the Text's own background stays round.
    GlassSurface(shape = CircleShape, onClick = onClick) {
        // For example, label "Food", emoji 🍜 and count 3 read "🍜 Food · 3".
        Text(
            "$emoji $label · $count",
            style = MaterialTheme.typography.labelLarge,
            color = if (selected) Color.White else MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.background(if (selected) color else Color.Transparent)
                .padding(horizontal = 14.dp, vertical = 9.dp),
        )
    }
}
