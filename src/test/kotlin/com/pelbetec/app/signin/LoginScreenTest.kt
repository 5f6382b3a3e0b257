/*
 * Runs the login screen in MainActivity against a HomeLab started with invite-only sign-up and the
 * code WELKOM. Accounts are created through lab.server, and the UI is driven by its text labels.
 * waitFor matches substrings, field finds an editable node by label, and button takes the last
 * clickable match when there are several. Two tests point the app at a port with no listener to
 * reach the unreachable-server screen. They recover by editing the address in the dialog, or by
 * retrying once the stored address answers.
 */
package com.pelbetec.app.signin

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelbetec.app.HomeLab
import com.pelbetec.app.MainActivity
import com.pelbetec.app.Prefs
import com.pelbetec.app.Session
import com.pelbetec.app.analysis.AuthHttp
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

/** J1, J2 (no provider set up) and J4 on the login screen, against an invite-only home lab. */
@RunWith(AndroidJUnit4::class)
class LoginScreenTest {
    private val lab = HomeLab("--signup-mode", "invite", "--invite-code", "WELKOM")
    private val compose = createEmptyComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(lab).around(compose)

    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }
    private fun field(label: String) = compose.onNode(hasText(label) and hasSetTextAction())
    private fun button(label: String) = compose.onAllNodes(hasText(label) and hasClickAction()).onLast()

    /** A server address where nothing listens. */
    private fun deadServer() = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}".also {
        // The port comes from a socket that is closed right away, so nothing is expected to listen
        // there. Both Prefs and AuthHttp get the address, so the screen and the HTTP client use it
        // alike.
        Prefs.setServerUrl(lab.context, it); AuthHttp.setServer(it)
    }

    @Test
    fun j1_createsAnAccountWithTheInviteCode() {
        lab.server.register("Admin", "admin@example.test", "geheim123") // the first account needs no invite
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Nieuw hier? Uitnodigingscode")
            // The invite field normalises input: the dash and space are removed and letters
            // upper-cased, so "we-lk om" shows as WELKOM.
            compose.onNode(hasSetTextAction()).performTextReplacement("we-lk om")
            compose.onNodeWithText("WELKOM").assertExists()
            button("Doorgaan met e-mail").performClick()
            button("Nieuw account").performClick()
            field("E-mailadres").performTextInput("nieuw@example.test")
            // Four characters are under the 8-character minimum, so the button stays disabled
            // until the password is replaced.
            field("Wachtwoord").performTextInput("kort")
            compose.onNodeWithText("Met je e-mailadres en een wachtwoord van minstens 8 tekens.").assertExists()
            button("Account maken").assertIsNotEnabled()
            field("Wachtwoord").performTextReplacement("geheim123")
            button("Account maken").assertIsEnabled().performClick()
            // The name prompt marks a finished sign-up, after which the session holds the new
            // email.
            waitFor("Hoe mogen we je noemen?")
            assertEquals("nieuw@example.test", Session.account.value?.email)
        }
    }

    @Test
    fun j1_wrongPasswordShowsTheServersMessageThenSignsIn() {
        lab.server.register("Bea", "bea@example.test", "geheim123")
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Doorgaan met e-mail")
            button("Doorgaan met e-mail").performClick()
            // The email is typed with spaces around it; the later sign-in with it still succeeds.
            field("E-mailadres").performTextInput(" bea@example.test ")
            field("Wachtwoord").performTextInput("verkeerd1")
            button("Inloggen").performClick()
            // A wrong password brings up the server's message, and the screen stays usable for a
            // second try.
            waitFor("E-mailadres of wachtwoord klopt niet")
            field("Wachtwoord").performTextReplacement("geheim123")
            button("Inloggen").performClick()
            waitFor("Hoe mogen we je noemen?")
            assertEquals("Bea", Session.account.value?.name)
        }
    }

    @Test
    fun j2_providersWithoutSetupShowTheirMessage() {
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Doorgaan met Google")
            button("Doorgaan met Google").performClick()
            // With no Google or Facebook sign-in set up on the lab, each button shows its own
            // message.
            waitFor("Inloggen met Google is nog niet ingesteld op home lab. Gebruik voorlopig e-mail.")
            button("Doorgaan met Facebook").performClick()
            waitFor("Inloggen met Facebook is nog niet ingesteld op home lab. Gebruik voorlopig e-mail.")
        }
    }

    @Test
    fun j4_unreachableServerIsChangedInTheDialog() {
        val dead = deadServer()
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Home lab niet bereikbaar")
            button("Server wijzigen").performClick()
            // The dialog field starts with the dead address; the lab URL is typed with spaces
            // around it, and Prefs holds it without them afterwards.
            compose.onNode(hasText(dead) and hasSetTextAction()).performTextReplacement(" ${lab.url} ")
            button("Opslaan").performClick()
            waitFor("Doorgaan met e-mail")
            assertEquals(lab.url, Prefs.serverUrl(lab.context))
            // Saving through the dialog also marks the server URL as custom.
            assertTrue(Prefs.serverUrlIsCustom(lab.context))
            // The session token now goes to the new server.
            val (token, account) = lab.server.register("Cor", "cor@example.test", "geheim123")
            Session.signIn(token, account)
            // The account id from the lab's me() must match the account just registered.
            assertEquals(account.id, lab.server.me().id)
        }
    }

    @Test
    fun j4_retryReachesTheServerOnceItAnswers() {
        deadServer()
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Home lab niet bereikbaar")
            Prefs.setServerUrl(lab.context, lab.url) // the stored address answers again
            // Only Prefs was changed, not AuthHttp, yet retry reaches the invite-code screen.
            button("Opnieuw proberen").performClick()
            waitFor("Nieuw hier? Uitnodigingscode")
        }
    }
}
