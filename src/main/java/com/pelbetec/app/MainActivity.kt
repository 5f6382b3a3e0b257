/*
 * The activity turns incoming intents (login links, invite links and notification taps) into
 * Compose state fields. It then picks a root screen from the live account: login, name choice,
 * tutorial or the main navigation. AppNavigation watches those fields through LaunchedEffects
 * keyed on them. Each effect pops back to home, passes a place id or tab index on, and calls a
 * callback that clears the field so a later identical request can fire again. An invite received
 * while signed out is stored in Prefs and copied into state once an account appears.
 */
package com.pelbetec.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.Crossfade
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.pelbetec.app.analysis.TravelServer
import com.pelbetec.app.ui.ChooseNameScreen
import com.pelbetec.app.ui.LoginScreen
import com.pelbetec.app.ui.TravelTheme
import com.pelbetec.app.ui.TutorialScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.net.Uri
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
import androidx.compose.runtime.saveable.rememberSaveable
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

class MainActivity : ComponentActivity() {
    /** Set when the user taps a discovery notification. */
    private val openPlace = mutableStateOf<Long?>(null)
    /** An invite code to act on while signed in. */
    private val inviteCode = mutableStateOf<String?>(null)
    /** Bumped when a notification asks to jump to Friends. */
    private val openFriends = mutableStateOf(0)
    /** Set by a tutorial push; shows the how-it-works dialog. */
    private var tutorial by mutableStateOf(false)

    /** Pull a friend invite code out of an incoming deep link, if any. */
    private fun inviteFrom(intent: Intent?): String? {
        // With no intent or no data URI there is nothing to parse.
        val uri = intent?.data ?: return null
        if (uri.getQueryParameter("code") == null && uri.pathSegments != listOf("invite")) return null
        // The query parameter takes precedence over the last path segment.
        return uri.getQueryParameter("code") ?: uri.lastPathSegment
    }

