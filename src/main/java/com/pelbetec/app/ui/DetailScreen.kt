/*
 * Shows the detail page of one saved place, which may be a group of several clips that share a
 * main entry. DetailScreen looks the group up in the view model's place list and hands it to
 * PlaceDetail. PlaceDetail chooses the clip to show and owns the fullscreen and delete-dialog
 * state. It draws a top bar over either PlaceDetailBoxContent or InfoPane. InfoPane takes its
 * texts and actions from the main place, while its hero image and "saved by" line come from the
 * chosen clip. Fullscreen is driven by one boolean plus an Animatable, both read by
 * ImmersiveWhile, the back handler and the hero overlay; the helpers at the end launch external
 * apps through ACTION_VIEW intents.
 */
package com.pelbetec.app.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.BookmarkAdd
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.DeleteOutline
import androidx.compose.material.icons.rounded.Directions
import androidx.compose.material.icons.rounded.ErrorOutline
import androidx.compose.material.icons.rounded.Event
import androidx.compose.material.icons.rounded.Language
import androidx.compose.material.icons.rounded.PlayCircle
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Shuffle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelbetec.app.analysis.Platform
import com.pelbetec.app.data.Place
import com.pelbetec.app.data.STATUS_ANALYZING
import com.pelbetec.app.data.STATUS_FAILED
import com.pelbetec.app.data.categoryEnum
import com.pelbetec.app.data.displayName
import com.pelbetec.app.data.flagEmoji
import com.pelbetec.app.data.grouped
import com.pelbetec.app.data.hasLocation
import com.pelbetec.app.data.locationLine

/** Route-wrapper: zoekt de plek-groep (main + extra clips) en geeft hem door aan [PlaceDetail]. */
@Composable
fun DetailScreen(
    placeId: Long,
    onBack: () -> Unit,
    model: PlacesViewModel = viewModel(),
) {
    // places is collected as Compose state, so any change to the list recomposes and reruns the
    // group lookup below.
    val places by model.places.collectAsState()
    val group = remember(places, placeId) {
        // Matching on any clip id means the id of an extra clip opens the same group as the main
        // id; with no match, group is null.
        places.grouped().firstOrNull { g -> g.clips.any { it.id == placeId } }
    }
    // The group's main is used even when placeId belongs to another clip; without a group the
    // place is looked up directly by id.
    val place = group?.main ?: places.firstOrNull { it.id == placeId }

    // When the id is not in the list, only an empty background is drawn; the page fills in once
    // the collected list contains the id.
    if (place == null) {
        Box(
            Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
        )
        return
    }
    // A place outside any group is treated as a one-clip group, so clips is never empty past this
    // point.
    val clips = group?.clips ?: listOf(place)
    // Retry acts on the main place only, while delete removes every clip in the group and then
    // leaves the screen; a group of three clips issues three delete calls before onBack.
    PlaceDetail(
        place = place,
        clips = clips,
        onBack = onBack,
        onRetry = { model.retry(place.id) },
        onDelete = { clips.forEach { model.delete(it.id) }; onBack() },
    )
}

/**
 * Renders one place with its clips: picks which clip to show, lets the user cycle through clips,
 * expands the hero into a fullscreen overlay and draws a top bar. The optional parameters decide
 * which top-bar buttons appear: retry needs onRetry and a status other than analyzing, delete
 * needs onDelete, and the save pill needs saveAction. Deleting always goes through a confirmation
 * dialog first.
 */
