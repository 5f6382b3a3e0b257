/*
 * Renders the friends screen from the FriendsViewModel state flow: a header, a search field next
 * to the user's own friend code, a horizontal row of people who could be added, incoming requests,
 * the friend list and sent requests. Every user action goes back to the view model through calls
 * such as search, add, accept, remove and addByCode. The page itself keeps only two pieces of
 * local state: whether the code dialog is open, and which friend is waiting for removal
 * confirmation. Avatar draws a colored initial with an optional photo on top and is reused by all
 * three card composables. shareCode builds the share text from the stored server URL and hands it
 * to the system chooser.
 */
package com.pelbetec.app.ui

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.pelbetec.app.Prefs
import com.pelbetec.app.analysis.Person
import com.pelbetec.app.analysis.TravelServer
import java.util.Locale

/**
 * Six start/end gradient pairs; Avatar picks one by the name's hash, so the same name always gets
 * the same pair wherever it is drawn.
 */
private val AvatarColors = listOf(
    listOf(Color(0xFFFF7A6B), Color(0xFFE0474C)),
    listOf(Color(0xFF8B7CFF), Color(0xFF5B45E0)),
    listOf(Color(0xFF34D399), Color(0xFF0E9F6E)),
    listOf(Color(0xFF38BDF8), Color(0xFF0369A1)),
    listOf(Color(0xFFFBBF24), Color(0xFFD97706)),
    listOf(Color(0xFFF472B6), Color(0xFFBE185D)),
)

/** Beginletter van de naam op een gradient-bol. Met een `avatar`-stempel
 *  wordt de profielfoto erop getekend (anders blijft de beginletter zien). */
