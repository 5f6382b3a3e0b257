/*
 * Checks the rules the sign-in screens rely on, away from the full UI flows. These cover how
 * TravelServer classifies replies, Account's JSON round trip, invite-code normalisation, the
 * message AuthViewModel leaves after each login outcome, and when AuthHttp adopts a public URL. A
 * plain HomeLab rule supplies the application context and the server. The view-model tests pump
 * the Robolectric main looper through until, because state changes are posted there. Each of those
 * tests cancels the view model's scope at the end so its coroutines stop.
 */
package com.pelbetec.app.signin

import android.app.Application
import android.os.Looper
import androidx.lifecycle.viewModelScope
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelbetec.app.Account
import com.pelbetec.app.HomeLab
import com.pelbetec.app.Prefs
import com.pelbetec.app.Session
import com.pelbetec.app.analysis.AuthHttp
import com.pelbetec.app.analysis.AuthRequiredException
import com.pelbetec.app.analysis.ServerException
import com.pelbetec.app.analysis.TravelServer
import com.pelbetec.app.auth.LoginCancelled
import com.pelbetec.app.ui.AuthViewModel
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlinx.coroutines.cancel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The rules the sign-in jobs rest on. */
@RunWith(AndroidJUnit4::class)
class SignInRulesTest {
    @get:Rule val lab = HomeLab()
    /**
     * AuthViewModel and the Prefs calls take an Application, so the lab's context is cast to one.
     */
    private val app get() = lab.context as Application

