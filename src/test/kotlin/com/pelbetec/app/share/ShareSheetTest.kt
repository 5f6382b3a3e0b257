/*
 * Launches ShareActivity with plain-text ACTION_SEND intents and reads the sheet's message through
 * compose, then checks the stored place through the DAO. The first launch saves a link, survives a
 * recreate without saving again, and hands off to MainActivity. Later launches cover a link given
 * only in the subject, and text with no link at all. An empty compose rule fits because
 * ActivityScenario starts the activities.
 */
package com.pelbetec.app.share

import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelbetec.app.HomeLab
import com.pelbetec.app.MainActivity
import com.pelbetec.app.ShareActivity
import com.pelbetec.app.TravelApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** J7: a link shared from another app lands in the list, and the sheet says what happened. */
@RunWith(AndroidJUnit4::class)
class ShareSheetTest {
    private val lab = HomeLab(signedIn = true)
    private val compose = createEmptyComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(lab).around(compose)
    private val app = ApplicationProvider.getApplicationContext<TravelApp>()

    /**
     * Builds the kind of share intent another app would send; the subject extra is added only when
     * one is given.
     */
    private fun share(text: String, subject: String? = null) = Intent(app, ShareActivity::class.java)
        .setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        .apply { if (subject != null) putExtra(Intent.EXTRA_SUBJECT, subject) }

    /**
     * Polls up to 5 s for any node with exactly this text.
     */
    private fun shows(text: String) = compose.waitUntil(5_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun sharedLinksAreSavedOnceAndTheSheetSaysSo() {
        ActivityScenario.launch<ShareActivity>(share("Wat een plek! https://youtu.be/abc123xyz")).use { s ->
            shows("Bewaard")
            s.recreate() // turned: the link is not saved again
            compose.onNodeWithText("Bewaard").assertExists()
            compose.onNodeWithText("Open app").performClick()
            // Open app must start MainActivity with FLAG_ACTIVITY_NEW_TASK and finish the sheet.
            val started = shadowOf(app).nextStartedActivity
            assertEquals(MainActivity::class.java.name, started.component?.className)
            assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
            s.onActivity { assertTrue(it.isFinishing) }
        }
        // single() fails if the recreate stored the link a second time.
        val saved = runBlocking { app.database.placeDao().all() }.single()
        assertEquals("https://youtu.be/abc123xyz", saved.sourceUrl)
        // sharedText keeps the whole shared text, not just the link.
        assertEquals("Wat een plek! https://youtu.be/abc123xyz", saved.sharedText)
        assertEquals("Anna", saved.addedBy)

        // The link in the subject counts too; the same link again is not stored twice.
        ActivityScenario.launch<ShareActivity>(share("kijk", subject = "https://youtu.be/abc123xyz")).use { s ->
            shows("Al bewaard")
            // Closing the "already saved" sheet finishes it as well.
            compose.onNodeWithText("Sluiten").performClick()
            s.onActivity { assertTrue(it.isFinishing) }
        }
        ActivityScenario.launch<ShareActivity>(share("Alleen tekst, geen link")).use {
            shows("Geen link gevonden")
        }
        // Still one row after all three shares.
        assertEquals(1, runBlocking { app.database.placeDao().all() }.size)
    }
}
