/*
 * Shows one friend's visited places as pins on a map, and can also add the user's own ready places
 * on top. The friend's data comes from the `maps` state in `FriendsViewModel` under `friendId`,
 * and loading is started once per `friendId`. The friend's and the user's places are merged into
 * one marker list. The set of friend ids then decides both which open callback a tap uses and
 * which colour a pin gets. `showMine` is the only local state; it drives the marker list, the pin
 * colours and the legend.
 */
package com.pelbetec.app.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Layers
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelbetec.app.data.Place
import com.pelbetec.app.data.STATUS_READY
import com.pelbetec.app.data.grouped
import com.pelbetec.app.data.hasLocation

val FriendColor = Color(0xFF7C5CFF) // pin kleur van de vriend
val MineColor = Coral               // pin kleur van de gebruiker zelf

/**
 * De kaart van een vriend. Standaard toont deze alléén plekken waar je vriend geweest is.
 * Een toggle vouwt de eigen kaart erbij: dan verschillen jullie pins in kleur.
 */
@Composable
fun FriendMapScreen(
    friendId: String,
    friendName: String,
    vm: FriendsViewModel,
    myPlaces: List<Place>,
    onBack: () -> Unit,
    onOpenFriendPlace: (Long) -> Unit,
    onOpenMine: (Long) -> Unit
) {
    val maps by vm.maps.collectAsStateWithLifecycle()
    val ui = maps[friendId]

    // Toggle: standaard UIT. Overleeft draaien van het scherm.
    var showMine by rememberSaveable { mutableStateOf(false) }
    // Keyed on `friendId`, so `loadMap` runs on first composition and again only when another
    // friend is shown. Recomposition and toggling do not re-run it.
    LaunchedEffect(friendId) { vm.loadMap(friendId) }

    // `ui` is null until the map for this friend is loaded, so the list is empty at first. Only
    // each group's `main` entry that has a location becomes a pin; the list is recomputed only
    // when `ui` changes.
    val friendPlaces = remember(ui) {
        ui?.places.orEmpty().grouped().map { it.main }.filter { it.hasLocation() }
    }
    // Only the user's places with `STATUS_READY` and a location are added, so other statuses never
    // appear as pins.
    val myReadyPlaces = remember(myPlaces) {
        myPlaces.filter { it.status == STATUS_READY && it.hasLocation() }
    }

    // The friend's places come first in the combined list. With the toggle off, the user's places
    // are left out completely, not merely hidden.
    val markers = if (showMine) friendPlaces + myReadyPlaces else friendPlaces
    // Tap routing and pin colour both go by membership in this set. Any marker whose id is in it
    // counts as the friend's, including one that came from `myReadyPlaces` with the same id.
    val friendIds = remember(friendPlaces) { friendPlaces.map { it.id }.toSet() }

    // Falls back to the passed-in `friendName` while `ui` is still null, so the header has a name
    // during loading.
    val name = ui?.friend?.name ?: friendName
    val commonCount = ui?.commonIds?.size ?: 0

    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        // Markers, a null second argument, the tap handler and `pinStyle` are passed in that
        // order.
        TravelMap(
            markers,
            null,
            { id ->
                if (id in friendIds) onOpenFriendPlace(id) else onOpenMine(id)
            },
            // Pin kleur verraadt wie wat heeft bezocht.
            pinStyle = { place ->
                val isFriend = place.id in friendIds
                val sharedWithFriend = if (isFriend) {
                    // `sharedWithFriend` is false both when `ui` is null and when the id is not in
                    // `commonIds`, because of the `== true` comparison.
                    ui?.commonIds?.contains(place.id) == true
                } else {
                    // Mijn eigen plek die de vriend ook bezocht heeft: vergelijk op serverId.
                    place.serverId != null && ui?.myCommonServerIds?.contains(place.serverId) == true
                }
                PinStyle(
                    when {
                        // -1 as an ARGB int has every bit set, which is opaque white. With the
                        // toggle off, every marker is a friend place, so all pins get this value.
                        !showMine -> -1 // wit, zoals alleen-vrienden modus
                        isFriend -> FriendColor.toArgbInt()
                        else -> MineColor.toArgbInt()
                    },
                    sharedWithFriend
                )
            }
        )

        // Bovenkant verzachten.
        Box(
            Modifier.fillMaxWidth().height(150.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(MaterialTheme.colorScheme.background.copy(alpha = 0.85f), Color.Transparent)
                    )
                )
        )

        // The header counts only the friend's pins and the common ids, even when the user's pins
        // are also on the map.
        Row(
            Modifier.statusBarsPadding().padding(horizontal = 16.dp, vertical = 8.dp).fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            CircleButton(Icons.AutoMirrored.Rounded.ArrowBack, "Terug", onBack)
            SpacerW(10.dp)
            GlassSurface(Modifier.weight(1f), shape = CircleShape) {
                Column(Modifier.padding(horizontal = 16.dp, vertical = 9.dp)) {
                    Text("Kaart van $name", fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Text(
                        "${friendPlaces.size} plekken • $commonCount gemeenschappelijk",
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        }

        // Laden of leeg.
        if (ui == null) {
            // The spinner is tied only to `ui` being null, not to `myPlaces`.
            CircularProgressIndicator(Modifier.align(Alignment.Center))
        } else if (friendPlaces.isEmpty()) {
            // Shown whenever the loaded friend has no located places, even if the toggle has the
            // user's own pins on the map.
            GlassSurface(Modifier.align(Alignment.Center).padding(32.dp), shape = RoundedCornerShape(28.dp)) {
                Text(
                    "$name heeft nog geen plekken op de kaart.",
                    modifier = Modifier.padding(20.dp),
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }

        // Toggle-kaart onderaan, boven de navigatiebalk.
        Column(
            Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(16.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Legenda verschijnt alleen als jouw kaart erbij staat.
            AnimatedVisibility(visible = showMine) {
                // Placed in the same bottom column as the toggle card, so it appears just above
                // the card and pushes nothing else.
                GlassSurface(shape = CircleShape) {
                    Row(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                        Legend(FriendColor, name)
                        SpacerW(14.dp)
                        Legend(MineColor, "Jij")
                    }
                }
            }

            // Tapping anywhere on the card flips `showMine`, the same state the switch below sets.
            // Both controls therefore stay in sync.
            GlassSurface(shape = RoundedCornerShape(24.dp), onClick = { showMine = !showMine }) {
                Row(Modifier.padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        Modifier.size(40.dp).clip(RoundedCornerShape(14.dp))
                            .background(MaterialTheme.colorScheme.primaryContainer),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(Icons.Rounded.Layers, null, tint = MaterialTheme.colorScheme.primary)
                    }
                    Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                        Text("Mijn kaart erbij", style = MaterialTheme.typography.titleSmall)
                        Text(
                            "Vergelijk jouw plekken met die van $name",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    // The switch writes the new value directly, while the card click negates the
                    // current one. Either way, `showMine` ends up equal to what the switch shows.
                    Switch(
                        checked = showMine,
                        onCheckedChange = { showMine = it },
                        colors = SwitchDefaults.colors(checkedTrackColor = MaterialTheme.colorScheme.primary)
                    )
                }
            }
        }
    }
}

/**
 * Draws a legend entry: a 14 dp circle clipped to a ring by a 3 dp border in the pin colour,
 * followed by the label. The label is cut to one line with an ellipsis, so a long friend name
 * cannot push the "Jij" entry out of the row.
 */
@Composable
private fun Legend(color: Color, label: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(
            Modifier.size(14.dp).clip(CircleShape).border(3.dp, color, CircleShape)
        )
        Text(
            label,
            Modifier.padding(start = 6.dp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.labelLarge
        )
    }
}

// Compose Color -> ARGB-int.
private fun Color.toArgbInt(): Int {
    // Each channel is a float from 0 to 1, scaled to 0–255. `toInt` truncates instead of rounding,
    // so 0.5 becomes 127 and 1.0 becomes 255. `argb` then packs alpha into the top byte, followed
    // by red, green and blue.
    val a = (alpha * 255).toInt()
    val r = (red * 255).toInt()
    val g = (green * 255).toInt()
    val b = (blue * 255).toInt()
    return android.graphics.Color.argb(a, r, g, b)
}