@Composable
fun PlaceDetail(
    place: Place,
    clips: List<Place>,
    onBack: () -> Unit,
    onRetry: (() -> Unit)? = null,
    onDelete: (() -> Unit)? = null,
    saveAction: SaveAction? = null,
) {
    // Set by the delete button and cleared by either dialog button or by dismissal; the dialog
    // only appears when onDelete is also present.
    var confirmDelete by remember { mutableStateOf(false) }

    // Welke clip getoond wordt: de huidige blijft staan als die een video heeft, of als geen
    // enkele clip een video heeft. Anders een willekeurige clip met video, of een willekeurige
    // clip als er geen enkele video is. -1 betekent: toon de hoofdplek.
    var clipIndex by remember(place.id) { mutableIntStateOf(-1) }
    // This effect is keyed on (id, has-video) pairs, so it reruns only when a clip is added or
    // removed or a clip gains or loses its video, not on other field changes. clipIndex is
    // remembered per place.id and starts at -1, which shows the main place.
    LaunchedEffect(clips.map { it.id to (it.videoUrl != null) }) {
        // The current index is kept when its clip has a video, or when no clip has one; an
        // out-of-range index, including the initial -1, always falls through to a new random pick.
        if (clipIndex in clips.indices) {
            if (clips[clipIndex].videoUrl != null) return@LaunchedEffect
            if (clips.all { it.videoUrl == null }) return@LaunchedEffect
        }

        // Example: clips A (no video), B and C (both with video) give videoIdx [1, 2], so 1 or 2
        // is picked; with no videos at all, any of 0, 1 or 2 can be chosen.
        val videoIdx = clips.indices.filter { clips[it].videoUrl != null }
        val pickFrom = if (videoIdx.isNotEmpty()) videoIdx else clips.indices.toList()
        // randomOrNull returns null only when clips is empty, which restores -1 and so the main
        // place.
        clipIndex = pickFrom.randomOrNull() ?: -1
    }
    // getOrNull(-1) is null, so the index -1 falls back to the main place.
    val shown = clips.getOrNull(clipIndex) ?: place
    val multiClip = clips.size > 1
    // Cycling wraps around: with three clips the index goes 0, 1, 2, 0, and from -1 it moves to 0.
    // A single-clip place gets no cycle action and no label, so the clip chip is hidden.
    val cycleClip = if (multiClip) ({ clipIndex = (clipIndex + 1) % clips.size }) else null
    // The label is one-based, so index 1 of three clips reads "🎬 2 van 3".
    val clipLabel = if (multiClip) "🎬 ${clipIndex + 1} van ${clips.size}" else null

    // The context is captured during composition because click lambdas such as onVideo run outside
    // it and cannot read LocalContext.
    val context = LocalContext.current

    // Fullscreen-weergave van de hero; `expansion` loopt van 0 (dicht) naar 1 (open) en groeit
    // vanaf de positie van de hero (`videoBounds`) naar het volledige scherm.
    val fullscreenState = remember(place.id) { mutableStateOf(false) }
    // The state object itself is passed on to PlaceDetailBoxContent, while this delegate serves
    // local reads and writes. It resets to closed whenever place.id changes.
    var fullscreen by fullscreenState
    // De hero-video begint zonder geluid.
    val heroMuted = remember { mutableStateOf(true) }
    // Tapping the fullscreen overlay toggles this flag, which shows or hides the overlay's back
    // button.
    val videoControlsVisible = remember { mutableStateOf(true) }
    // The hero fills this through onGloballyPositioned with its bounds in root coordinates; the
    // overlay uses it as the start and end rectangle of the zoom.
    val videoBounds = remember { mutableStateOf<Rect?>(null) }
    // Animeer zowel in- als uitklap.
    val expansion = remember { Animatable(0f) }
    // The overlay stays composed while the collapse animation is still running, not only while
    // fullscreen is true, so the shrink back to the hero stays visible; below 0.001 the overlay
    // counts as closed.
    val fullscreenVisible = fullscreen || expansion.value > 0.001f
    // Each change of fullscreen cancels the running animation and starts a new one from the
    // current value, so toggling mid-way reverses smoothly; opening takes 460 ms and closing 360
    // ms.
    LaunchedEffect(fullscreen) {
        expansion.animateTo(
            targetValue = if (fullscreen) 1f else 0f,
            animationSpec = tween(
                if (fullscreen) 460 else 360,
                easing = FastOutSlowInEasing,
            ),
        )
    }
    // Terugknop: eerst fullscreen sluiten als hij open is, dan pas de detailpagina.
    BackHandler(enabled = fullscreen) { fullscreen = false }
    // Systeembalken verbergen zolang fullscreen aan staat.
    ImmersiveWhile(fullscreen)

    // The top bar is drawn after the content box, so it sits above both the hero and the
    // fullscreen overlay.
    Box(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        // BoxWithConstraints supplies the maxWidth used to choose the layout below.
        BoxWithConstraints(Modifier.fillMaxSize()) {
            // Een clip met gedownloade video, of een breed scherm, krijgt de video-indeling.
            if (shown.videoUrl != null || maxWidth >= 600.dp) {
                // Both the shown clip and the main place are handed over, with a missing onRetry
                // replaced by a no-op. The returned content is invoked with this
                // BoxWithConstraints scope.
                PlaceDetailBoxContent(
                    shown, place, clipLabel, cycleClip, onRetry ?: {}, fullscreenState, context,
                    fullscreenVisible, expansion, heroMuted, videoBounds,
                ).invoke(this)
                // Returning here skips InfoPane and the fullscreen overlay that this function
                // builds below.
                return@BoxWithConstraints
            }
            // Narrow screens showing a clip without a video use InfoPane. Its hero records its
            // bounds for the zoom and opens fullscreen on tap, and the Video tile opens the shown
            // clip's original link.
            InfoPane(
                place = place,
                clip = shown,
                clipLabel = clipLabel,
                onClipLabelClick = cycleClip,
                onRetry = onRetry ?: {},
                hero = { heroModifier ->
                    PlaceImage(
                        shown,
                        heroModifier
                            .onGloballyPositioned { videoBounds.value = it.boundsInRoot() }
                            .clickable { fullscreen = true },
                        80,
                    )
                },
                onVideo = { openOriginal(context, shown) },
            )
            // Fullscreen groeit vanuit de positie van de hero naar het hele scherm.
            if (fullscreenVisible) {
                // graphicsLayer comes before background and clickable, so the whole box, black
                // fill included, is scaled. The overlay therefore starts exactly over the hero and
                // grows to full screen.
                Box(
                    Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            // t is clamped to 0..1, so the interpolation never goes past the hero
                            // size or the full screen size.
                            val t = expansion.value.coerceIn(0f, 1f)
                            val from: Rect = videoBounds.value ?: Rect.Zero
                            // With no recorded bounds or a zero-sized hero, no transform is
                            // applied and the overlay appears at full size at once.
                            if (from.width > 0f && from.height > 0f) {
                                // Scale runs from the hero's share of the screen up to 1. Example:
                                // a 400×460 hero centred at (200, 230) on a 400×800 screen gives
                                // scaleY 0.575 and translationY 230 − 400 = −170 at t = 0; these
                                // reach 1 and 0 at t = 1.
                                scaleX = lerp(from.width / size.width, 1f, t)
                                scaleY = lerp(from.height / size.height, 1f, t)
                                // The translation moves the layer's centre onto the hero's centre.
                                // This works because graphicsLayer scales around the centre by
                                // default.
                                translationX = lerp(from.center.x - size.width / 2f, 0f, t)
                                translationY = lerp(from.center.y - size.height / 2f, 0f, t)
                            }
                        }
                        .background(Color.Black)
                        .clickable { videoControlsVisible.value = !videoControlsVisible.value },
                ) {
                    // The overlay shows the same clip image as the hero, now filling the screen.
                    PlaceImage(shown, Modifier.fillMaxSize(), 80)
                    if (videoControlsVisible.value) {
                        Box(
                            Modifier
                                .align(Alignment.TopStart)
                                .statusBarsPadding()
                                .padding(16.dp),
                        ) {
                            // This back button only closes the overlay, just like the BackHandler
                            // above.
                            CircleButton(Icons.AutoMirrored.Rounded.ArrowBack, "Terug", onClick = { fullscreen = false })
                        }
                    }
                }
            }
        }

        // Bovenbalk verdwijnt zodra de fullscreen-weergave grotendeels open is.
        if (!(fullscreen && expansion.value > 0.5f)) {
            // While opening, the bar fades out and is removed once expansion passes halfway. While
            // closing, fullscreen is already false, so the bar stays composed and fades back in as
            // expansion falls.
            Row(
                Modifier
                    .graphicsLayer {
                        alpha = 1f - expansion.value.coerceIn(0f, 1f)
                    }
                    .statusBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CircleButton(Icons.AutoMirrored.Rounded.ArrowBack, "Terug", onClick = onBack)
                Spacer(Modifier.weight(1f))
                // The retry button is hidden while the status is analyzing.
                if (onRetry != null && place.status != STATUS_ANALYZING) {
                    CircleButton(Icons.Rounded.Refresh, "Opnieuw analyseren", onClick = onRetry)
                }
                if (onDelete != null) {
                    // This button only opens the confirmation dialog; onDelete itself runs from
                    // the dialog's confirm button.
                    CircleButton(Icons.Rounded.DeleteOutline, "Verwijderen", onClick = { confirmDelete = true })
                }
                if (saveAction != null) {
                    // The pill is disabled once saved or while busy, so further taps do not call
                    // onSave. When saved, it changes from the coral fill to the surface colour.
                    Surface(
                        onClick = saveAction.onSave,
                        enabled = !saveAction.saved && !saveAction.busy,
                        shape = CircleShape,
                        color = if (saveAction.saved) MaterialTheme.colorScheme.surface.copy(alpha = 0.94f) else Coral,
                        contentColor = if (saveAction.saved) MaterialTheme.colorScheme.onSurface else Color.White,
                        shadowElevation = 10.dp,
                        modifier = Modifier.height(46.dp),
                    ) {
                        Row(
                            Modifier.padding(horizontal = 16.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // busy is checked before saved, so the spinner shows even when both
                            // flags are set.
                            when {
                                saveAction.busy -> CircularProgressIndicator(
                                    modifier = Modifier.size(18.dp),
                                    strokeWidth = 2.dp,
                                    color = Color.White,
                                )
                                saveAction.saved -> Icon(
                                    Icons.Rounded.CheckCircle,
                                    contentDescription = null,
                                    modifier = Modifier.size(18.dp),
                                    tint = MaterialTheme.colorScheme.tertiary,
                                )
                                else -> Icon(Icons.Rounded.BookmarkAdd, contentDescription = null, modifier = Modifier.size(18.dp))
                            }
                            Text(
                                text = if (saveAction.saved) "Op je kaart" else "Bewaar op mijn kaart",
                                modifier = Modifier.padding(start = 8.dp),
                                style = MaterialTheme.typography.labelLarge,
                            )
                        }
                    }
                }
            }
        }
    }

    // The confirm handler closes the dialog before calling onDelete; in DetailScreen, onDelete
    // also navigates back.
    if (confirmDelete && onDelete != null) {
        // The message names the clip count when there are several clips; a group of three reads
        // "alle 3 video's".
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            confirmButton = {
                TextButton(onClick = { confirmDelete = false; onDelete() }) {
                    Text("Verwijderen")
                }
            },
            dismissButton = {
                TextButton(onClick = { confirmDelete = false }) {
                    Text("Annuleren")
                }
            },
            title = { Text("Plek verwijderen?") },
            text = {
                Text(
                    if (clips.size > 1)
                        "Deze plek en alle ${clips.size} video's verdwijnen uit je collectie en van de kaart."
                    else
                        "Deze plek verdwijnt uit je collectie en van de kaart.",
                )
            },
            shape = RoundedCornerShape(28.dp),
        )
    }
}

