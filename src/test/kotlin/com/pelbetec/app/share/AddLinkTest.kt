/*
 * Drives the home screen's add sheet in MainActivity with a signed-in HomeLab. Each add call opens
 * the sheet, types text, confirms, and returns the toast that follows; the test then reads the
 * database to see what was stored. The RuleChain wraps the compose rule in the lab rule, so the
 * lab is set up before the activity launches and torn down after it.
 */
package com.pelbetec.app.share

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelbetec.app.HomeLab
import com.pelbetec.app.MainActivity
import com.pelbetec.app.TravelApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/** J8: a link pasted in the home screen's add sheet is saved, and a toast tells the outcome. */
@RunWith(AndroidJUnit4::class)
class AddLinkTest {
    private val lab = HomeLab(signedIn = true)
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(lab).around(compose)

    /**
     * Resets Robolectric's toast record first, so the wait below only ends on a toast from this
     * add. It idles compose on every poll for up to 5 s, then checks the sheet has closed before
     * returning the latest toast text.
     */
    private fun add(text: String): String {
        ShadowToast.reset()
        compose.onNodeWithContentDescription("Video toevoegen").performClick()
        compose.onNode(hasSetTextAction()).performTextInput(text)
        compose.onNodeWithText("Toevoegen").performClick()
        compose.waitUntil(5_000) { compose.waitForIdle(); ShadowToast.getTextOfLatestToast() != null }
        compose.onNodeWithText("Video toevoegen").assertDoesNotExist()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun aPastedLinkIsAddedOnceAndEachOutcomeIsToasted() {
        // Waits until a node with the text "Kaart" shows, so the home screen and its add button
        // are there before the first add.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Kaart")).fetchSemanticsNodes().isNotEmpty() }
        assertEquals("Toegevoegd. We zoeken uit waar het is…", add("https://www.instagram.com/reel/C0ffee12/"))
        // The same link a second time is only reported as already in the collection; the row count
        // below shows it was not stored again.
        assertEquals("Deze video staat al in je collectie.", add("https://www.instagram.com/reel/C0ffee12/"))
        assertEquals("Dat lijkt geen geldige link.", add("gewoon tekst"))
        // runBlocking lets the test thread read every stored place from the app database's DAO.
        val places = runBlocking { compose.activity.application.let { it as TravelApp }.database.placeDao().all() }
        // Exactly one row: neither the duplicate nor the plain text added anything.
        assertEquals(listOf("https://www.instagram.com/reel/C0ffee12/"), places.map { it.sourceUrl })
    }
}
