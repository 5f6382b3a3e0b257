/*
 * Drives MainActivity's Friends page against the HomeLab rule's server. It then checks the
 * server's friend lists directly through LabUser. Accounts and requests are set up with LabUser
 * calls, made over HttpURLConnection with each user's own bearer token. The tests tap through the
 * UI and wait for texts or the latest Robolectric toast, because the results arrive
 * asynchronously. HomeLab.user registers extra accounts with a display name. HomeLab.me wraps the
 * signed-in Session's token and account, so the tests can read the app user's own lists.
 */
package com.pelbetec.app

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** J14: the Friends page (HomeScreen page 2) against the home-lab stand-in. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1400dp") // a width qualifier freezes text fields in dialogs (robolectric#8460)
class FriendsPageTest {
    private val lab = HomeLab(signedIn = true)
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * outerRule starts the lab before the compose rule launches MainActivity and stops it
     * afterwards. This way the signed-in session and server exist from the first frame.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(lab).around(compose)

    private fun waitText(text: String) = compose.waitUntil(20_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }
    /**
     * waitForIdle runs pending UI work first. Only the most recent toast is compared, so a toast
     * replaced by a later one before a check will never match.
     */
    private fun waitToast(text: String) = compose.waitUntil(20_000) { compose.waitForIdle(); ShadowToast.getTextOfLatestToast() == text }
    /**
     * Gives 0 when nothing matches, so it can be used inside waitUntil conditions and equality
     * checks.
     */
    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    @Test
    fun overviewShareCodeEnterCodeSearchRequestAndCancel() {
        val anna = lab.me()
        val bob = lab.user("Bob").also { it.request(anna.id) }
        // Carl sends no request, so he can only show up as a suggestion or a search result.
        lab.user("Carl")
        val dina = lab.user("Dina")
        compose.onNodeWithText("Vrienden").performClick()
        waitText("Wil jouw vriend zijn · 1")
        compose.onNodeWithText(anna.code).assertExists()
        // Suggestions before typing: everyone but Bob, whose request stands apart.
        waitText("Wie je vrienden zouden kunnen worden")
        assertEquals(2, count("+ Toevoegen"))
        assertEquals(1, count("Bob"))

        compose.onNodeWithContentDescription("Code delen").performClick()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Pops started activities in order until it reaches the share chooser. generateSequence
        // stops at the first null, and first then throws if no chooser was started.
        val chooser = generateSequence { shadowOf(app).nextStartedActivity }.first { it.action == Intent.ACTION_CHOOSER }
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("Voeg me toe op Travel Reels! Mijn vriendcode is ${anna.code}", send.getStringExtra(Intent.EXTRA_TEXT))

        // Entering a friend code: the field keeps six upper-case letters and digits.
        compose.onNodeWithText("JOUW CODE").performClick()
        waitText("Vriendcode invoeren")
        // The code is typed in lower case with a dash after three characters; for example, ab1cd2
        // becomes ab1-cd2. The next line expects the field to hold exactly dina.code.
        val typed = dina.code.lowercase().let { it.take(3) + "-" + it.drop(3) }
        // The field is found while it is still empty, by the ABC123 text it shows.
        compose.onNode(hasSetTextAction() and hasText("ABC123")).performTextInput(typed)
        compose.onNode(hasSetTextAction() and hasText(dina.code)).assertExists()
        compose.onNodeWithText("Voeg toe").performClick()
        waitToast("Verzoek verstuurd naar Dina")

        // onNode needs exactly one editable field. The code dialog must be closed by now, which
        // leaves only the search box.
        compose.onNode(hasSetTextAction()).performTextInput("zzz")
        waitText("Niemand gevonden met \"zzz\"")
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput("car")
        waitText("Resultaten voor \"car\"")
        // The heading can appear before the results settle, so the wait goes on until only Carl's
        // add button remains.
        compose.waitUntil(20_000) { count("+ Toevoegen") == 1 }
        compose.onNodeWithText("+ Toevoegen").performClick()
        waitToast("Verzoek verstuurd naar Carl")
        // Two outgoing requests now: Dina's by code and Carl's from search.
        waitText("Verzonden verzoeken · 2")
        waitText("Verstuurd")
        compose.onAllNodesWithText("Annuleer")[0].performClick() // Carl's row comes first
        waitToast("Verzoek ingetrokken")
        waitText("Verzonden verzoeken · 1")

        // The server lists agree with the UI. Only Dina's request is still outgoing, and Bob's
        // earlier request to Anna is unchanged.
        assertEquals(listOf(dina.id), lab.me().friends("outgoing"))
        assertEquals(listOf(anna.id), bob.friends("outgoing"))
    }

