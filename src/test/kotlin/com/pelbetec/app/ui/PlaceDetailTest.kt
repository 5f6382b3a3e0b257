/*
 * Tests a place's detail page: the info shown, switching between clips, re-analysis, outgoing
 * links, deleting the whole place, and playing a downloaded clip. openCascata waits for the card
 * and opens it. viewed drains Robolectric's record of started activities, so each check sees only
 * the links opened since the previous drain. The second test serves an eight-byte file from a
 * local HttpServer as the clip to play, and stops that server in finally.
 */
package com.pelbetec.app.ui

import android.content.Intent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelbetec.app.HomeLab
import com.pelbetec.app.MainActivity
import com.pelbetec.app.TravelApp
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class PlaceDetailTest {
    private val lab = HomeLab(signedIn = true)
    private val compose = createEmptyComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(lab).around(compose)

    /**
     * Page lines for one place; the two info lines become bullets, and the leading "- " of the
     * second does not appear in its bullet.
     */
    private val cascata = "name: Cascata\ncategory: NATURE\ncity: Bolzano\ncountry: Italië\ncountryCode: IT\nlat: 46.5\nlon: 11.3\n" +
        "website: https://cascata.example\ndescription: Een waterval in het bos.\ninfo: Gratis\ninfo: - Neem schoenen mee"

    /**
     * Waits for the card, opens it, then waits for the detail page's heading.
     */
    private fun openCascata() {
        compose.waitForText("Cascata")
        compose.onNodeWithText("Cascata").performClick()
        compose.waitForText("Over deze plek")
    }

    /** The links the app opened (ACTION_VIEW) since the last call. */
    private fun viewed(): List<String?> = generateSequence { shadowOf(lab.context as TravelApp).nextStartedActivity }
        .filter { it.action == Intent.ACTION_VIEW }.map { it.dataString }.toList()

    @Test
    fun detailShowsInfoOpensLinksCyclesClipsRetriesAndDeletesTheWholePlace() {
        val video = "https://www.youtube.com/shorts/cascata"
        // resolvedUrl is the video link itself, and the second share below uses that same link.
        lab.share("https://youtu.be/cascata", cascata, resolvedUrl = video)
        lab.importPlaces()
        lab.share(video, "") // the same video by another link: a second clip of the place
        lab.importPlaces()
        ActivityScenario.launch(MainActivity::class.java).use {
            openCascata()
            for (text in listOf("🇮🇹  Bolzano, Italië", "Een waterval in het bos.", "• Gratis", "• Neem schoenen mee", "95% zeker")) {
                compose.onNodeWithText(text).assertExists()
            }
            // Waits for the clip counter.
            compose.waitFor(hasText("van 2", substring = true))
            // Which clip shows first is not fixed; sorting by absence puts the label that is on
            // screen first.
            val (shown, other) = listOf("🎬 1 van 2", "🎬 2 van 2").sortedBy { compose.onAllNodes(hasText(it)).fetchSemanticsNodes().isEmpty() }
            // Tapping the counter moves to the other clip.
            compose.onNodeWithText(shown).performClick()
            compose.onNodeWithText(other).assertExists()

            compose.onNodeWithContentDescription("Opnieuw analyseren").performClick()
            compose.waitForText("We zoeken uit waar dit is")
            // Waits until the server reports every place ready again after the re-analysis.
            compose.waitUntil(5_000) { lab.server.list().all { it.optString("status") == "ready" } }

            // Drains earlier activity starts, so the checks below see only their own.
            viewed()
            compose.onNodeWithText("Website").performScrollTo().performClick()
            assertEquals(listOf("https://cascata.example"), viewed())
            compose.onNodeWithText("Route").performScrollTo().performClick()
            // Route opens a geo URI with the coordinates, labelled with the place name.
            assertEquals(listOf("geo:46.5,11.3?q=46.5,11.3(Cascata)"), viewed())
            compose.onNodeWithText("Video").performScrollTo().performClick()
            // Video opens the resolved link, not the short one first shared.
            assertEquals(listOf(video), viewed())

            compose.onNodeWithContentDescription("Verwijderen").performClick()
            // The confirmation counts both clips.
            compose.onNodeWithText("Deze plek en alle 2 video's verdwijnen uit je collectie en van de kaart.").assertExists()
            compose.onNodeWithText("Verwijderen").performClick()
            compose.waitForText("Nog geen plekken op de kaart", substring = true)
            // The second clip's delete may still be under way; its steps resume on the main thread, which
            // only runs while the test idles it.
            compose.waitUntil(10_000) { compose.waitForIdle(); lab.server.list().isEmpty() }
            // The local database must be emptied too, again idling so main-thread steps run.
            compose.waitUntil(10_000) { compose.waitForIdle(); runBlocking { (lab.context as TravelApp).database.placeDao().all() }.isEmpty() }
        }
    }

    @Test
    fun aClipWithADownloadedVideoPlaysInTheHeroMutesAndGoesFullscreen() {
        // Serves eight zero bytes at /clip.mp4 on a free local port.
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/clip.mp4") { ex -> ex.sendResponseHeaders(200, 8); ex.responseBody.use { it.write(ByteArray(8)) } }
            start()
        }
        try {
            // The clip's URL is added as one more line of the page text.
            lab.share("https://youtu.be/cascata", "$cascata\nhttp://127.0.0.1:${http.address.port}/clip.mp4")
            lab.importPlaces()
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                openCascata()
                var players = 0
                // Counts TextureViews in the activity's tree; exactly one is expected while the
                // detail page is open.
                scenario.onActivity { players = textureViews(it.window.decorView) }
                assertEquals(1, players)
                // After the tap, the button's description changes to the opposite one.
                compose.onNodeWithContentDescription("Geluid aan").performClick()
                compose.onNodeWithContentDescription("Geluid uit").assertExists()
                compose.onNodeWithContentDescription("Volledig scherm").performClick()
                // Fullscreen shows a node described as the place's video.
                compose.waitFor(hasContentDescription("Video van Cascata"))
            }
        } finally {
            // Stops the clip server at once, even if the test failed.
            http.stop(0)
        }
    }
}

/**
 * Counts the TextureViews in the subtree, this view included.
 */
private fun textureViews(v: View): Int =
    (if (v is TextureView) 1 else 0) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).sumOf { textureViews(g.getChildAt(it)) } } ?: 0)
