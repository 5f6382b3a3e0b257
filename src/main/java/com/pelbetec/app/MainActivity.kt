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

class MainActivity : ComponentActivity() {
    /** Set when the user taps a discovery notification. */
    private val openPlace = mutableStateOf<Long?>(null)
    /** An invite code to act on while signed in. */
    private val inviteCode = mutableStateOf<String?>(null)
    /** Bumped when a notification asks to jump to Friends. */
    private val openFriends = mutableStateOf(0)

    /**
     * The result is ignored; a refusal only means no notifications are shown.
     */
    private val askNotifications = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        Notifier.ensureChannels(this)
        if (savedInstanceState == null) readIntent(intent) // not repeated on rotation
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
                // Show the tutorial until it has been seen for this account
                var showTutorial by remember(account?.id) {
                    // Keyed on the account id, so switching accounts re-reads the seen flag; with
                    // no account it starts false.
                    mutableStateOf(account != null && !Session.tutorialSeen(account!!.id))
                }
                // Order matters: choosing a name comes before the tutorial, and the tutorial
                // before the main app.
                val screen = when {
                    account == null -> 0
                    !account!!.nameChosen -> 3
                    showTutorial -> 1 // first time seeing this account
                    else -> 2
                }
                Crossfade(screen, label = "root") { s ->
                    when (s) {
                        0 -> LoginScreen()
                        3 -> account?.let { ChooseNameScreen(it) }
                        1 -> TutorialScreen(name = account?.name ?: "") {
                            account?.let { Session.setTutorialSeen(it.id, true) }
                            showTutorial = false
                        }
                        else -> AppNavigation(
                            openPlace = openPlace.value,
                            onOpenPlaceConsumed = { openPlace.value = null },
                            onReplayTutorial = { showTutorial = true },
                            inviteCode = inviteCode.value,
                            onInviteConsumed = { inviteCode.value = null },
                            openFriendsTick = openFriends.value,
                        )
                    }
                }
            }
        }
    }

    // A new link or notification tap arriving while the app is already running.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        readIntent(intent)
    }

    /** Handles a passwordless login link, an invite link, and a tapped discovery notification. */
    private fun readIntent(intent: Intent?) {
        // Passwordless login: pelbetec://login/<code>
        if (intent?.data?.scheme == "pelbetec" && intent.data?.host == "login") {
            val code = intent.data?.pathSegments?.firstOrNull()
            if (code != null) {
                lifecycleScope.launch {
                    val r = withContext(Dispatchers.IO) {
                        // The network call runs on IO, and any exception becomes a failed Result
                        // shown as a toast.
                        runCatching { TravelServer(Prefs.serverUrl(this@MainActivity)).loginWithCode(code) }
                    }
                    r
                        .onSuccess { (tok, acc) -> Session.signIn(tok, acc); Session.setTutorialSeen(acc.id, true) }
                        .onFailure {
                            Toast.makeText(
                                this@MainActivity,
                                it.message ?: "Inloggen mislukt", Toast.LENGTH_LONG,
                            ).show()
                        }
                }
            }
            // Clearing the data means this login code is acted on only once, even if this same
            // intent is read again.
            intent.data = null
            return
        }
        // pelbetec://invite/<6-char-code>
        if (intent?.data?.scheme == "pelbetec" && intent.data?.host == "invite") {
            // Normalised to six uppercase letters or digits, e.g. "ab-12cd9" becomes "AB12CD";
            // "ab-12c" leaves five characters and is dropped.
            val code = intent.data?.pathSegments?.firstOrNull()
                ?.uppercase()?.filter { it.isLetterOrDigit() }?.take(6)?.takeIf { it.length == 6 }
            if (code != null) {
                // Saved even when signed out, so the invite can be acted on after login.
                Prefs.setPendingInvite(this, code)
                // Only act on it now if already signed in; otherwise it stays pending in Prefs.
                if (Session.token != null) inviteCode.value = code
            }
            intent.data = null // don't pick it up again on rotation
        }
        if (intent?.getBooleanExtra("open_friends", false) == true) {
            // A counter rather than a flag, so every request is a new value, even a repeated tap.
            openFriends.value++
            intent.removeExtra("open_friends")
        }
        // -1 means no extra; only positive ids open a place, and that place's notification is
        // cancelled.
        val id = intent?.getLongExtra("open_place", -1L) ?: -1L
        if (id > 0) { openPlace.value = id; Notifier.cancel(this, id); intent?.removeExtra("open_place") }
    }
}
