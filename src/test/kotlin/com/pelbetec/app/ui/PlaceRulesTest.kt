/*
 * Checks the place data and screen rules: duplicate clips folding into their original, country and
 * type shelves, pin style keys, and the Compose screens MapPage, PlaceDetail and DiscoverPage.
 * Each UI test renders one screen inside TravelTheme through the compose rule, then asserts on
 * visible Dutch text and content descriptions. The place helper builds READY places with distinct
 * names and coordinates. The Discover test keeps its list in Compose state, so reassigning the
 * list recomposes the screen that is already shown.
 */
package com.pelbetec.app.ui

import android.graphics.Color
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelbetec.app.data.Place
import com.pelbetec.app.data.grouped
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PlaceRulesTest {
    @get:Rule val compose = createComposeRule()

    /**
     * Coordinates are offset by id, so every place sits apart: id 3 gives 43.0, 13.0.
     */
    private fun place(id: Long, category: String = "OTHER", country: String? = null, status: String = "READY") =
        Place(id = id, sourceUrl = "https://youtu.be/$id", status = status, name = "Plek $id", category = category, country = country,
            latitude = 40.0 + id, longitude = 10.0 + id)

    @Test
    fun duplicatesFoldIntoTheirOriginalAndOrphansStayOnTheirOwn() {
        val original = Place(id = 1, sourceUrl = "a", serverId = "s1")
        val clip = Place(id = 2, sourceUrl = "b", serverId = "s2", duplicateOf = "s1")
        // The orphan's duplicateOf names a serverId that no place in the list has, so it must stay
        // a group of its own.
        val orphan = Place(id = 3, sourceUrl = "c", serverId = "s3", duplicateOf = "gone")
        val local = Place(id = 4, sourceUrl = "d")
        // The clip comes before its original in the input, yet it ends up in the original's group,
        // after the main.
        val groups = listOf(clip, original, orphan, local).grouped()
        assertEquals(listOf(1L, 3L, 4L), groups.map { it.main.id })
        assertEquals(listOf(listOf(1L, 2L), listOf(3L), listOf(4L)), groups.map { g -> g.clips.map { it.id } })
    }

    @Test
    fun countryShelvesPutUnknownLastThenBiggerThenByNameAndTypeShelvesFollowTheCategories() {
        // Place 6 has a blank country and places 5 and 7 have none; all three must land on the
        // single unknown shelf.
        val places = listOf(
            place(1, "NATURE", "Spanje"), place(2, "FOOD", "Italië").copy(countryCode = "it"), place(3, "NATURE", "Italië"),
            place(4, "FOOD", "Frankrijk"), place(5, "HOTEL", null), place(6, "OTHER", " "), place(7, "HOTEL", null),
        )
        val byCountry = shelvesByCountry(places)
        // Italy holds 2 places and comes first. France and Spain hold 1 each, so name order breaks
        // the tie.
        assertEquals(listOf("Italië", "Frankrijk", "Spanje", "Onbekend land"), byCountry.map { it.title })
        // The flag comes from place 2's countryCode even though place 3 has none. Food is counted
        // before nature in the subtitle.
        assertEquals(Shelf("c:Italië", "Italië", "🇮🇹", "🍽️ 1  ·  🏞️ 1", listOf(places[1], places[2])), byCountry[0])
        assertEquals("🌍", byCountry[3].emoji)

        val byType = shelvesByType(places)
        // Hotel, food and nature hold 2 places each and other holds 1, so this order follows the
        // categories rather than the counts.
        assertEquals(listOf("t:HOTEL", "t:FOOD", "t:NATURE", "t:OTHER"), byType.map { it.key })
        // Both hotels lack a country, so they count as 0 countries.
        assertEquals(listOf("2 plekken in 0 landen", "2 plekken in 2 landen", "2 plekken in 2 landen"), byType.take(3).map { it.subtitle })
        // Within a type shelf the places go by country, then by name.
        assertEquals(listOf(4L, 2L), byType[1].places.map { it.id })
    }

    @Test
    fun pinStylesHaveDistinctKeys() {
        // Covers all four combinations of ring and star.
        val styles = listOf(PinStyle(), PinStyle(star = true), PinStyle(ring = Color.RED), PinStyle(ring = Color.RED, star = true))
        assertEquals(4, styles.map { it.key }.distinct().size)
        // Equal styles must give the same key.
        assertEquals(PinStyle(ring = Color.RED).key, PinStyle(ring = Color.RED).key)
    }

    @Test
    fun mapFiltersCountReadyPlacesAndCardsShowOnlyReadyPlacesOnTheMap() {
        // Place 4 is still ANALYZING, so it adds to no filter count and gets no card. Festivals
        // therefore gets no chip at all.
        val places = listOf(place(4, "FESTIVAL", status = "ANALYZING"), place(1, "NATURE"), place(2, "NATURE"), place(3, "FOOD"))
        compose.setContent {
            // Place 1 reports 3 clips and every other place reports 1. Only place 1's card may
            // show a 🎬 badge.
            TravelTheme { MapPage(places, {}, {}, {}, {}, 0.dp, clipCountOf = { if (it.id == 1L) 3 else 1 }) }
        }
        compose.onNodeWithText("🏞️ Natuur · 2").assertExists()
        compose.onNodeWithText("🍽️ Eten & drinken · 1").assertExists()
        compose.onNodeWithText("🎉 Festivals", substring = true).assertDoesNotExist()
        compose.onNodeWithText("Plek 4").assertDoesNotExist()
        compose.onNode(hasText("Plek 1") and hasText("🎬 3")).assertExists()
        compose.onNode(hasText("Plek 2") and hasText("🎬", substring = true)).assertDoesNotExist()
    }

    @Test
    fun clipsStartOnOneWithAVideoCycleWithTheirLabelAndDeleteAsksFirst() {
        val clips = listOf("Anna", "Bram", "Cor").mapIndexed { i, who ->
            place(i + 1L).copy(addedBy = who, videoUrl = if (who == "Bram") "http://127.0.0.1:9/bram.mp4" else null)
        }
        var deleted = 0
        compose.setContent { TravelTheme { PlaceDetail(clips[0], clips, onBack = {}, onRetry = {}, onDelete = { deleted++ }) } }
        // The detail opens on the one clip with a video, number 2, although clips[0] was passed
        // in.
        compose.onNodeWithText("🎬 2 van 3").assertExists()
        compose.onNodeWithText("Bewaard door Bram").assertExists()
        compose.onNodeWithText("🎬 2 van 3").performClick()
        compose.onNodeWithText("Bewaard door Cor").assertExists()
        // Tapping the counter on the last clip wraps around to the first.
        compose.onNodeWithText("🎬 3 van 3").performClick()
        compose.onNodeWithText("🎬 1 van 3").assertExists()
        compose.onNodeWithText("Bewaard door Anna").assertExists()

        // Delete first opens a confirmation that mentions the clip count. Cancelling must leave
        // onDelete uncalled.
        compose.onNodeWithContentDescription("Verwijderen").performClick()
        compose.onNodeWithText("Deze plek en alle 3 video's verdwijnen uit je collectie en van de kaart.").assertExists()
        compose.onNodeWithText("Annuleren").performClick()
        assertEquals(0, deleted)
        compose.onNodeWithContentDescription("Verwijderen").performClick()
        compose.onNodeWithText("Verwijderen").performClick()
        assertEquals(1, deleted)
    }

    @Test
    fun aSingleClipShowsCleanedPracticalLinesTruncatedConfidenceAndNoRetryWhileAnalysing() {
        // The practical lines carry "- " and "•  " prefixes and trailing blank lines. A confidence
        // of 0.876 must show as 87%, so it is truncated, not rounded.
        val p = place(1).copy(status = "ANALYZING", practicalInfo = "- Cash only\n•  Closed Mondays\n\n", reasoning = "Naam uit de titel", confidence = 0.876)
        compose.setContent { TravelTheme { PlaceDetail(p, listOf(p), onBack = {}, onRetry = {}, onDelete = {}) } }
        compose.onNodeWithText("• Cash only").assertExists()
        compose.onNodeWithText("• Closed Mondays").assertExists()
        compose.onNodeWithText("87% zeker").assertExists()
        compose.onNodeWithText("🎬", substring = true).assertDoesNotExist()
        // No retry is offered while the place is still being analysed.
        compose.onNode(hasContentDescription("Opnieuw analyseren")).assertDoesNotExist()
        compose.onNodeWithContentDescription("Verwijderen").performClick()
        // With one clip, the confirmation wording drops the video count.
        compose.onNodeWithText("Deze plek verdwijnt uit je collectie en van de kaart.").assertExists()
    }

    @Test
    fun discoverShowsTheEmptyMessageOnlyWithoutAnyPlaceAndPendingHeadersByState() {
        var places by mutableStateOf(emptyList<Place>())
        compose.setContent { TravelTheme { DiscoverPage(places, {}, {}, {}, {}, 0.dp) } }
        compose.onNodeWithText("Nog geen plekken").assertExists()

        places = listOf(place(1, status = "ANALYZING").copy(sourceTitle = "Reel"))
        // One pending place is enough to hide the empty message.
        compose.onNodeWithText("Nog geen plekken").assertDoesNotExist()
        compose.onNodeWithText("Wordt opgezocht").assertExists()
        compose.onNodeWithText("Locatie wordt opgezocht…").assertExists()
        compose.onNode(hasContentDescription("Opnieuw proberen")).assertDoesNotExist()

        places = places + place(2, status = "FAILED")
        compose.onNodeWithText("Nog niet gevonden").assertExists()
        compose.onNodeWithText("Mislukt").assertExists()
        // Only the FAILED place offers a retry; the ANALYZING one still has none.
        assertEquals(1, compose.onAllNodes(hasContentDescription("Opnieuw proberen")).fetchSemanticsNodes().size)
    }
}
