/*
 * Exercises the signed-in home screens: the map with its pins, category filter and card row, the
 * Discover shelves with pending cards, and opening places from a pin, a card or an intent extra.
 * Each test seeds places on the lab server through share. importPlaces then waits until analysis
 * settles and syncs them into the app database, and only after that is MainActivity launched.
 * File-level helpers, which PlaceDetailTest also uses, wait for semantics nodes and dump the tree
 * on timeout. Others find the MapLibre MapView by walking the view tree, so tests can project
 * coordinates to screen points and inject touches there.
 */
package com.pelbetec.app.ui

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasTextExactly
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelbetec.app.HomeLab
import com.pelbetec.app.MainActivity
import com.pelbetec.app.TravelApp
import com.pelbetec.app.analysis.Platform
import com.pelbetec.app.analysis.SourceInfo
import kotlinx.coroutines.runBlocking
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapView

@RunWith(AndroidJUnit4::class)
class HomePagesTest {
    private val lab = HomeLab(signedIn = true)
    private val compose = createEmptyComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(lab).around(compose)

    /**
     * Runs on a 360 by 640 dp xhdpi screen, as set by the Config qualifier.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun mapShowsPinsFiltersCardsAndOpensPlaces() {
        // The page text is given as key: value lines, and lat and lon set where the pin goes.
        lab.share("https://youtu.be/cascata", "name: Cascata\ncategory: NATURE\ncountry: Italië\nlat: 46.5\nlon: 11.3")
        lab.share("https://youtu.be/trattoria", "name: Trattoria\ncategory: FOOD\ncountry: Italië\nlat: 45.4\nlon: 12.3")
        lab.importPlaces()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitForText("Trattoria")
            // The nature chip shows its count; selecting it hides the food place, and selecting it
            // again brings it back.
            compose.onNodeWithText("🏞️ Natuur · 1").performClick()
            compose.waitUntil(5_000) { compose.onAllNodes(hasText("Trattoria")).fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText("🏞️ Natuur · 1").performClick()
            compose.waitForText("Trattoria")

            // A tap on Trattoria's pin opens it; a tap on Cascata's card opens that.
            scenario.onActivity { tapPin(it.window.decorView, 45.4, 12.3) }
            // Route is only on the detail page, so seeing it means the place has opened.
            compose.waitForText("Route")
            compose.onNodeWithText("Trattoria").assertExists()
            compose.onNodeWithContentDescription("Terug").performClick()
            compose.waitForText("Cascata")
            // Swiped to its end, the card row puts the map on its last card's place, Cascata.
            compose.onNode(hasScrollAction() and hasAnyDescendant(hasText("Cascata"))).performTouchInput { swipeLeft() }
            var map: MapView? = null
            scenario.onActivity { map = findMap(it.window.decorView) }
            // The map has finished flying once Cascata's coordinates project to the view's centre,
            // within one pixel on each axis.
            compose.waitUntil(5_000) {
                compose.waitForIdle()
                val p = map!!.toScreenLocation(LatLng(46.5, 11.3))
                abs(p.x - map!!.width / 2f) < 1 && abs(p.y - map!!.height / 2f) < 1
            }
            compose.onNodeWithText("Cascata").performClick()
            compose.waitForText("Route")
            compose.onNodeWithText("Trattoria").assertDoesNotExist()
            compose.onNodeWithContentDescription("Terug").performClick()

            // Back on the map, the add-link button must be there again before it is used.
            compose.waitFor(hasContentDescription("Link toevoegen"))
            compose.onNodeWithContentDescription("Link toevoegen").performClick()
            compose.waitForText("Plak een link", substring = true)
            // Back closes the add-link sheet before the list tab is opened.
            Espresso.pressBack()
            compose.onNodeWithContentDescription("Lijst").performClick()
            compose.waitForText("Per land")
            compose.onNodeWithText("Kaart").performClick()
            compose.onNodeWithContentDescription("Instellingen").performClick()
            compose.waitForText("Uitloggen")
        }
    }

    @Test
    fun aRevealedPlaceIsFlownToAndThenOpened() {
        // share returns the server id; localId turns it into the database row id that the
        // open_place extra carries.
        val sid = lab.share("https://youtu.be/cascata", "name: Cascata\ncategory: NATURE\ncountry: Italië\nlat: 46.5\nlon: 11.3")
        lab.share("https://youtu.be/trattoria", "name: Trattoria\ncategory: FOOD\ncountry: Italië\nlat: 45.4\nlon: 12.3")
        lab.importPlaces()
        val intent = Intent(lab.context, MainActivity::class.java).putExtra("open_place", lab.localId(sid))
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            var map: MapView? = null
            // The MapView is created after the first composition, so the tree is searched again
            // until it is found.
            compose.waitUntil(10_000) { scenario.onActivity { map = findMap(it.window.decorView) }; map != null }
            compose.waitForText("Route")
            compose.onNodeWithText("Cascata").assertExists()
            // Cascata is not the first card, so the map flew to it before it opened.
            val p = map!!.toScreenLocation(LatLng(46.5, 11.3))
            // Cascata sits at the centre of the map view, within one pixel.
            assertEquals(map!!.width / 2f, p.x, 1f)
            assertEquals(map!!.height / 2f, p.y, 1f)
        }
    }

    @Test
    @Config(qualifiers = "w400dp-h1400dp")
    fun discoverShowsShelvesByCountryAndByTypeAndPendingCards() {
        // countryCode gives the flag and the country grouping.
        lab.share("https://youtu.be/cascata", "name: Cascata\ncategory: NATURE\ncountry: Italië\ncountryCode: IT\nlat: 46.5\nlon: 11.3")
        // Without lat and lon this place still counts on its country and type shelves.
        lab.share("https://youtu.be/trattoria", "name: Trattoria\ncategory: FOOD\ncity: Venetië\ncountry: Italië\ncountryCode: IT")
        lab.share("https://youtu.be/creperie", "name: Crêperie\ncategory: FOOD\ncity: Parijs\ncountry: Frankrijk\ncountryCode: FR")
        // Pages without key lines resolve no place and end up as pending cards.
        lab.share("https://youtu.be/retry-me", "just a video")
        val gone = lab.share("https://youtu.be/delete-me", "another video")
        lab.importPlaces()
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Kaart")
            compose.onNodeWithText("Ontdek").performClick()
            // The totals count only resolved places: three places, two countries, two categories.
            compose.waitForText("3 plekken · 2 landen · 2 categorieën")
            for (text in listOf("Italië", "🍽️ 1  ·  🏞️ 1", "Frankrijk")) compose.onNode(hasTextExactly(text)).assertExists()

            compose.onNodeWithText("Per soort").performClick()
            // By type, food has two places in two countries and nature has one place in one.
            compose.waitForText("2 plekken in 2 landen")
            compose.onNodeWithText("1 plek in 1 land").assertExists()
            compose.onNodeWithText("🇫🇷  Parijs").assertExists()

            compose.onNodeWithText("Nog niet gevonden").assertExists()
            // The delete button is picked by its ancestor holding this card's URL.
            compose.onNode(hasContentDescription("Verwijderen") and hasAnyAncestor(hasText("https://youtu.be/delete-me"))).performClick()
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("https://youtu.be/delete-me")).fetchSemanticsNodes().isEmpty() }
            // The deletion reached the server as well.
            assertTrue(lab.server.list().none { it.getString("id") == gone })
            // Retry puts the card back into locating.
            compose.onNode(hasContentDescription("Opnieuw proberen") and hasAnyAncestor(hasText("https://youtu.be/retry-me"))).performClick()
            compose.waitForText("Locatie wordt opgezocht…")
        }
    }
}

/** Creates a place on the home-lab stand-in from "key: value" lines (its analysis rule); returns its server id. */
internal fun HomeLab.share(url: String, lines: String, resolvedUrl: String = url): String =
    server.create(SourceInfo(url, resolvedUrl, Platform.YOUTUBE, pageText = lines)).getString("id")

/** Waits until the stand-in has analysed every place, then syncs them into the app's database. */
internal fun HomeLab.importPlaces() {
    val deadline = System.currentTimeMillis() + 10_000
    // A place still counts as busy while its status is analyzing or its video is pending or
    // downloading; any other status ends the wait.
    while (server.list().any { it.optString("status") == "analyzing" || it.optString("video") in setOf("pending", "downloading") }) {
        check(System.currentTimeMillis() < deadline) { "stand-in still analysing" }
        Thread.sleep(50)
    }
    // sync is a suspend call, so runBlocking runs it on the test thread and returns only when the
    // database holds the places.
    runBlocking { (context as TravelApp).repository.sync() }
}

/**
 * The !! fails the test if no synced place has this server id.
 */
internal fun HomeLab.localId(serverId: String): Long =
    runBlocking { (context as TravelApp).database.placeDao().findByServerId(serverId)!!.id }

/**
 * On timeout, prints the whole semantics tree before rethrowing, so the failing screen can be
 * inspected.
 */
internal fun ComposeTestRule.waitFor(matcher: SemanticsMatcher) = try {
    waitUntil(10_000) { onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
} catch (e: ComposeTimeoutException) {
    // A maxDepth of Int.MAX_VALUE prints every level of the tree.
    println("Not found: ${matcher.description}\n" + onAllNodes(isRoot()).printToString(Int.MAX_VALUE))
    throw e
}

/**
 * Matches on the whole text by default, or on part of it when substring is true.
 */
internal fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) = waitFor(hasText(text, substring))

/** Taps the stand-in map's pin at [lat],[lon]: a touch just above the pin's point. */
private fun tapPin(root: View, lat: Double, lon: Double) {
    // Projects the coordinates to pixels in the map view.
    val map = findMap(root)!!
    val p = map.toScreenLocation(LatLng(lat, lon))
    // A down and an up at the same point, both with event time zero, make a zero-length tap.
    map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y - 10, 0))
    map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y - 10, 0))
}

/**
 * Depth-first search that returns the first MapView found, or null if there is none.
 */
private fun findMap(v: View): MapView? =
    v as? MapView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findMap(g.getChildAt(it)) } }
