/*
 * Drives MainActivity with pelbetec invite links against a home lab that only signs up accounts
 * with an invite, its code being WELKOM. Each test opens the activity with a VIEW intent. It then
 * checks the Compose UI or the latest toast, the code kept by Prefs.pendingInvite, and Bob's
 * incoming friend list on the server. The last test skips Compose and steps the activity by hand
 * through onCreate and onNewIntent.
 */
package com.pelbetec.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** J16: invite links pelbetec://invite/<code> and pelbetec://invite?code=<code>, from MainActivity's intent. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1400dp")
class InviteLinkTest {
    private val lab = HomeLab("--signup-mode", "invite", "--invite-code", "WELKOM")
    private val compose = createEmptyComposeRule()
    /**
     * The lab is the outer rule, so its server runs and is set in Prefs before the compose rule
     * starts, and it stops only after the compose rule has finished.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(lab).around(compose)
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    private fun link(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(context, MainActivity::class.java)
    private fun waitText(text: String) = compose.waitUntil(20_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    // Prefs.inviteChanges outlives the test; a code left there would fill later login screens.
    @After fun forgetInvite() { Prefs.inviteChanges.value = null }

    @Test
    fun signedInTheInviteIsSentAndFriendsOpens() {
        val anna = lab.signIn("Anna")
        val bob = lab.user("Bob", invite = "WELKOM")
        // The link carries the code in lower case, so a pass shows the app upper-cases it before
        // asking the server.
        ActivityScenario.launch<MainActivity>(link("pelbetec://invite/${bob.code.lowercase()}")).use {
            compose.waitUntil(20_000) { compose.waitForIdle(); ShadowToast.getTextOfLatestToast() == "Verzoek verstuurd naar Bob" }
            waitText("Verzonden verzoeken · 1")
            assertEquals(listOf(anna.id), bob.friends("incoming"))
        }
    }

    @Test
    fun signedOutTheInviteIsKeptAndActedOnAfterSignIn() {
        val bob = lab.user("Bob")
        ActivityScenario.launch<MainActivity>(link("pelbetec://invite?code=${bob.code.lowercase()}")).use {
            // Signed out, the code waits on the login screen and in Prefs, and no request reaches
            // the server yet.
            waitText("Nieuw hier? Uitnodigingscode")
            waitText(bob.code)
            assertEquals(bob.code, Prefs.pendingInvite(context))
            assertTrue(bob.friends("incoming").isEmpty())
            // Bob's code serves as Anna's sign-up invite. Signing in makes the app send the kept
            // request and then clear the kept code to an empty string.
            val anna = lab.signIn("Anna", invite = bob.code)
            compose.waitUntil(20_000) { compose.waitForIdle(); ShadowToast.getTextOfLatestToast() == "Verzoek verstuurd naar Bob" }
            assertEquals(listOf(anna.id), bob.friends("incoming"))
            assertEquals("", Prefs.pendingInvite(context))
        }
    }

    @Test
    fun linkCodesAreNormalisedOrDropped() {
        val activity = Robolectric.buildActivity(MainActivity::class.java, link("pelbetec://invite/ab-12cd9")).setup()
        // Normalising keeps letters and digits and upper-cases them: ab-12cd9 leaves seven,
        // ab12cd9, of which the first six make the code.
        assertEquals("AB12CD", Prefs.pendingInvite(context))
        // The handled link is taken off the activity's intent.
        assertNull(activity.get().intent.data)
        // A link arriving while the app runs (singleTask) goes through onNewIntent.
        activity.newIntent(link("pelbetec://invite?code=x%20y-3%204zw"))
        // The query value decodes to x y-3 4zw, and dropping the spaces and dash leaves xy34zw.
        assertEquals("XY34ZW", Prefs.pendingInvite(context))
        activity.newIntent(link("pelbetec://invite/ab-12c")) // five left: not a code
        // A link that yields no code leaves the earlier kept code as it was.
        assertEquals("XY34ZW", Prefs.pendingInvite(context))
        activity.pause().stop().destroy()
    }
}
