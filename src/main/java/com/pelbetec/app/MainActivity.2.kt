package com.pelbetec.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.pelbetec.app.data.grouped
import com.pelbetec.app.push.Push
import com.pelbetec.app.ui.DetailScreen
import com.pelbetec.app.ui.FriendMapScreen
import com.pelbetec.app.ui.FriendsViewModel
import com.pelbetec.app.ui.HomeScreen
import com.pelbetec.app.ui.PlaceDetail
import com.pelbetec.app.ui.PlacesViewModel
import com.pelbetec.app.ui.SaveAction
import com.pelbetec.app.ui.SettingsScreen
import com.pelbetec.app.ui.theme.PelbeTecTheme

class MainActivity : ComponentActivity() {

    /** Pull a friend invite code out of an incoming deep link, if any. */
    private fun inviteFrom(i: Intent?): String? {
        val e = i?.data ?: return null
        // The link counts only if it has a code query parameter or its path is exactly the single
        // segment "invite"; the code parameter wins over the path segment.
        if (e.getQueryParameter("code") == null && e.pathSegments != listOf("invite")) return null
        return e.getQueryParameter("code") ?: e.lastPathSegment
    }

    private var pendingPlace by mutableStateOf<Long?>(null)
    private var tutorial by mutableStateOf(false)
    private var invite by mutableStateOf<String?>(null)
    /**
     * A counter, not a flag. Each increment gives a new key to LaunchedEffect(openFriends), so the
     * Friends tab opens again on every request. Zero means nothing was asked yet.
     */
    private var openFriends by mutableStateOf(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pendingPlace = Push.placeIdFrom(intent)
        tutorial = intent?.getStringExtra(Push.EXTRA_PUSH_TYPE) == Push.TYPE_TUTORIAL
        invite = inviteFrom(intent)
        setContent {
            PelbeTecTheme {
                AppNavigation(
                    openPlace = pendingPlace,
                    onOpened = { pendingPlace = null },
                    onShowTutorial = { tutorial = true },
                    invite = invite,
                    onInviteHandled = {
                        invite = null
                        openFriends++ // switch to the Friends tab once to show the new friend
                    },
                    openFriends = openFriends,
                )
                if (tutorial) {
                    AlertDialog(
                        onDismissRequest = { tutorial = false },
                        confirmButton = {
                            TextButton(onClick = { tutorial = false }) { Text("Got it") }
                        },
                        title = { Text("How Travel Reels works") },
                        text = {
                            Text(
                                "The map shows only places you've actually walked to. " +
                                    "Lock a reel in a spot, then visit within 1,000 feet and it unlocks — " +
                                    "share your location to detect that. Tap any yellow pin to open the reel.",
                            )
                        },
                    )
                }
            }
        }
    }