    /** Runs the main looper (where view models post) until [done]. */
    private fun until(done: () -> Boolean) {
        // Polling gives up with "timed out" after ten seconds.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // idle runs every task already queued on the main looper; the short sleep gives
            // background work time to post more between rounds.
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
        }
    }

    @Test
    fun callTellsOkAuthAndBrokenRepliesApart() {
        // Fixed replies per path: an OK reply with odd field values, two 401s with and without the
        // auth flag, a 200 with an unexpected shape, and non-JSON error pages.
        val replies = mapOf(
            "/auth/config" to (200 to """{"ok":true,"signupMode":"invite","google":{"clientId":" "},"publicUrl":"ftp://x"}"""),
            "/me" to (401 to """{"ok":false,"auth":true,"error":"Log opnieuw in"}"""),
            "/me/name" to (401 to """{"ok":false,"error":"Naam geweigerd"}"""),
            "/me/admin-code" to (200 to """{"code":"ABC"}"""),
            "/health" to (502 to "<html>Bad Gateway</html>"),
            "/me/avatar" to (413 to "<html>Too large</html>"),
        )
        // Port 0 lets the OS pick a free port, which is read back from http.address.port.
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { ex ->
            val (code, body) = replies.getValue(ex.requestURI.path)
            val bytes = body.toByteArray()
            // The content length is the exact byte count of the body.
            ex.sendResponseHeaders(code, bytes.size.toLong()); ex.responseBody.use { it.write(bytes) }
        }
        http.start()
        try {
            val server = TravelServer("http://127.0.0.1:${http.address.port}/")
            val config = server.authConfig()
            assertEquals("invite", config.signupMode)
            // Invite mode still counts as signup being available.
            assertTrue(config.signup)
            // A blank client id comes back as null, and so does a public URL that is not http or
            // https.
            assertNull(config.googleClientId)
            assertNull(config.publicUrl)
            // Only the 401 whose body sets auth to true becomes AuthRequiredException; the plain
            // 401 on /me/name surfaces its error text as a ServerException.
            assertThrows(AuthRequiredException::class.java) { server.me() }
            assertEquals("Naam geweigerd", assertThrows(ServerException::class.java) { server.chooseName("Jan") }.message)
            // A 200 body without ok true is treated as a failure with the generic message.
            assertEquals("Fout op home lab", assertThrows(ServerException::class.java) { server.adminCode() }.message)
            assertEquals("Onverwacht antwoord van home lab (HTTP 502)",
                assertThrows(IOException::class.java) { server.health() }.message)
            assertEquals("Uploaden mislukt (413)",
                assertThrows(ServerException::class.java) { server.uploadAvatar(ByteArray(1)) }.message)
        } finally {
            http.stop(0)
        }
    }

    @Test
    fun accountSurvivesItsJsonRoundTrip() {
        // Every field is set, including a millisecond timestamp for avatar, so a field dropped in
        // toJson or from breaks equality.
        val full = Account("u1", "Jan de Vries", "jan@example.test", listOf("email", "google"),
            isAdmin = true, tester = true, avatar = 1_700_000_000_000, nameChosen = false)
        // A minimal account relying on defaults, with a null email and no providers.
        val bare = Account("u2", "Bea", null, emptyList())
        // Relies on Account's equality comparing all fields after serialising and parsing back.
        for (a in listOf(full, bare)) assertEquals(a, Account.from(JSONObject(a.toJson())))
    }

    @Test
    fun inviteCodesAreNormalisedAndFollowed() {
        val vm = AuthViewModel(app)
        // Spaces and hyphens are stripped, letters upper-cased and the result cut to six
        // characters: " ab-c 12d9" becomes ABC12D9 and then ABC12D.
        vm.setInvite(" ab-c 12d9")
        assertEquals("ABC12D", vm.state.value.invite)
        // setInvite also stores the code as the pending invite.
        assertEquals("ABC12D", Prefs.pendingInvite(app))
        // An invite link arriving while the login screen is open (MainActivity -> Prefs).
        Prefs.setPendingInvite(app, "  xy12zw ")
        // Prefs applies the same normalisation when writing.
        assertEquals("XY12ZW", Prefs.pendingInvite(app))
        // The view model follows the stored pending invite, so its state catches up once the
        // looper runs.
        until { vm.state.value.invite == "XY12ZW" }
        vm.viewModelScope.cancel()
    }

    @Test
    fun loginOutcomesEndBusyWithTheRightMessage() {
        val vm = AuthViewModel(app)
        // Waits for the reachability check, so that later errors come from the logins themselves.
        until { vm.state.value.reachable == true }
        vm.google { throw LoginCancelled() } // the user closed Google's sheet: no message
        until { vm.state.value.busy == null }
        assertNull(vm.state.value.error)
        // Any other exception's message is shown as it is.
        vm.google { throw Exception("Er staat geen Google-account op deze gsm.") }
        until { vm.state.value.busy == null }
        assertEquals("Er staat geen Google-account op deze gsm.", vm.state.value.error)
        vm.facebook("fien@example.test|Fien") // the stand-in takes the token as the identity
        until { vm.state.value.busy == null }
        // The account is signed in with facebook as its only provider and the name from the token.
        assertEquals(listOf("facebook"), Session.account.value?.providers)
        assertEquals("Fien", Session.account.value?.name)
        // A free port with no listener, so the email call cannot connect.
        Prefs.setServerUrl(app, "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}")
        vm.email(false, "", "fien@example.test", "geheim123")
        until { vm.state.value.busy == null }
        // A connection failure maps to the message that the server cannot be reached.
        assertEquals("Home lab is niet bereikbaar. Ben je thuis op wifi?", vm.state.value.error)
        vm.viewModelScope.cancel()
    }

    @Test
    fun publicUrlIsAdoptedOnlyOverHttpsAndWhenItAnswers() {
        // Starts from the default, non-custom URL, so any adoption would show as a change.
        Prefs.setServerUrl(app, Prefs.DEFAULT_SERVER_URL, custom = false)
        assertFalse(AuthHttp.adoptPublicUrl(app, lab.url)) // answers, but plain http
        // HTTPS, but nothing listens on that port, so it is refused for not answering.
        assertFalse(AuthHttp.adoptPublicUrl(app, "https://127.0.0.1:${ServerSocket(0).use { it.localPort }}"))
        // Neither attempt changed the stored URL or marked it as custom.
        assertEquals(Prefs.DEFAULT_SERVER_URL, Prefs.serverUrl(app))
        assertFalse(Prefs.serverUrlIsCustom(app))
    }
}
