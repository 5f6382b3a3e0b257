/*
 * Drives the friend screen of MainActivity against the HomeLab rule's server, with two users who
 * are friends and who each have places. The test taps pins by calling the MapLibre marker click
 * listener directly, not through touch. friendMap polls the view tree for the last MapView and
 * waits until its marker count matches, which shows the pins were redrawn after each step.
 * RuleChain starts the lab before the compose rule, so the server and session exist before the
 * activity launches.
 */
package com.pelbetec.app

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.robolectric.annotation.Config

/** J15: a friend's map, compared with mine, and saving a friend's place to my map. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1400dp")
class FriendMapTest {
    private val lab = HomeLab(signedIn = true)
    private val compose = createEmptyComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(lab).around(compose)

    private fun waitText(text: String) = compose.waitUntil(20_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Walks the view tree depth first and collects every MapView found. A view that is neither a
     * MapView nor a ViewGroup adds nothing.
     */
    private fun mapViews(v: View): List<MapView> =
        if (v is MapView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { mapViews(g.getChildAt(it)) } }.orEmpty()

    /** The map of the friend screen, once it shows [pins] markers. */
    private fun friendMap(scenario: ActivityScenario<MainActivity>, pins: Int): MapLibreMap {
        var map: MapLibreMap? = null
        compose.waitUntil(20_000) {
            // getMapAsync stores the map from its callback. waitForIdle lets that callback and any
            // marker updates run before the count is compared. A map with a different count keeps
            // the loop polling until the 20 s limit.
            scenario.onActivity { a -> mapViews(a.window.decorView).lastOrNull()?.getMapAsync { map = it } }
            compose.waitForIdle()
            map?.markers?.size == pins
        }
        // The map is non-null here, because the wait above only ends once map reported the
        // expected count.
        return map!!
    }

    /**
     * The marker is matched by exact latitude, so callers must pass the same Double the place was
     * created with. first throws if no pin has that latitude.
     */
    private fun tapPin(map: MapLibreMap, lat: Double) =
        map.markerClickListener!!.onMarkerClick(map.markers.first { it.position.latitude == lat })

    @Test
    fun friendsPinsCompareWithMineOpenAndSaveAPlace() {
        val anna = lab.me()
        val bob = lab.user("Bob")
        bob.request(anna.id)
        anna.accept(bob.id)
        bob.place("Kasteel", 52.0, 5.0)
        bob.place("Strand", 51.5, 4.0)
        anna.place("Kasteel", 52.0003, 5.0) // about 33 m away: the same place
        bob.waitReady()
        anna.waitReady()

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.onNodeWithText("Vrienden").performClick()
            waitText("⭐ 1 gemeen met jou")
            compose.onNodeWithText("Bob").performClick()
            waitText("2 plekken • 1 gemeenschappelijk")
            compose.onNodeWithText("Kaart van Bob").assertExists()
            // Only Bob's two places are pinned before my map is added.
            friendMap(scenario, 2)

            compose.onNodeWithText("Mijn kaart erbij").performClick()
            waitText("Jij")
            // My own pin opens my place.
            tapPin(friendMap(scenario, 3), 52.0003)
            // The delete button's content description shows that my own place's detail opened. The
            // absent save button shows that saving is not offered for my own pin.
            compose.waitUntil(20_000) { compose.onAllNodes(hasContentDescription("Verwijderen")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Bewaar op mijn kaart").assertDoesNotExist()
            // Back leaves the place detail and returns to the friend map.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

            // Still three pins: Bob's two and my Kasteel. Bob's Strand has no place of mine near
            // it, so its detail offers saving.
            tapPin(friendMap(scenario, 3), 51.5)
            waitText("Bewaar op mijn kaart")
            compose.onNodeWithText("Strand").assertExists()
            compose.onNodeWithText("Bewaar op mijn kaart").performClick()
            waitText("Op je kaart")
            val dao = ApplicationProvider.getApplicationContext<TravelApp>().database.placeDao()
            // The saved copy reaches the database asynchronously, so the DAO is polled until a
            // place named Strand exists. addedBy then records whose map it came from.
            compose.waitUntil(20_000) { compose.waitForIdle(); runBlocking { dao.all() }.any { it.name == "Strand" } }
            assertEquals("Bob", runBlocking { dao.all() }.first { it.name == "Strand" }.addedBy)

            // Back on the friend's map (mine still shown, now with the copy): the place in common
            // already counts as on my map.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            // Four pins now: Bob's two, my Kasteel, and my new copy of Strand. The tap targets
            // Bob's Kasteel at 52.0, not mine at 52.0003.
            tapPin(friendMap(scenario, 4), 52.0)
            waitText("Op je kaart")
            compose.onNodeWithText("Bewaar op mijn kaart").assertDoesNotExist()
        }
    }
}