    /**
     * Registered as a field initializer so it exists before the activity starts, as the Activity
     * Result API requires. The result callback is empty, so a denial changes nothing here.
     */
    private val askNotifications = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        Notifier.ensureChannels(this)
        if (savedInstanceState == null) readIntent(intent) // not repeated on rotation
        // POST_NOTIFICATIONS is a runtime permission from API 33 on; older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED
        ) {
            askNotifications.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
        setContent {
            TravelTheme {
                // Live account from the Session.
                val account by Session.account.collectAsState()
                // An invite saved while signed out is acted on once signed in.
                LaunchedEffect(account?.id) {
                    // Runs whenever the account id changes. A blank stored invite becomes null, so
                    // nothing is set when none is pending.
                    if (account != null) Prefs.pendingInvite(this@MainActivity).ifBlank { null }?.let { inviteCode.value = it }
                }
                // Show the tutorial until it has been seen for this account
                var showTutorial by remember(account?.id) {
                    // Keyed on the account id, so signing in as another account re-reads that
                    // account's tutorialSeen flag.
                    mutableStateOf(account != null && !Session.tutorialSeen(account!!.id))
                }
                // Name choice is checked before the tutorial. A new account with nameChosen false
                // sees screen 3 first, then screen 1 once the name is set, then 2.
                val screen = when {
                    account == null -> 0
                    !account!!.nameChosen -> 3
                    showTutorial -> 1 // first time seeing this account
                    else -> 2
                }
                // The outgoing screen keeps composing during the fade while account may already be
                // null, hence the null-safe account reads below.
                Crossfade(screen, label = "root") { s ->
                    when (s) {
                        0 -> LoginScreen()
                        3 -> account?.let { ChooseNameScreen(it) }
                        1 -> TutorialScreen(name = account?.name ?: "") {
                            // Persisting the flag before hiding means the next launch for this
                            // account goes straight to screen 2.
                            account?.let { Session.setTutorialSeen(it.id, true) }
                            showTutorial = false
                        }
                        else -> AppNavigation(
                            openPlace = openPlace.value,
                            onOpenPlaceConsumed = { openPlace.value = null },
                            onReplayTutorial = { showTutorial = true },
                            inviteCode = inviteCode.value,
                            onInviteConsumed = { inviteCode.value = null; Prefs.setPendingInvite(this, "") },
                            openFriendsTick = openFriends.value,
                        )
                    }
                }
                // The dialog is independent of the chosen screen and is drawn over whichever one
                // is showing.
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

    // A new link or notification tap arriving while the app is already running.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent in step with what was just handled.
        setIntent(intent)
        readIntent(intent)
    }

    /** Handles a passwordless login link, an invite link, and a tapped discovery notification. */
    private fun readIntent(intent: Intent?) {
        // Passwordless login: pelbetec://login/<code>
        if (intent?.data?.scheme == "pelbetec" && intent.data?.host == "login") {
            val code = intent.data?.pathSegments?.firstOrNull()
            if (code != null) {
                // The network call runs on IO with exceptions captured by runCatching, and the
                // result handlers run back on the lifecycle scope. A successful login also marks
                // the tutorial as seen for that account.
                lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        runCatching { TravelServer(Prefs.serverUrl(this@MainActivity)).loginWithCode(code) }
                    }
                        .onSuccess { (tok, acc) -> Session.signIn(tok, acc); Session.setTutorialSeen(acc.id, true) }
                        .onFailure {
                            // Falls back to a fixed Dutch message when the exception has none.
                            Toast.makeText(
                                this@MainActivity,
                                it.message ?: "Inloggen mislukt", Toast.LENGTH_LONG,
                            ).show()
                        }
                }
            }
            // Clearing the data keeps a re-read of this intent from logging in twice. The return
            // means extras on a login intent are not looked at.
            intent.data = null
            return
        }
        // pelbetec://invite/<6-char-code>, or a link carrying ?code=
        if (intent?.data?.scheme == "pelbetec" && intent.data?.host == "invite") {
            // Normalizes to six letters or digits. For example, "abc-12 3" becomes "ABC-12 3",
            // filters to "ABC123" and is accepted, while "ab1" is too short and is dropped.
            val code = (inviteFrom(intent) ?: intent.data?.pathSegments?.firstOrNull())
                ?.uppercase()?.filter { it.isLetterOrDigit() }?.take(6)?.takeIf { it.length == 6 }
            if (code != null) {
                // Stored even when signed in; onInviteConsumed clears it once AppNavigation has
                // used it.
                Prefs.setPendingInvite(this, code)
                // Only act on it now if already signed in; otherwise it stays pending in Prefs.
                if (Session.token != null) inviteCode.value = code
            }
            intent.data = null // don't pick it up again on rotation
        }
        if (intent?.getStringExtra(Push.EXTRA_PUSH_TYPE) == Push.TYPE_TUTORIAL) tutorial = true
        // Sets openPlace when the push payload yields a place id.
        Push.placeIdFrom(intent)?.let { openPlace.value = it }
        if (intent?.getBooleanExtra(Notifier.EXTRA_OPEN_FRIENDS, false) == true) {
            // Incrementing, rather than setting a flag, changes the effect key in AppNavigation on
            // every tap. Removing the extra stops a re-read from bumping it again.
            openFriends.value++
            intent.removeExtra(Notifier.EXTRA_OPEN_FRIENDS)
        }
        // -1 is the "absent" default and only positive ids open a place. The matching notification
        // is cancelled and the extra removed so it is not handled twice.
        val id = intent?.getLongExtra(Notifier.EXTRA_OPEN_PLACE, -1L) ?: -1L
        if (id > 0) { openPlace.value = id; Notifier.cancel(this, id); intent?.removeExtra(Notifier.EXTRA_OPEN_PLACE) }
    }
}

/**
 * Hosts the signed-in navigation graph and turns the one-shot requests from the activity into
 * navigation and HomeScreen state.
 */