    /** Alert notifications arrive here (singleTop) when the app is already in the foreground. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Makes getIntent() return this intent from now on, not the one that launched the
        // activity.
        setIntent(intent)
        // A push without a place id leaves an earlier pending place in place rather than clearing
        // it.
        Push.placeIdFrom(intent)?.let { pendingPlace = it }
        inviteFrom(intent)?.let { invite = it }
    }
}

@Composable
private fun AppNavigation(
    openPlace: Long?,
    onOpened: () -> Unit,
    onShowTutorial: () -> Unit,
    invite: String? = null,
    onInviteHandled: () -> Unit = {},
    openFriends: Int = 0,
) {
    val nav = rememberNavController()
    val context = LocalContext.current
    LaunchedEffect(Unit) { Push.register(context) }
    val placesVm: PlacesViewModel = viewModel()
    val friendsVm: FriendsViewModel = viewModel()
    // Saved across configuration changes, so a revealed place survives rotation until HomeScreen
    // navigates away from it.
    var reveal by rememberSaveable { mutableStateOf<Long?>(null) }
    // Tab the home screen should switch to once (2 = Friends)
    var openTab by remember { mutableStateOf<Int?>(null) }

    // onInviteHandled sets invite back to null, which restarts this effect. The null check makes
    // that second run do nothing.
    LaunchedEffect(invite) {
        if (invite != null) {
            friendsVm.addByCode(invite)
            // Pops to "home" but keeps it, so HomeScreen is on screen to act on openTab.
            nav.popBackStack("home", inclusive = false)
            openTab = 2
            onInviteHandled()
        }
    }
    // This also runs after every handled invite, because onInviteHandled increments openFriends.
    // The friends list is then reloaded after addByCode has been started.
    LaunchedEffect(openFriends) {
        if (openFriends > 0) {
            friendsVm.load()
            nav.popBackStack("home", inclusive = false)
            openTab = 2
        }
    }
    // onOpened resets pendingPlace to null. A later push for the same place then changes the key
    // again and reopens it.
    LaunchedEffect(openPlace) {
        if (openPlace != null) {
            nav.popBackStack("home", inclusive = false)
            reveal = openPlace
            onOpened()
        }
    }

    NavHost(
        navController = nav,
        startDestination = "home",
        enterTransition = { fadeIn(tween(260)) + slideInHorizontally(tween(320)) { it / 6 } },
        exitTransition = { fadeOut(tween(200)) },
        popEnterTransition = { fadeIn(tween(260)) },
        popExitTransition = { fadeOut(tween(200)) + slideOutHorizontally(tween(280)) { it / 6 } },
    ) {
        composable("home") {
            HomeScreen(
                reveal,
                { id ->
                    reveal = null
                    // launchSingleTop stops a second copy of the same place screen being stacked
                    // if this fires twice.
                    nav.navigate("place/$id") { launchSingleTop = true }
                },
                { id -> nav.navigate("place/$id") },
                { nav.navigate("settings") },
                { p -> nav.navigate("friend/${p.id}/${Uri.encode(p.name)}") },
                openTab,
                { openTab = null },
                placesVm,
                friendsVm,
            )
        }
        composable(
            "place/{id}",
            arguments = listOf(navArgument("id") { type = NavType.LongType }),
        ) { entry ->
            val id = entry.arguments?.getLong("id") ?: 0L
            DetailScreen(id, { nav.popBackStack() }, placesVm)
        }
        composable("friend/{fid}/{name}") { entry ->
            val fid = entry.arguments?.getString("fid") ?: ""
            val places by placesVm.places.collectAsState()
            val name = entry.arguments?.getString("name") ?: ""
            val mine = remember(places) { places.grouped().map { it.main } }
            FriendMapScreen(
                fid,
                name,
                friendsVm,
                mine,
                { nav.popBackStack() },
                { id -> nav.navigate("friendplace/$fid/$id") },
                { id -> nav.navigate("place/$id") },
            )
        }
        composable(
            "friendplace/{fid}/{id}",
            arguments = listOf(navArgument("id") { type = NavType.LongType }),
        ) { entry ->
            val fid = entry.arguments?.getString("fid") ?: ""
            val id = entry.arguments?.getLong("id") ?: 0L
            val maps by friendsVm.maps.collectAsState()
            val saved by friendsVm.saved.collectAsState()
            val saving by friendsVm.saving.collectAsState()
            // This is null until the friend's map is loaded, which makes group null too and leaves
            // the screen.
            val ui = maps[fid]
            val group = remember(ui, id) {
                (ui?.places ?: emptyList()).grouped().firstOrNull { g -> g.clips.any { it.id == id } }
            }
            if (group == null) {
                // The friend's place is gone; leave the screen
                LaunchedEffect(Unit) { nav.popBackStack() }
            } else {
                val serverId = group.main.serverId
                PlaceDetail(
                    group.main,
                    group.clips,
                    { nav.popBackStack() },
                    saveAction = SaveAction(
                        ui!!.commonIds.contains(group.main.id) || serverId != null && saved.contains(serverId),
                        saving == serverId,
                        { friendsVm.save(group.main) },
                    ),
                )
            }
        }
        composable("settings") {
            SettingsScreen({ nav.popBackStack() }, onShowTutorial)
        }
    }
}
