/*
 * Renders the app's home screen: a three-page horizontal pager with a floating pill navigation
 * bar, a round add button and an update banner stacked over it at the bottom. The place list from
 * PlacesViewModel is grouped once per change. The main place of each group goes to the map and
 * discover pages, and the group's clip count is looked up per place. The reveal and openTab
 * parameters let the caller scroll the pager from outside. The add button and the map page both
 * open AddLinkSheet, which passes a URL to the view model and shows the result as a toast.
 */
package com.pelbetec.app.ui

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ContentPaste
import androidx.compose.material.icons.rounded.Explore
import androidx.compose.material.icons.rounded.Group
import androidx.compose.material.icons.rounded.Link
import androidx.compose.material.icons.rounded.Map
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelbetec.app.analysis.Person
import com.pelbetec.app.data.AddResult
import com.pelbetec.app.data.grouped
import com.pelbetec.app.update.UpdateBanner
import kotlinx.coroutines.launch

/** Hoofdscherm: drie pagina's horizontaal swipebaar met een drijvende pill-navigatie. */
@Composable
fun HomeScreen(
    reveal: Long? = null,
    onRevealDone: (Long) -> Unit = {},
    onOpenPlace: (Long) -> Unit,
    onOpenSettings: () -> Unit,
    onOpenFriend: (Person) -> Unit = {},
    openTab: Int? = null,
    onTabOpened: () -> Unit = {},
    vm: PlacesViewModel = viewModel(),
    friendsVm: FriendsViewModel = viewModel(),
) {
    // Lifecycle-aware collection, so updates are only collected while the screen is at least
    // started.
    val allPlaces by vm.places.collectAsStateWithLifecycle()
    // Grouping is redone only when the list instance changes. The three values below are each
    // keyed on the previous one, so none of them is recomputed on unrelated recompositions.
    val groups = remember(allPlaces) { allPlaces.grouped() }
    val mainPlaces = remember(groups) { groups.map { it.main } }
    // Maps each group's main place id to its clip count, for example a group with three clips
    // gives main.id to 3. A place missing from the map falls back to 1 in clipCountOf.
    val clipCounts = remember(groups) { groups.associate { it.main.id to it.clips.size } }
    // The page count is fixed at 3, matching the pill items. Index 0 is the map, 1 is discover,
    // and every other index is friends.
    val pagerState = rememberPagerState(pageCount = { 3 })
    val scope = rememberCoroutineScope()
    // Bij een reveal naar de kaart springen.
    LaunchedEffect(reveal) {
        // This re-runs only when the reveal value changes. Passing the same id twice in a row does
        // not scroll again unless it was first cleared, which is presumably what onRevealDone is
        // for.
        if (reveal != null) pagerState.animateScrollToPage(0)
    }
    // Directe tab-navigatie.
    LaunchedEffect(openTab) {
        // animateScrollToPage suspends until the animation ends, so onTabOpened is called only
        // after the page has been reached. The caller has to reset openTab to null, or a later
        // request for the same tab will not restart the effect.
        if (openTab != null) {
            pagerState.animateScrollToPage(openTab)
            onTabOpened()
        }
    }
    // Captured during composition so the toast in the add callback below can use it after the
    // sheet has left the composition.
    val context = LocalContext.current
    var showAddSheet by remember { mutableStateOf(false) }

    // Ruimte die de drijvende navigatie inneemt; de systeembalk komt er per pagina bij.
    val bottomBarSpace = 92.dp

    Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        // Swiping is turned off while the map page is current, so users leave the map only through
        // the pill or onOpenList. On the other pages the pager still swipes back onto the map.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            userScrollEnabled = pagerState.currentPage != 0, // op de Kaart-pagina niet swipebaar
        ) { page ->
            when (page) {
                // bottomPadding is the 92dp reserved for the floating bar plus the live navigation
                // bar inset, for example 92 + 48 = 140dp. This keeps page content clear of the
                // overlay.
                0 -> MapPage(
                    mainPlaces = mainPlaces,
                    onOpenPlace = onOpenPlace,
                    onOpenSettings = onOpenSettings,
                    onAddByLink = { showAddSheet = true },
                    onOpenList = { scope.launch { pagerState.animateScrollToPage(1) } },
                    bottomPadding = bottomBarSpace + navBarHeight(),
                    reveal = reveal,
                    onRevealDone = onRevealDone,
                    clipCountOf = { clipCounts[it.id] ?: 1 },
                )
                1 -> DiscoverPage(
                    mainPlaces = mainPlaces,
                    onOpenPlace = onOpenPlace,
                    onOpenSettings = onOpenSettings,
                    onRetry = vm::retry,
                    onDelete = vm::delete,
                    bottomPadding = bottomBarSpace + navBarHeight(),
                    clipCountOf = { clipCounts[it.id] ?: 1 },
                )
                else -> FriendsPage(
                    vm = friendsVm,
                    onOpenPerson = onOpenFriend,
                    onOpenSettings = onOpenSettings,
                    bottomPadding = bottomBarSpace + navBarHeight(),
                )
            }
        }

        // This is drawn after the pager, so it sits on top of the pages. The 84dp bottom padding
        // lifts it above the pill row, which has 16dp padding and is drawn later, so the pill
        // stays on top where the two overlap.
        UpdateBanner(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(start = 16.dp, end = 16.dp, bottom = 84.dp),
        )

        // Drijvende navigatie + Reel toevoegen naast elkaar.
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(bottom = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // selectedIndex follows pagerState.currentPage, so the highlight also moves when the
            // user swipes. Tapping an item runs the same animated scroll as the effects above.
            SegmentedPill(
                items = listOf(
                    "Kaart" to Icons.Rounded.Map,
                    "Ontdek" to Icons.Rounded.Explore,
                    "Vrienden" to Icons.Rounded.Group,
                ),
                selectedIndex = pagerState.currentPage,
                onSelect = { scope.launch { pagerState.animateScrollToPage(it) } },
                floating = true,
            )

            // Horizontal gap between the pill and the add button.
            SpacerW(12.dp)

            // Reel-bol zonder rand, vrij zwevend op de kaart.
            Surface(
                onClick = { showAddSheet = true },
                modifier = Modifier.size(54.dp),
                shape = CircleShape,
                color = Color.Transparent,
                shadowElevation = 10.dp,
            ) {
                // The transparent Surface around this box supplies the 54dp circular hit area and
                // the shadow. The bubble itself is drawn at 34dp in the centre.
                Box(contentAlignment = Alignment.Center) {
                    AddReelBubble(size = 34.dp)
                }
            }
        }
    }

    // Toevoeg-sheet
    if (showAddSheet) {
        // The sheet exists only while showAddSheet is true. Its text state is therefore recreated,
        // and starts empty, each time it opens.
        AddLinkSheet(
            onDismiss = { showAddSheet = false },
            onAdd = { url ->
                showAddSheet = false
                vm.add(url) { res ->
                    val msg = when (res) {
                        is AddResult.Added -> "Toegevoegd. We zoeken uit waar het is…"
                        is AddResult.Duplicate -> "Deze video staat al in je collectie."
                        // NoLink is matched as an object, while the other two results are matched
                        // by type. The when is used as an expression, so every AddResult case must
                        // be covered.
                        AddResult.NoLink -> "Dat lijkt geen geldige link."
                    }
                    // Shown from the add result callback, so the sheet is already closed when the
                    // message appears.
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                }
            },
        )
    }

}

