/*
 * Drives MainActivity under Robolectric against a HomeLab server that starts signed in, and checks
 * three sign-in flows end to end: a one-time login link, the name prompt after sign-up, and a
 * stored session being restored or revoked. The lab is the outer rule of the chain, so its server
 * and stored session exist before the Compose rule attaches to each launched activity. The tests
 * use the shared Session object directly, signing out or in and re-reading storage with init. They
 * poll its account state alongside the screen, because server replies only land after the main
 * thread has been idled.
 */
package com.pelbetec.app.signin

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelbetec.app.HomeLab
import com.pelbetec.app.MainActivity
import com.pelbetec.app.Prefs
import com.pelbetec.app.Session
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/** J3 (login link), J5 (choosing a name) and J20 (stored session) from MainActivity. */
@RunWith(AndroidJUnit4::class)
class SessionJobsTest {
    private val lab = HomeLab(signedIn = true) // Anna, the lab's first account and so its admin
    private val compose = createEmptyComposeRule()
    /**
     * RuleChain runs the lab's setup before the Compose rule's and its teardown after it, so the
     * compose rule never outlives the lab.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(lab).around(compose)

    /**
     * The login screen's text; whether it is present is how these tests tell signed-out from
     * signed-in.
     */
    private val loginScreen = "Elke droomplek die je online ziet, op één kaart."
    /**
     * Uses onAllNodes with a substring match, so an absent text gives false instead of failing,
     * which lets it sit inside waitUntil conditions.
     */
    private fun has(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    /**
     * Throws ComposeTimeoutException if the text has not appeared within ten seconds.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) { has(text) }

    @Test
    fun j3_loginLinkSignsInOnce() {
        // Fetched before signing out, while the lab's session is still valid.
        val code = lab.server.adminCode()
        runBlocking { Session.signOut() }
        // A local function, so both launches build the same deep-link intent carrying the same
        // code.
        fun link() = Intent(Intent.ACTION_VIEW, Uri.parse("pelbetec://login/$code"), lab.context, MainActivity::class.java)
        ActivityScenario.launch<MainActivity>(link()).use {
            // Calling waitForIdle inside the condition lets queued main-thread work run, so the
            // sign-in result can reach Session.
            compose.waitUntil(10_000) { compose.waitForIdle(); Session.account.value?.name == "Anna" }
            compose.waitUntil(5_000) { !has(loginScreen) }
        }
        // The first launch used up the code, so this launch must refuse it; the refusal is read
        // from Robolectric's ShadowToast.
        ActivityScenario.launch<MainActivity>(link()).use { // the same link again
            compose.waitUntil(10_000) {
                compose.waitForIdle()
                ShadowToast.getTextOfLatestToast() == "Deze inlogcode is ongeldig, verlopen of al gebruikt"
            }
        }
    }

    @Test
    fun j5_choosesANameAfterSignUp() {
        // The account is registered with an empty name, and the launch below is expected to land
        // on the name prompt.
        val (token, account) = lab.server.register("", "jan@example.test", "geheim123")
        Session.signIn(token, account)
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Hoe mogen we je noemen?")
            val field = compose.onNode(hasSetTextAction())
            // A leading hyphen is rejected: the hint about allowed characters appears and the
            // continue button stays disabled.
            field.performTextReplacement("-Jan")
            waitFor("Alleen letters, spaties, - of '")
            compose.onNode(hasText("Doorgaan") and hasClickAction()).assertIsNotEnabled()

            // Extra spaces inside and around the name; the confirmation below expects them trimmed
            // and collapsed to single spaces.
            field.performTextReplacement("  Jan   de Vries ")
            // Binding port 0 and closing the socket at once yields a free local port with no
            // listener, so requests to it fail to connect.
            val dead = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}"
            Prefs.setServerUrl(lab.context, dead) // the server can't be reached: its error is shown
            compose.onNodeWithText("Doorgaan").performClick()
            compose.onNodeWithText("\"Jan de Vries\"?").assertExists()
            compose.onNodeWithText("Ja, dat is mijn naam").performClick()
            // The shown error is expected to contain the unreachable host and port.
            waitFor(dead.substringAfter("//"))
            // The failed save leaves nameChosen at false.
            assertEquals(false, Session.account.value?.nameChosen)

            // The live lab URL is restored and the same two clicks are repeated; this time the
            // save succeeds.
            Prefs.setServerUrl(lab.context, lab.url)
            compose.onNodeWithText("Doorgaan").performClick()
            compose.onNodeWithText("Ja, dat is mijn naam").performClick()
            compose.waitUntil(10_000) { compose.waitForIdle(); Session.account.value?.nameChosen == true }
            assertEquals("Jan de Vries", Session.account.value?.name)
            compose.waitUntil(5_000) { !has("Hoe mogen we je noemen?") }
        }
    }

    @Test
    fun j20_storedSessionIsRestoredAndRefreshedFromMe() {
        lab.server.updateName("Anna Maria") // changed on the server; the stored account still says Anna
        Session.init(lab.context) // what the next start reads
        // init reads the stored account, which still has the old name until the app asks /me.
        assertEquals("Anna", Session.account.value?.name)
        ActivityScenario.launch(MainActivity::class.java).use {
            // Launching the activity refreshes the account from the server.
            compose.waitUntil(10_000) { compose.waitForIdle(); Session.account.value?.name == "Anna Maria" }
            // Reading storage again shows that the refreshed account was also written back.
            Session.init(lab.context)
            assertEquals("Anna Maria", Session.account.value?.name)
            assertTrue(!has(loginScreen))
        }
    }

    @Test
    fun j20_revokedSessionSignsOut() {
        lab.server.logout() // the server forgets this device's token
        ActivityScenario.launch(MainActivity::class.java).use {
            // On launch the refresh fails authentication, and the app signs out back to the login
            // screen.
            waitFor(loginScreen)
            // Both the in-memory token and the stored account are cleared, and init finds nothing
            // left to restore.
            assertNull(Session.token)
            Session.init(lab.context)
            assertNull(Session.account.value)
        }
    }
}
