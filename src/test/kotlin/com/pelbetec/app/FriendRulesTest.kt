/*
 * Tests the messages FriendsViewModel shows for friend requests against the HomeLab rule's server,
 * and the range of FriendsViewModel.fakeId. The message helper runs an action, then idles the
 * Robolectric main looper and polls the view model's state until a message appears. It clears each
 * message so the next call starts with none.
 */
package com.pelbetec.app

import android.app.Application
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelbetec.app.ui.FriendsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Rules under J14-J16: what a friend request's outcome says, and the fake ids of friends' places. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1400dp")
class FriendRulesTest {
    @get:Rule val lab = HomeLab(signedIn = true)

    /** Runs [action] on [vm] and returns the message it ends with. */
    private fun message(vm: FriendsViewModel, action: () -> Unit): String {
        action()
        // Up to 500 rounds with a 20 ms sleep, about ten seconds in all. Idling the main looper
        // lets work posted there update the state.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            // The message is cleared before it is returned, so an old message cannot satisfy the
            // next call.
            vm.state.value.message?.let { vm.clearMessage(); return it }
            Thread.sleep(20)
        }
        error("no message")
    }

    @Test
    fun requestOutcomesAndFailuresBecomeMessages() {
        val anna = lab.me()
        val bob = lab.user("Bob").also { it.request(anna.id) }
        val store = ViewModelStore()
        val vm = ViewModelProvider(store, AndroidViewModelFactory(ApplicationProvider.getApplicationContext<Application>()))[FriendsViewModel::class.java]
        // Bob had asked me: my request by code (trimmed, upper-cased) makes us friends.
        assertEquals("Jij en Bob zijn nu vrienden 🎉", message(vm) { vm.addByCode(" ${bob.code.lowercase()} ") })
        assertEquals(listOf(bob.id), anna.friends("friends"))
        assertEquals("Dat ben je zelf", message(vm) { vm.addByCode(anna.code) })
        // The code is typed in lower case but comes back upper-cased in the message.
        assertEquals("Geen gebruiker gevonden met code ZZ9ZZ9", message(vm) { vm.addByCode("zz9zz9") })
        // The server URL now points at a local port the test expects nothing to answer on. The
        // failed connection must turn into the unreachable message.
        Prefs.setServerUrl(lab.context, "http://127.0.0.1:9")
        assertEquals("Home lab is niet bereikbaar. Ben je thuis op wifi?", message(vm) { vm.addByCode("ABC123") })
        // Clearing the store clears the view model, so its work ends with the test.
        store.clear()
    }

    @Test
    fun fakeIdsOfFriendsPlacesAreNegative() {
        assertEquals(-1L, FriendsViewModel.fakeId(""))                         // hashCode 0
        assertEquals(-1L, FriendsViewModel.fakeId("polygenelubricants"))       // hashCode Int.MIN_VALUE
        // 2000 zero-padded 16-digit hex strings check that every fake id lies between
        // Int.MIN_VALUE and -1. No id may be zero or positive.
        assertTrue((1..2000).map { FriendsViewModel.fakeId("%016x".format(it * 2654435761L)) }.all { it in Int.MIN_VALUE.toLong()..-1L })
    }
}
