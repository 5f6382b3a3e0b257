/*
 * Seeds places on the home lab through lab.server and rows on the phone through the DAO. It then
 * launches MainActivity and waits until PlacesViewModel's syncing makes the local rows match. rows
 * reduces the table to a map from video id to status and name, and settles polls that map for up
 * to 20 s before asserting it. The second test revokes the session on the lab and checks that the
 * app signs out.
 */
package com.pelbetec.app.share

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelbetec.app.HomeLab
import com.pelbetec.app.MainActivity
import com.pelbetec.app.Session
import com.pelbetec.app.TravelApp
import com.pelbetec.app.analysis.Platform
import com.pelbetec.app.analysis.SourceInfo
import com.pelbetec.app.data.Place
import com.pelbetec.app.ui.PlacesViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

/** J10: the places on the phone follow the home lab, from PlacesViewModel's sync loop and refresh. */
@RunWith(AndroidJUnit4::class)
class SyncTest {
    private val lab = HomeLab(signedIn = true)
    private val compose = createEmptyComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(lab).around(compose)
    private val app = ApplicationProvider.getApplicationContext<TravelApp>()
    private val dao get() = app.database.placeDao()

    /** A place made on the home lab (as Anna) from the link and the lines of [text]; its server id. */
    private fun remote(url: String, text: String) =
        lab.server.create(SourceInfo(url, url.replace("youtu.be/", "www.youtube.com/watch?v="), Platform.YOUTUBE, description = text)).getString("id")

    private fun local(url: String, serverId: String?, status: String, updatedAt: Long = 0) =
        runBlocking { dao.insert(Place(sourceUrl = url, serverId = serverId, status = status, updatedAt = updatedAt)) }

    /**
     * Idles compose on every poll, so the view model's work can proceed between checks.
     */
    private fun until(done: () -> Boolean) = compose.waitUntil(20_000) { compose.waitForIdle(); done() }

    private fun settles(expected: Map<String, Pair<String, String?>>) {
        // runCatching swallows the timeout, so the assertEquals below fails with both maps shown.
        runCatching { until { rows() == expected } }
        assertEquals(expected, rows())
    }

    /** (status, name) per link of the places on the phone. */
    private fun rows() = runBlocking { dao.all() }.associate { it.sourceUrl.substringAfter("youtu.be/") to (it.status to it.name) }

    @Test
    fun placesFollowTheHomeLab() {
        val beach = remote("https://youtu.be/strand1", "name: Strand\ncity: Zandvoort")
        val market = remote("https://youtu.be/markt22", "name: Markt\ncity: Gent")
        // Four #aimade links on the lab; only robot3 and robot5 are expected on the phone
        // afterwards.
        val robots = (3..6).map { remote("https://youtu.be/robot$it", "#aimade") }
        remote("https://youtu.be/gedeeld", "name: Brug\ncity: Brugge")
        // No local row is made until the lab has finished analysing every place.
        app.waitFor { lab.server.list().none { it.getString("status") == "analyzing" } }

        local("https://youtu.be/markt22", market, "ANALYZING")             // changed on the lab
        local("https://youtu.be/robot3", robots[0], "READY")               // rejected on the lab later
        // Two rejected rows: one last updated 16 minutes ago, one just now; only the recent one is
        // expected to remain.
        local("https://youtu.be/robot4", robots[1], "REJECTED", System.currentTimeMillis() - 16 * 60_000)
        local("https://youtu.be/robot5", robots[2], "REJECTED", System.currentTimeMillis())
        local("https://youtu.be/gedeeld", null, "ANALYZING")               // shared here, upload not yet done
        // A server id the lab does not know.
        local("https://youtu.be/weg", "verwijderd", "READY")               // deleted on the lab

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val expected = mapOf(
                "strand1" to ("READY" to "Strand"), "markt22" to ("READY" to "Markt"), "robot3" to ("REJECTED" to null),
                "robot5" to ("REJECTED" to null), "gedeeld" to ("READY" to "Brug"),
            )
            settles(expected)
            assertEquals("https://www.youtube.com/watch?v=strand1", runBlocking { dao.findByServerId(beach) }!!.resolvedUrl)

            lab.server.delete(beach)
            // After the delete on the lab, an explicit refresh on the activity's view model must
            // drop strand1 from the phone.
            scenario.onActivity { ViewModelProvider(it)[PlacesViewModel::class.java].refresh() }
            settles(expected - "strand1")
        }
    }

    @Test
    fun aSessionRevokedOnTheHomeLabSignsOut() {
        lab.server.logout()
        ActivityScenario.launch(MainActivity::class.java).use {
            // Both the token and the published account must be cleared.
            until { Session.token == null && Session.account.value == null }
        }
    }
}
