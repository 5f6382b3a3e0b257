/*
 * Tests the repository and link helpers directly, without any screen. It covers extractUrl on
 * shared text, applyRemote merging a server JSON record into a local Place, and addShared's
 * duplicate rules against rows inserted straight into the DAO. It also checks the per-platform
 * embed URLs and host detection. HomeLab is created here without sign-in.
 */
package com.pelbetec.app.share

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelbetec.app.HomeLab
import com.pelbetec.app.TravelApp
import com.pelbetec.app.analysis.Platform
import com.pelbetec.app.analysis.TravelServer
import com.pelbetec.app.analysis.VideoLinks
import com.pelbetec.app.data.AddResult
import com.pelbetec.app.data.Place
import com.pelbetec.app.data.PlaceRepository.Companion.extractUrl
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The rules under J7-J10: links in shared text, server records on the phone, duplicates, platforms and embeds. */
@RunWith(AndroidJUnit4::class)
class ShareRulesTest {
    @get:Rule val lab = HomeLab()
    private val app = ApplicationProvider.getApplicationContext<TravelApp>()
    private val repo get() = app.repository
    private val dao get() = app.database.placeDao()

    @Test
    fun theFirstLinkInSharedTextIsTakenWithoutTrailingPunctuation() {
        // The surrounding brackets and the final full stop are stripped from the link.
        assertEquals("https://youtu.be/abc123", extractUrl("Kijk dit (https://youtu.be/abc123)."))
        // Only the first of two links is taken, without its trailing comma.
        assertEquals("http://a.test/x", extractUrl("eerst http://a.test/x, dan https://b.test/y"))
        // Quotes around the link are dropped, while the ? and & inside it are kept.
        assertEquals("https://x.test/a?b=1&c=2", extractUrl("\"https://x.test/a?b=1&c=2\" <- mooi"))
        assertEquals("https://x.test/p", extractUrl("<https://x.test/p>"))
        // A link needs its scheme: a bare www address gives null.
        assertNull(extractUrl("www.instagram.com/reel/abc zonder schema"))
    }

    @Test
    fun aServerRecordIsMergedIntoTheLocalPlace() {
        // Only the base URL is used: the thumbnail and video addresses in the merged place are
        // built under its media/ path.
        val server = TravelServer("http://lab.test/")
        val old = Place(id = 7, sourceUrl = "https://youtu.be/x", resolvedUrl = "https://r.test", sharedText = "kijk",
            name = "Oud", sourceTitle = "Titel", thumbnailUrl = "https://img.test/t.jpg", addedBy = "Anna", createdAt = 5, updatedAt = 6)
        // The record holds messy values: a padded name, the string "null" as city, a null country,
        // a longitude given as a string and a blank practicalInfo entry.
        val ready = repo.applyRemote(old, JSONObject("""{"id": "s1", "status": "ready", "platform": "YouTube", "name": " Strand ",
            "city": "null", "country": null, "latitude": 52.37, "longitude": "4.53", "practicalInfo": ["Gratis", " ", "Parkeren"],
            "hasThumb": true, "video": "ready", "duplicateOf": "s0", "updatedAt": 9}"""), server)
        // Statuses and platform are upper-cased, the name trimmed and the string longitude parsed.
        // Blank info lines are dropped and the rest joined with newlines, and hasThumb swaps the
        // local thumbnail for the server's media URL. Fields not set from the record (city,
        // sourceTitle, addedBy, createdAt) keep their old values.
        assertEquals(old.copy(serverId = "s1", status = "READY", platform = "YOUTUBE", name = "Strand", latitude = 52.37, longitude = 4.53,
            practicalInfo = "Gratis\nParkeren", thumbnailUrl = "http://lab.test/media/s1/thumb.jpg", videoStatus = "ready",
            videoUrl = "http://lab.test/media/s1/video.mp4", duplicateOf = "s0", updatedAt = 9), ready)

        // Each status is merged into the same ready place; the unknown "nieuw" comes out as
        // ANALYZING.
        val states = listOf("rejected", "failed", "analyzing", "nieuw").map { status ->
            repo.applyRemote(ready, JSONObject("""{"id": "s1", "status": "$status", "video": "downloading", "practicalInfo": []}"""), server)
        }
        assertEquals(listOf("REJECTED", "FAILED", "ANALYZING", "ANALYZING"), states.map { it.status })
        // For the rejected record, name and videoUrl become null, while the thumbnail from the
        // earlier merge stays; the empty practicalInfo list gives null.
        assertEquals(listOf(null, null, "http://lab.test/media/s1/thumb.jpg"), states[0].run { listOf(name, videoUrl, thumbnailUrl) })
        assertNull(states[0].practicalInfo)
    }