/**
 * Builds a scrollable info page: a 460 dp hero with a gradient, clip chip, category, name,
 * location and saver, then a rounded sheet with the status card, action tiles, description, event
 * period, practical tips and reasoning. Texts and actions come from place, while the default hero
 * image and the "saved by" line come from clip. The hero parameter lets the caller replace the
 * image, for example to add bounds tracking and a click handler.
 */
@Composable
internal fun InfoPane(
    place: Place,
    clip: Place,
    clipLabel: String?,
    onClipLabelClick: (() -> Unit)?,
    onRetry: () -> Unit,
    hero: (@Composable (Modifier) -> Unit)?,
    onVideo: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val category = place.categoryEnum()

    Column(
        modifier = modifier.verticalScroll(rememberScrollState()),
    ) {
        // HERO: eigen hero-inhoud, of anders de afbeelding van de getoonde clip.
        Box(Modifier.fillMaxWidth().height(460.dp)) {
            if (hero != null) {
                hero(Modifier.fillMaxSize())
            } else {
                PlaceImage(clip, Modifier.fillMaxSize(), 80)
            }
            // The gradient darkens the top behind the overlaid buttons and the bottom behind the
            // white title text, leaving the band from 35% to 60% of the height clear.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            0f to Color.Black.copy(alpha = 0.35f),
                            0.35f to Color.Transparent,
                            0.6f to Color.Transparent,
                            1f to Color.Black.copy(alpha = 0.8f),
                        ),
                    ),
            )
            // Wisselen tussen meerdere video's van dezelfde plek.
            if (clipLabel != null && onClipLabelClick != null) {
                // The chip appears only when the caller passes both a label and a cycle action.
                // Its 66 dp top padding keeps it below the button row that PlaceDetail draws at
                // the top.
                Surface(
                    onClick = onClipLabelClick,
                    shape = CircleShape,
                    color = Color.Black.copy(alpha = 0.5f),
                    contentColor = Color.White,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .statusBarsPadding()
                        .padding(start = 16.dp, top = 66.dp),
                ) {
                    Row(
                        Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(clipLabel, style = MaterialTheme.typography.labelLarge)
                        Icon(
                            Icons.Rounded.Shuffle,
                            contentDescription = "Andere video",
                            modifier = Modifier.padding(start = 8.dp).size(16.dp),
                        )
                    }
                }
            }
            // The 44 dp bottom padding keeps this text clear of the sheet below, which is pulled
            // up 28 dp over the hero.
            Column(
                Modifier
                    .align(Alignment.BottomStart)
                    .padding(start = 22.dp, end = 22.dp, bottom = 44.dp),
            ) {
                CategoryPill(category, onImage = true)
                Text(
                    text = place.displayName(),
                    style = MaterialTheme.typography.headlineMedium,
                    color = Color.White,
                    modifier = Modifier.padding(top = 10.dp),
                )
                val loc = place.locationLine()
                // An empty or blank location line hides the flag and location row entirely.
                if (loc.isNotBlank()) {
                    Text(
                        text = "${flagEmoji(place.countryCode)}  $loc",
                        style = MaterialTheme.typography.titleSmall,
                        color = Color.White.copy(alpha = 0.9f),
                        modifier = Modifier.padding(top = 4.dp),
                    )
                }
                // The saver comes from the shown clip, so this line follows the cycled clip rather
                // than the main place.
                clip.addedBy?.let {
                    Text(
                        text = "Bewaard door $it",
                        style = MaterialTheme.typography.labelMedium,
                        color = Color.White.copy(alpha = 0.7f),
                        modifier = Modifier.padding(top = 4.dp),
                    )
                }
            }
        }

        // The negative offset makes the sheet overlap the bottom of the hero, so its rounded top
        // corners sit over the image; the 120 dp bottom padding leaves scroll room at the end.
        Surface(
            modifier = Modifier.fillMaxWidth().offset(y = (-28).dp),
            shape = RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp),
            color = MaterialTheme.colorScheme.background,
        ) {
            Column(
                Modifier.padding(horizontal = 20.dp).padding(top = 24.dp, bottom = 120.dp),
                verticalArrangement = Arrangement.spacedBy(18.dp),
            ) {
                // Only the analyzing and failed statuses get a card; any other status shows
                // nothing here. While analyzing, place.error, if set, replaces the default
                // explanation.
                when (place.status) {
                    STATUS_ANALYZING -> StatusCard(
                        null,
                        "We zoeken uit waar dit is",
                        place.error ?: "Claude bekijkt de video-info en controleert bronnen op het internet.",
                    )
                    // The failed card carries a button wired to onRetry; PlaceDetail passes a
                    // no-op when it has no retry callback.
                    STATUS_FAILED -> StatusCard(
                        Icons.Rounded.ErrorOutline,
                        "Dat lukte niet",
                        place.error ?: "Analyse mislukt",
                        "Opnieuw proberen" to onRetry,
                    )
                    else -> Unit
                }

                // The three tiles share the width equally through weight(1f); a tile is disabled
                // rather than hidden when its data is missing.
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                    ActionTile(Icons.Rounded.Language, "Website", place.website != null, Modifier.weight(1f)) {
                        place.website?.let { openUrl(context, it) }
                    }
                    ActionTile(Icons.Rounded.Directions, "Route", place.hasLocation(), Modifier.weight(1f)) {
                        // The click handler rechecks hasLocation before reading latitude and
                        // longitude with !!.
                        if (place.hasLocation()) openInMaps(context, place.latitude!!, place.longitude!!, place.displayName())
                    }
                    // The Video tile is always enabled; the caller's onVideo decides what it
                    // opens.
                    ActionTile(Icons.Rounded.PlayCircle, "Video", true, Modifier.weight(1f)) { onVideo() }
                }

                place.description?.let {
                    Column {
                        Text("Over deze plek", style = MaterialTheme.typography.titleLarge)
                        Text(
                            text = it,
                            style = MaterialTheme.typography.bodyLarge,
                            modifier = Modifier.padding(top = 8.dp),
                        )
                    }
                }

                place.eventPeriod?.let { period ->
                    InfoCard {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            IconBubble(Icons.Rounded.Event, MaterialTheme.colorScheme.tertiary)
                            Text(
                                text = period,
                                style = MaterialTheme.typography.titleSmall,
                                modifier = Modifier.padding(start = 12.dp),
                            )
                        }
                    }
                }

                // Each line is trimmed and stripped of leading dashes, bullets and spaces, then
                // blank lines are dropped. Example: "- Parking\n\n • Free entry" becomes
                // ["Parking", "Free entry"], and each is drawn again with its own bullet.
                val lines = place.practicalInfo
                    ?.lines()
                    ?.map { it.trim().trimStart('-', '•', ' ') }
                    ?.filter { it.isNotBlank() }
                    ?: emptyList()
                // A null or all-blank text gives an empty list and skips the whole section,
                // heading included.
                if (lines.isNotEmpty()) {
                    Column {
                        Text("Handig om te weten", style = MaterialTheme.typography.titleLarge)
                        InfoCard(modifier = Modifier.padding(top = 10.dp)) {
                            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                lines.forEach { line ->
                                    Text("• $line", style = MaterialTheme.typography.bodyMedium)
                                }
                            }
                        }
                    }
                }

                place.reasoning?.let {
                    // The reasoning text is passed to ReasoningSection together with the place,
                    // inside a card.
                    InfoCard { ReasoningSection(place, it) }
                }
            }
        }
    }
}