/** Hoogte van de systeembalk/gesture-area onderaan. */
@Composable
private fun navBarHeight() =
    WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()

/**
 * Shows a modal bottom sheet with a URL field, a paste button and an add button.
 * skipPartiallyExpanded makes the sheet open straight to full height. The entered text is passed
 * to onAdd unchanged, so checking whether it is a link is left to the caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AddLinkSheet(onDismiss: () -> Unit, onAdd: (String) -> Unit) {
    var text by remember { mutableStateOf("") }
    // Read when the trailing paste icon is tapped.
    val clipboard = LocalClipboardManager.current
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp),
        containerColor = MaterialTheme.colorScheme.surface,
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .padding(bottom = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Box(
                modifier = Modifier
                    .size(52.dp)
                    .clip(RoundedCornerShape(18.dp))
                    .background(MaterialTheme.colorScheme.primaryContainer),
                contentAlignment = Alignment.Center,
            ) { Icon(Icons.Rounded.Link, null, tint = MaterialTheme.colorScheme.primary) }
            Text("Video toevoegen", style = MaterialTheme.typography.headlineSmall, modifier = Modifier.padding(top = 16.dp))
            Text(
                "Plak een link van Instagram, Facebook, YouTube of TikTok. " +
                    "Sneller: tik in die app op Delen → Travel Reels.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(top = 6.dp),
            )
            // The paste icon replaces the whole field with the clipboard text. If the clipboard
            // holds no text, getText returns null and the field is left as it was.
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                placeholder = { Text("https://…") },
                singleLine = true,
                shape = RoundedCornerShape(18.dp),
                trailingIcon = {
                    IconButton(onClick = { clipboard.getText()?.text?.let { text = it } }) {
                        Icon(Icons.Rounded.ContentPaste, null)
                    }
                },
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                    unfocusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                    unfocusedBorderColor = Color.Transparent,
                ),
                modifier = Modifier.fillMaxWidth().padding(top = 20.dp),
            )
            // Enabled only when the text has a non-whitespace character. The text is not trimmed,
            // so surrounding spaces reach onAdd.
            Button(
                onClick = { onAdd(text) },
                enabled = text.isNotBlank(),
                shape = CircleShape,
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp).height(54.dp),
            ) { Text("Toevoegen", fontWeight = FontWeight.SemiBold) }
        }
    }
}