@Composable
private fun AppNavigation(
    openPlace: Long?,
    onOpenPlaceConsumed: () -> Unit,
    onReplayTutorial: () -> Unit,
    inviteCode: String? = null,
    onInviteConsumed: () -> Unit = {},
    openFriendsTick: Int = 0,
) {
    val nav = rememberNavController()
    val context = LocalContext.current
    // Push registration runs once each time AppNavigation enters composition.
    LaunchedEffect(Unit) { Push.register(context) }
    // Called outside any destination, so these view models belong to the enclosing store owner and
    // are shared by every destination below.
    val placesVm: PlacesViewModel = viewModel()
    val friendsVm: FriendsViewModel = viewModel()
    // Saveable so a pending reveal survives recreation; HomeScreen clears it through its first
    // callback.
    var reveal by rememberSaveable { mutableStateOf<Long?>(null) }
    // Tab the home screen should switch to once (2 = Friends)
    var openTab by remember { mutableStateOf<Int?>(null) }

    // onInviteConsumed sets inviteCode back to null, which restarts this effect. The null check
    // makes that second run do nothing.
    LaunchedEffect(inviteCode) {
        if (inviteCode != null) {
            friendsVm.addByCode(inviteCode)
            // Pops back to home without removing it, dropping any detail, friend or settings
            // screen on top.
            nav.popBackStack("home", inclusive = false)
            openTab = 2
            onInviteConsumed()
        }
    }
    // Each bump of openFriendsTick reloads the friends list and shows the Friends tab.
    LaunchedEffect(openFriendsTick) {
        // The initial value 0 means no request, so the first composition does nothing.
        if (openFriendsTick > 0) {
            friendsVm.load()
            nav.popBackStack("home", inclusive = false)
            openTab = 2
        }
    }
    // onOpenPlaceConsumed resets openPlace to null. A later push for the same place then changes
    // the key again and reopens it.
    LaunchedEffect(openPlace) {
        if (openPlace != null) {
            nav.popBackStack("home", inclusive = false)
            // HomeScreen receives the id through reveal; clearing openPlace afterwards lets a
            // later push for the same place change the key again.
            reveal = openPlace
            onOpenPlaceConsumed()
        }
    }

    // New screens fade in and slide from a sixth of the width; popped screens fade out and slide
    // back the same distance.
    NavHost(
        navController = nav,
        startDestination = "home",
        enterTransition = { fadeIn(tween(260)) + slideInHorizontally(tween(320)) { it / 6 } },
        exitTransition = { fadeOut(tween(200)) },
        popEnterTransition = { fadeIn(tween(260)) },
        popExitTransition = { fadeOut(tween(200)) + slideOutHorizontally(tween(280)) { it / 6 } },
    ) {
        // The friend name is URI-encoded into the route so spaces or slashes in it cannot break
        // route matching.
        composable("home") {
            HomeScreen(
                reveal,
                { id ->
                    reveal = null
                    // launchSingleTop keeps a second copy of the same detail route from stacking
                    // on top.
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
            // A missing id argument falls back to 0.
            DetailScreen(id, { nav.popBackStack() }, placesVm)
        }
        composable("friend/{fid}/{name}") { entry ->
            val fid = entry.arguments?.getString("fid") ?: ""
            val places by placesVm.places.collectAsState()
            val name = entry.arguments?.getString("name") ?: ""
            // Recomputed only when places changes, giving the main entry of each group.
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
            // maps is keyed by friend id; a friend not yet loaded gives null and so no group.
            val ui = maps[fid]
            // Finds the group containing the clip with this id, whether that clip is the group's
            // main entry or not.
            val group = remember(ui, id) {
                (ui?.places ?: emptyList()).grouped().firstOrNull { g -> g.clips.any { it.id == id } }
            }
            // The effect pops once; recompositions while the pop runs do not pop again.
            if (group == null) {
                // The friend's place is gone; leave the screen
                LaunchedEffect(Unit) { nav.popBackStack() }
            } else {
                // Already saved is true if the place id is in commonIds, or if it has a server id
                // that is in saved (&& binds before ||). Busy is true while saving equals that
                // server id.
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
            // The tutorial callback goes to the activity, which sets showTutorial and swaps the
            // root screen back to the tutorial.
            SettingsScreen({ nav.popBackStack() }, onReplayTutorial)
        }
    }
}