/**
 * Shows the analysis state in a card. A null icon means work is in progress and shows a spinner
 * instead; a given icon is tinted with the error colour. The optional action pair adds a button
 * with that label and click handler.
 */
@Composable
private fun StatusCard(
    icon: ImageVector?,
    title: String,
    text: String,
    action: Pair<String, () -> Unit>? = null,
) {
    InfoCard {
        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (icon == null) {
                    CircularProgressIndicator(modifier = Modifier.size(22.dp), strokeWidth = 2.5.dp)
                } else {
                    Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.error)
                }
                Text(title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(start = 12.dp))
            }
            Text(text, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(top = 8.dp))
            action?.let { (label, click) ->
                Button(onClick = click, shape = CircleShape, modifier = Modifier.padding(top = 12.dp)) { Text(label) }
            }
        }
    }
}

/**
 * Full-width rounded surface with 18 dp inner padding, used for every card on this page.
 */
@Composable
private fun InfoCard(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        color = MaterialTheme.colorScheme.surface,
    ) { Box(Modifier.padding(18.dp), content = { content() }) }
}

/**
 * Draws the icon in its full tint over a rounded square filled with a 14% version of the same
 * colour.
 */
@Composable
private fun IconBubble(icon: ImageVector, tint: Color) {
    Box(
        modifier = Modifier
            .size(44.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(tint.copy(alpha = 0.14f)),
        contentAlignment = Alignment.Center,
    ) { Icon(icon, contentDescription = null, tint = tint) }
}

/**
 * Draws an equal-width tile for one action. When disabled, the Surface ignores clicks and both
 * icon and label switch to the outline colour.
 */
@Composable
private fun ActionTile(
    icon: ImageVector,
    label: String,
    enabled: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    Surface(
        onClick = onClick,
        enabled = enabled,
        shape = RoundedCornerShape(22.dp),
        color = MaterialTheme.colorScheme.surface,
        modifier = modifier,
    ) {
        Column(Modifier.padding(vertical = 14.dp).fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            val active = if (enabled) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline
            Box(
                modifier = Modifier.size(42.dp).clip(CircleShape).background(active.copy(alpha = 0.12f)),
                contentAlignment = Alignment.Center,
            ) { Icon(icon, contentDescription = null, tint = active) }
            Text(
                text = label,
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.SemiBold,
                color = if (enabled) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.outline,
                modifier = Modifier.padding(top = 8.dp),
            )
        }
    }
}

/** Verbergt de systeembalken van de Activity onder deze composable zolang [immersive] waar is. */
@Composable
private fun ImmersiveWhile(immersive: Boolean) {
    val view = LocalView.current
    // Walks down the ContextWrapper layers until an Activity is found; if none is found, window is
    // null and the effect does nothing. The walk is remembered per view, so it runs once.
    val window = remember(view) {
        var ctx: Context = view.context
        while (ctx is ContextWrapper && ctx !is Activity) ctx = ctx.baseContext
        (ctx as? Activity)?.window
    }
    // Keyed on immersive, so each toggle disposes the old effect before running the new one.
    DisposableEffect(immersive, window) {
        val controller = window?.let { WindowCompat.getInsetsController(it, view) }
        val types = WindowInsetsCompat.Type.systemBars()
        if (controller != null) {
            if (immersive) {
                // With this behaviour, a swipe from the screen edge shows the bars temporarily
                // without leaving immersive mode.
                controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                controller.hide(types)
            } else {
                // Showing the bars when immersive is false also undoes a hide from an earlier run.
                controller.show(types)
            }
        }
        // Leaving composition while immersive, such as navigating away during fullscreen, shows
        // the bars again. When switching from true to false, the bars are shown both here and by
        // the new run.
        onDispose {
            if (immersive) controller?.show(types)
        }
    }
}

// Open de originele link: de opgeloste URL als die er is, anders de bron-URL.
internal fun openOriginal(context: Context, place: Place) =
    openUrl(context, place.resolvedUrl ?: place.sourceUrl)

private fun platformOf(place: Place) = Platform.detect(place.resolvedUrl ?: place.sourceUrl)

/** Opent [url] in de app die erbij hoort (ACTION_VIEW); zonder zo'n app een melding. */
internal fun openUrl(context: Context, url: String) {
    // Only ActivityNotFoundException is caught and turned into a short toast; any other exception
    // from startActivity reaches the caller.
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(context, "Geen app gevonden om dit te openen", Toast.LENGTH_SHORT).show()
    }
}

/** Opent de kaarten-app op [lat],[lon] met [label] als naam van de speld. */
internal fun openInMaps(context: Context, lat: Double, lon: Double, label: String) =
    openUrl(context, "geo:$lat,$lon?q=$lat,$lon(${Uri.encode(label)})")