@Composable
fun Avatar(name: String, size: Dp = 48.dp, id: String? = null, avatar: Long? = null) {
    // The mask clears the sign bit so the modulo is never negative. A hashCode of -5 becomes
    // 2147483643, and 2147483643 % 6 is 3. Without the mask, -5 % 6 would be -5 and the list
    // lookup would throw.
    val colors = AvatarColors[(name.hashCode() and 0x7fffffff) % AvatarColors.size]
    val context = LocalContext.current
    Box(
        modifier = Modifier
            .size(size)
            .clip(CircleShape)
            .background(Brush.linearGradient(colors)),
        contentAlignment = Alignment.Center,
    ) {
        // Falls back to "?" when the name is empty or only spaces, and " anna" gives "A". The font
        // scales with the circle, so 48.dp yields about 20.2.sp and 58.dp about 24.4.sp.
        Text(
            name.trim().take(1).uppercase().ifBlank { "?" },
            color = Color.White,
            fontSize = (size.value * 0.42f).sp,
            fontWeight = FontWeight.Bold,
        )
        // Heeft deze vriend een foto, teken die bovenop de beginletter.
        if (id != null && avatar != null) {
            // Keyed on id and the avatar stamp, so the URL is rebuilt only when either one
            // changes. A new stamp gives a new model value and so a fresh image load. The server
            // URL is read from Prefs only when this block runs, not on every recomposition.
            val url = remember(id, avatar) {
                TravelServer(Prefs.serverUrl(context))
                    .avatarUrl(id, avatar)
            }
            // Drawn after the Text in the same Box, so it sits on top of the initial and is
            // clipped to the circle by the Box's clip modifier. Crop fills the circle without
            // stretching the photo.
            AsyncImage(
                model = url,
                contentDescription = name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
    }
}

/** Foto-bewuste avatar voor een [Person]-rij (doorgeeft de userId + avatar-stempel). */
@Composable
fun Avatar(person: Person, size: Dp = 48.dp) =
    Avatar(name = person.name, size = size, id = person.id, avatar = person.avatar)

// ----------------------------------------------------------------- pagina --

@Composable
fun FriendsPage(
    vm: FriendsViewModel,
    onOpenPerson: (Person) -> Unit,
    onOpenSettings: () -> Unit,
    bottomPadding: Dp,
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so the
    // page recomposes from state updates only while it is visible.
    val state by vm.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // showCode opens CodeDialog. toRemove holds the friend whose removal still has to be
    // confirmed, and null means no confirmation dialog is shown.
    var showCode by remember { mutableStateOf(false) }
    var toRemove by remember { mutableStateOf<Person?>(null) }

    // Keyed on Unit, so this runs once each time the page enters composition. The empty search
    // call fills the candidate row before the user types anything.
    LaunchedEffect(Unit) {
        vm.load()
        vm.search("") // toon meteen de mensen die je zou kunnen toevoegen
    }
    // Re-runs whenever state.message changes. A non-null message is shown as a short toast, then
    // vm.clearMessage is called.
    LaunchedEffect(state.message) {
        state.message?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            vm.clearMessage()
        }
    }

    val overview = state.overview
    // Empty while the overview is null, so before the first load nobody is excluded from the
    // candidates as an existing friend.
    val friendIds = overview?.friends?.map { it.id }?.toSet().orEmpty()
    // Kandidaten = gevonden mensen die nog geen vriend zijn en ook geen binnenkomend
    // verzoek hebben (die staan apart als "wil jouw vriend zijn").
    val candidates = state.people.filter { it.id !in friendIds && it.relation != "incoming" }

    // The caller's bottomPadding is added to 16.dp so the last rows can scroll clear of whatever
    // the caller draws below this list.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        contentPadding = PaddingValues(bottom = 16.dp + bottomPadding),
    ) {
        // --- Koptekst + instellingen ---
        item {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 20.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        "Vrienden",
                        style = MaterialTheme.typography.headlineLarge,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        "zoek vrienden of maak je profiel aan",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                IconButton(onClick = onOpenSettings) { GearIcon() }
            }
        }

        // --- Zoekveld + eigen code (tik om een code in te voeren, of deel hem) ---
        item {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                OutlinedTextField(
                    value = state.query,
                    onValueChange = { vm.search(it) },
                    modifier = Modifier.weight(1f),
                    placeholder = { Text("Zoek op naam…") },
                    leadingIcon = { SearchIcon() },
                    singleLine = true,
                    shape = RoundedCornerShape(18.dp),
                )
                // The code chip and share button appear only once the overview carries a code.
                // Tapping the chip opens CodeDialog for entering someone else's code; it does not
                // copy this one.
                overview?.myCode?.let { code ->
                    Spacer(Modifier.width(8.dp))
                    Surface(
                        modifier = Modifier.clickable { showCode = true },
                        shape = RoundedCornerShape(16.dp),
                        color = MaterialTheme.colorScheme.surface,
                    ) {
                        Column(
                            modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Text("JOUW CODE", style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant, letterSpacing = 1.sp)
                            Text(code, style = MaterialTheme.typography.titleMedium,
                                fontFamily = FontFamily.Monospace, fontWeight = FontWeight.Bold, letterSpacing = 2.sp)
                        }
                    }
                    // shareCode takes a nullable code and returns early on null, so no extra check
                    // is needed here.
                    IconButton(onClick = { shareCode(context, overview.myCode) }) {
                        Icon(Icons.Rounded.Share, contentDescription = "Code delen")
                    }
                }
            }
        }

        // --- Wie je vrienden zouden kunnen worden ---
        if (candidates.isNotEmpty()) {
            item {
                // A blank query shows the suggestion heading. Otherwise the heading repeats the
                // trimmed query, so "  Anna " reads as "Anna".
                SectionTitle(
                    if (state.query.isBlank()) "Wie je vrienden zouden kunnen worden"
                    else "Resultaten voor \"${state.query.trim()}\"",
                )
            }
            item {
                // A nested horizontal list inside a single LazyColumn item. Its keys are raw
                // person ids, which only need to be unique within this row.
                LazyRow(
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(horizontal = 20.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // busy is checked per person, so only the card with a request in flight
                    // shows the spinner.
                    items(candidates, key = { it.id }) { person ->
                        DiscoverCard(
                            person = person,
                            busy = person.id == state.busy,
                            onAdd = { vm.add(person) },
                            onCancel = { vm.remove(person, "Verzoek ingetrokken") },
                        )
                    }
                }
                // Sits in the same item below the row, adding a little space before the next
                // section.
                Spacer(Modifier.height(4.dp))
            }
        } else if (state.query.isNotBlank() && !state.searching) {
            // Shown only when a non-blank query produced no candidates and no search is running,
            // so the message does not appear while results are still on their way. A blank query
            // with no candidates shows nothing here.
            item {
                Text(
                    "Niemand gevonden met \"${state.query.trim()}\"",
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }

        // --- Wil jouw vriend zijn (verzoeken die op jou wachten) ---
        val incoming = overview?.incoming.orEmpty()
        // These rows come from the overview, not from the search results, which is why the
        // candidates leave out relation "incoming".
        if (incoming.isNotEmpty()) {
            item {
                SectionTitle("Wil jouw vriend zijn · ${incoming.size}")
            }
            // Keys get a prefix per section ("in-", "f-", "out-") because LazyColumn keys must be
            // unique across the whole list. Without the prefix, the same person id in two sections
            // would collide.
            items(incoming, key = { "in-${it.id}" }) { person ->
                PersonRow(
                    person = person,
                    subtitle = person.hint ?: "wil vriend zijn",
                    actions = {
                        TextButton(
                            onClick = RejectRequestAction(vm, person),
                            enabled = person.id != state.busy,
                        ) { Text("Weiger") }
                        Button(
                            onClick = { vm.accept(person) },
                            enabled = person.id != state.busy,
                            shape = CircleShape,
                        ) { Text("Accepteer") }
                    },
                )
            }
        }

        // --- Vrienden ---
        val friends = overview?.friends.orEmpty()
        item { SectionTitle("Vrienden · ${friends.size}") }
        when {
            // The spinner shows only while there is no overview yet and loading is on. Once an
            // overview exists, its list is drawn even if loading is true. A null overview with
            // loading false falls through to the empty-state text.
            overview == null && state.loading ->
                item { Box(Modifier.fillMaxWidth().padding(24.dp), Alignment.Center) { CircularProgressIndicator() } }
            friends.isEmpty() ->
                item {
                    Text(
                        "Nog geen vrienden. Voeg toe met een code of vertel je vrienden dat ze je vinden " +
                            "op je locatie.",
                        modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            else ->
                items(friends, key = { "f-${it.id}" }) { person ->
                    FriendCard(
                        person = person,
                        onOpen = { onOpenPerson(person) },
                        onRemove = { toRemove = person },
                    )
                }
        }

        // --- Uitgaand verzoek ---
        val outgoing = overview?.outgoing.orEmpty()
        // Cancelling a sent request here uses the same vm.remove call and message as the Verstuurd
        // button on a DiscoverCard.
        if (outgoing.isNotEmpty()) {
            item { SectionTitle("Verzonden verzoeken · ${outgoing.size}") }
            items(outgoing, key = { "out-${it.id}" }) { person ->
                PersonRow(
                    person = person,
                    subtitle = "wacht op bevestiging",
                    actions = {
                        TextButton(onClick = { vm.remove(person, "Verzoek ingetrokken") }) { Text("Annuleer") }
                    },
                )
            }
        }
    }

    // CodeDialog leaves composition when showCode turns false, so its remembered input starts
    // empty each time it opens. Submitting closes the dialog right after calling addByCode.
    if (showCode) {
        CodeDialog(
            onDismiss = { showCode = false },
            onSubmit = { code ->
                vm.addByCode(code)
                showCode = false
            },
        )
    }
    // FriendCard's menu only sets toRemove; vm.remove runs solely from this confirm button. Every
    // button and the outside-tap dismiss clear toRemove, which closes the dialog.
    toRemove?.let { person ->
        AlertDialog(
            onDismissRequest = { toRemove = null },
            confirmButton = {
                TextButton(onClick = {
                    vm.remove(person, "${person.name} is geen vriend meer")
                    toRemove = null
                }) { Text("Verwijderen") }
            },
            dismissButton = { TextButton(onClick = { toRemove = null }) { Text("Annuleer") } },
            title = { Text("${person.name} verwijderen?") },
            text = { Text("Jullie delen geen plekken meer. Dit kun je altijd opnieuw regelen.") },
            shape = RoundedCornerShape(28.dp),
        )
    }
}

// --------------------------------------------------------------- kaartjes --

@Composable
internal fun DiscoverCard(person: Person, busy: Boolean, onAdd: () -> Unit, onCancel: () -> Unit) {
    // A fixed card size keeps every card in the row the same height, whatever the length of the
    // name or hint.
    Surface(
        modifier = Modifier.size(width = 150.dp, height = 184.dp),
        shape = RoundedCornerShape(24.dp),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Column(
            modifier = Modifier.padding(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Avatar(person, 58.dp)
            Text(person.name, style = MaterialTheme.typography.titleSmall,
                maxLines = 1, overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = 10.dp))
            // A single space stands in for a missing hint so this line keeps its height and the
            // action stays aligned across cards.
            Text(
                person.hint ?: " ",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
                maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
            // The weighted empty Box takes all the remaining height and pushes the action to the
            // bottom of the card.
            Box(Modifier.weight(1f))
            // Branch order matters. busy is checked first, so a request in flight replaces any
            // button with a spinner regardless of relation. The else branch covers every relation
            // other than "outgoing" and "friends".
            when {
                busy -> CircularProgressIndicator(modifier = Modifier.size(22.dp), strokeWidth = 2.dp)
                // A sent request shows "Verstuurd", and tapping it calls onCancel to withdraw the
                // request.
                person.relation == "outgoing" ->
                    TextButton(onClick = onCancel, modifier = Modifier.height(36.dp)) { Text("Verstuurd") }
                person.relation == "friends" ->
                    Text("Vrienden ✓", style = MaterialTheme.typography.labelLarge,
                        color = MaterialTheme.colorScheme.tertiary)
                else ->
                    FilledTonalButton(onClick = onAdd, modifier = Modifier.height(36.dp),
                        shape = CircleShape) { Text("+ Toevoegen") }
            }
        }
    }
}

@Composable
internal fun PersonRow(person: Person, subtitle: String, actions: @Composable () -> Unit) {
    // A shared row layout for incoming and sent requests; the caller supplies the subtitle and the
    // buttons through the actions slot.
    Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 5.dp),
        shape = RoundedCornerShape(22.dp),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Avatar(person, 46.dp)
            Column(modifier = Modifier.weight(1f).padding(horizontal = 12.dp),
                horizontalAlignment = Alignment.Start) {
                Text(person.name, style = MaterialTheme.typography.titleSmall,
                    maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(subtitle, style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // Called inside the Row after the weighted Column, so the actions keep their natural
            // width at the right end while the name column shrinks.
            actions()
        }
    }
}

@Composable
internal fun FriendCard(person: Person, onOpen: () -> Unit, onRemove: () -> Unit) {
    // The open flag is kept separately for each card, so opening one friend's menu leaves the
    // others closed.
    var menu by remember { mutableStateOf(false) }
    Surface(
        onClick = onOpen,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 6.dp),
        shape = RoundedCornerShape(26.dp),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Avatar(person, 56.dp)
            Column(
                modifier = Modifier.weight(1f).padding(horizontal = 14.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(person.name, style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // A count of 1 gives "1 plek"; any other count, including 0, gives for example "0
                // plekken" or "3 plekken".
                Text(
                    "${person.placeCount} ${if (person.placeCount == 1) "plek" else "plekken"}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                // Hidden when the count is zero or below, so only an actual overlap gets a line.
                if (person.commonCount > 0) {
                    Text(
                        "⭐ ${person.commonCount} gemeen met jou",
                        color = Color(0xFFE6A700),
                        style = MaterialTheme.typography.labelMedium,
                        modifier = Modifier.padding(top = 2.dp),
                    )
                }
            }
            // Wrapping the icon and menu in one Box anchors the DropdownMenu to the icon button's
            // position.
            Box(contentAlignment = Alignment.TopStart) {
                IconButton(onClick = { menu = true }) { MenuIcon() }
                DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                    // Closes the menu before calling onRemove, which on FriendsPage only opens the
                    // confirmation dialog.
                    DropdownMenuItem(text = { Text("Verwijder vriend") }, onClick = {
                        menu = false; onRemove()
                    })
                }
            }
            Icon(Icons.AutoMirrored.Rounded.KeyboardArrowRight, contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

// ------------------------------------------------------------ helper-dialogen --

@Composable
private fun CodeDialog(onDismiss: () -> Unit, onSubmit: (String) -> Unit) {
    var code by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onSubmit(code) }, enabled = code.length == 6) { Text("Voeg toe") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Annuleer") } },
        title = { Text("Vriendcode invoeren") },
        text = {
            Column(horizontalAlignment = Alignment.Start) {
                Text(
                    "Je vriend vindt de code in Travel Reels onder Vrienden.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // Each edit is normalized before it is stored: "ab-12c3d" becomes "AB-12C3D", then
                // "AB12C3D" after the filter, then "AB12C3" after take(6). The confirm button is
                // enabled only at exactly six characters, and take(6) makes six the maximum.
                OutlinedTextField(
                    value = code,
                    onValueChange = { v -> code = v.uppercase().filter { it.isLetterOrDigit() }.take(6) },
                    modifier = Modifier.padding(top = 14.dp),
                    textStyle = MaterialTheme.typography.headlineSmall.copy(
                        fontFamily = FontFamily.Monospace, letterSpacing = 6.sp),
                    placeholder = { Text("ABC123") },
                    keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters),
                    singleLine = true,
                    shape = RoundedCornerShape(16.dp),
                )
            }
        },
        shape = RoundedCornerShape(28.dp),
    )
}

/** Deel de eigen vriendcode via de systeemshare (met uitnodigingslink alleen op
 *  https-servers; anders alleen de code). */
internal fun shareCode(context: Context, code: String?) {
    // Without a code there is nothing to share, so no chooser is opened.
    if (code == null) return
    // Removing the trailing slash keeps the invite link from getting a double slash before "/app".
    val server = Prefs.serverUrl(context).trimEnd('/')
    val text = if (server.startsWith("https://")) {
        "Voeg me toe op Travel Reels! Download de app en word meteen mijn vriend: " +
            "$server/app?invite=$code\n\nHeb je de app al? Mijn vriendcode is $code"
    } else {
        "Voeg me toe op Travel Reels! Mijn vriendcode is $code"
    }
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity. createChooser
    // always shows the app picker instead of a remembered default.
    context.startActivity(Intent.createChooser(intent, "Code delen").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