    @Test
    fun acceptDeclineAndRemoveAFriend() {
        val anna = lab.me()
        val bob = lab.user("Bob").also { it.request(anna.id) }
        val eve = lab.user("Eve").also { it.request(anna.id) }
        compose.onNodeWithText("Vrienden").performClick()
        // Bob and Eve each sent a request, so two incoming rows are shown.
        waitText("Wil jouw vriend zijn · 2")
        // Rows follow the server's order: Bob first.
        compose.onAllNodesWithText("Accepteer")[0].performClick()
        waitToast("Jij en Bob zijn nu vrienden 🎉")
        waitText("Vrienden · 1")
        // After Bob is accepted, only Eve's row is left with a decline button. That makes the
        // single-node lookup unambiguous.
        compose.onNodeWithText("Weiger").performClick()
        waitToast("Verzoek geweigerd")
        compose.waitUntil(20_000) { count("Weiger") == 0 }
        // Declining removes the request on the server, so Eve's outgoing list is empty.
        assertEquals(emptyList<String>(), eve.friends("outgoing"))
        // A friend is no candidate: Bob shows once, on his card.
        assertEquals(1, count("Bob"))

        // Bob is the only friend, so a single "Meer" menu exists to open.
        compose.onNodeWithContentDescription("Meer").performClick()
        compose.onNodeWithText("Verwijder vriend").performClick()
        waitText("Bob verwijderen?")
        // The removal only goes ahead after it is confirmed in this dialog.
        compose.onNodeWithText("Verwijderen").performClick()
        waitToast("Bob is geen vriend meer")
        waitText("Vrienden · 0")
        // Bob's own friends list is empty too, so removal takes effect on both sides.
        assertTrue(bob.friends("friends").isEmpty())
    }
}

/**
 * An account on the home-lab stand-in, called over plain HTTP with its own token (the app's client
 * would send the app's session instead).
 */
internal class LabUser(private val lab: HomeLab, val token: String, val id: String) {
    /**
     * Each read makes a fresh GET /friends request, so it costs a round trip and returns the
     * server's current code.
     */
    val code: String get() = call("GET", "/friends").getString("myCode")

    /** Ids in the "friends", "incoming" or "outgoing" list of this user's overview. */
    fun friends(list: String): List<String> = call("GET", "/friends").getJSONArray(list)
        .let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("id") } }

    /**
     * request sends the target id in the JSON body. accept puts the requester's id in the path and
     * sends an empty body.
     */
    fun request(userId: String) = call("POST", "/friends/request", JSONObject().put("userId", userId))
    fun accept(userId: String) = call("POST", "/friends/$userId/accept", JSONObject())

    /** A place the stand-in's analysis makes ready ("name:", "lat:", "lon:" lines). */
    fun place(name: String, lat: Double, lon: Double) = call("POST", "/places", JSONObject()
        .put("url", "https://www.youtube.com/shorts/${name.lowercase()}$id")
        .put("description", "name: $name\nlat: $lat\nlon: $lon"))

    /**
     * Polls up to 100 times with 50 ms pauses, about five seconds, until every place of this user
     * has status ready. An empty list passes at once.
     */
    fun waitReady() {
        repeat(100) {
            val a = call("GET", "/places").getJSONArray("places")
            if ((0 until a.length()).all { a.getJSONObject(it).getString("status") == "ready" }) return
            Thread.sleep(50)
        }
        error("places not ready")
    }

    fun call(method: String, path: String, body: JSONObject? = null): JSONObject {
        // Proxy.NO_PROXY sends the request straight to lab.url, bypassing any configured proxy.
        val c = URL(lab.url + path).openConnection(Proxy.NO_PROXY) as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Authorization", "Bearer $token")
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        // Status 400 and above is read from errorStream, because inputStream throws for those
        // codes. The error body must still be JSON.
        val stream = if (c.responseCode < 400) c.inputStream else c.errorStream
        // check throws IllegalStateException, with the path and the body, whenever ok is missing
        // or false. This makes any refused call fail the test at once.
        return JSONObject(stream.bufferedReader().readText()).also { check(it.optBoolean("ok")) { "$path: $it" } }
    }
}

/** Registers [name] (name chosen) on the stand-in without touching the app's session. */
internal fun HomeLab.user(name: String, invite: String = ""): LabUser {
    // Registration returns the new account's token, which this LabUser sends instead of the app's
    // session.
    val (token, account) = server.register(name, "${name.lowercase()}@example.test", "geheim123", invite)
    // A separate POST /me/name sets the display name before the LabUser is returned.
    return LabUser(this, token, account.id).also { it.call("POST", "/me/name", JSONObject().put("name", name)) }
}

/** The account the app is signed in as. */
internal fun HomeLab.me() = LabUser(this, Session.token!!, Session.account.value!!.id)