    @Test
    fun aLinkAlreadyKeptIsADuplicateUnlessItWasRejected() = runBlocking {
        // A REJECTED row for the same link does not block a new share: that row is deleted, and a
        // fresh ANALYZING row takes its place.
        val rejected = dao.insert(Place(sourceUrl = "https://youtu.be/robot1", status = "REJECTED"))
        val again = repo.addShared("nog eens https://youtu.be/robot1") as AddResult.Added
        assertNull(dao.get(rejected))
        assertEquals("ANALYZING", dao.get(again.id)!!.status)

        // Source and resolved URL differ here, so sharing the resolved URL shows that duplicates
        // are also found by resolved URL.
        val kept = dao.insert(Place(sourceUrl = "https://youtu.be/kort1", resolvedUrl = "https://www.youtube.com/watch?v=kort1"))
        assertEquals(AddResult.Duplicate(kept), repo.addShared("https://www.youtube.com/watch?v=kort1"))
        // The re-shared link now counts as a duplicate of the row made above.
        assertEquals(AddResult.Duplicate(again.id), repo.addShared("https://youtu.be/robot1"))
        assertEquals(AddResult.NoLink, repo.addShared("geen link"))
        // Two rows: the new share and the kept one; the rejected row is gone and no duplicate was
        // inserted.
        assertEquals(2, dao.all().size)
    }

    @Test
    fun platformsAreKnownByHostAndVideosEmbedPerPlatform() {
        // Each link maps to its expected embed URL. null is expected for a channel page, a short
        // TikTok link without a numeric id, and a plain file. The Facebook embed carries the whole
        // link URL-encoded as href.
        val links = mapOf(
            "https://m.youtube.com/watch?v=dQw4w9WgXcQ&t=1" to "https://www.youtube.com/embed/dQw4w9WgXcQ?playsinline=1&rel=0",
            "https://youtu.be/abc123?t=5" to "https://www.youtube.com/embed/abc123?playsinline=1&rel=0",
            "https://www.youtube.com/shorts/Sh0rt5x" to "https://www.youtube.com/embed/Sh0rt5x?playsinline=1&rel=0",
            "https://www.youtube.com/@kanaal" to null,
            "https://www.instagram.com/reels/C0ffee12/" to "https://www.instagram.com/reel/C0ffee12/embed/captioned/",
            "https://www.instagram.com/anna/p/XyZ_1/" to "https://www.instagram.com/p/XyZ_1/embed/captioned/",
            "https://www.tiktok.com/@anna/video/7312345678901234567?lang=nl" to "https://www.tiktok.com/embed/v2/7312345678901234567",
            "https://vm.tiktok.com/ZMabc/" to null,
            "https://fb.watch/abc/?x=1&y=2" to
                "https://www.facebook.com/plugins/video.php?href=https%3A%2F%2Ffb.watch%2Fabc%2F%3Fx%3D1%26y%3D2&show_text=false&autoplay=false",
            "https://example.com/v.mp4" to null,
        )
        // Kotlin's mapOf keeps insertion order, so values and keys line up pair by pair.
        assertEquals(links.values.toList(), links.keys.map { VideoLinks.embedUrl(it) })
        // Host matching ignores case and knows youtu.be, instagr.am and fb.com; unknown hosts and
        // text without a link give OTHER.
        assertEquals(
            listOf(Platform.YOUTUBE, Platform.YOUTUBE, Platform.INSTAGRAM, Platform.FACEBOOK, Platform.FACEBOOK, Platform.TIKTOK, Platform.OTHER, Platform.OTHER),
            listOf("https://YouTube.com/x", "https://youtu.be/a", "https://instagr.am/p/a", "https://www.facebook.com/reel/1",
                "https://m.fb.com/v", "https://www.tiktok.com/@a", "https://vimeo.com/1", "geen link").map { Platform.detect(it) },
        )
    }
}
