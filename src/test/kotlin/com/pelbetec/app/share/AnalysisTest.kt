/*
 * Checks the background analysis of shared links against a signed-in HomeLab and a local Pages
 * site. The share helper adds a link through the repository. waitFor then turns the main looper
 * and keeps the network up until the expected notification appears, and the test compares that
 * notification with the stored place. The second test calls LinkResolver.resolve directly on the
 * same pages to check which title, description, thumbnail and visible text it extracts. The rule
 * chain starts the lab before the page server and stops it after.
 */
package com.pelbetec.app.share

import android.Manifest
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelbetec.app.HomeLab
import com.pelbetec.app.Prefs
import com.pelbetec.app.TravelApp
import com.pelbetec.app.analysis.LinkResolver
import com.pelbetec.app.analysis.Platform
import com.pelbetec.app.data.AddResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** J9: the background analysis of shared links, from the page behind the link to the notification. */
@RunWith(AndroidJUnit4::class)
class AnalysisTest {
    private val lab = HomeLab(signedIn = true)
    /**
     * Paths map to HTML bodies, or to "->/path" for a 302 redirect; /kort and /ook both lead to
     * the same /waterval page.
     */
    private val pages = Pages(
        "/kort" to "->/waterval",
        "/ook" to "->/waterval",
        "/waterval" to """<html><head><title>name: Cascata del Toce</title>
            <meta content="city: Formazza" property="og:description"></head>
            <body><p>Prachtige waterval bij 46.4112, 8.4190</p></body></html>""",
        "/ai" to """<title>name: Zwevend kasteel</title><meta name="description" content="Gemaakt met #aimade">""",
        "/leeg" to "<title>Zonsondergang</title><p>Wat een mooie avond was het gisteren.</p>",
        "/meta" to """<html><head><title>Gewone titel</title>
            <meta property="og:title" content="Foto's &amp; video's van Gent">
            <meta content="Mooi plekje" name="description">
            <meta property="og:image" content="https://img.test/a.jpg?w=1&amp;h=2">
            <style>p { color: red }</style><script>var geheim = "niet tonen";</script></head>
            <body><h1>Gent</h1><p>Lekker eten aan de Graslei &euro; 12</p></body></html>""",
        "/kaal" to "<title>\n  Kaal\n</title><p>te kort</p>",
    )
    @get:Rule val rules: RuleChain = RuleChain.outerRule(lab).around(pages)
    private val app = ApplicationProvider.getApplicationContext<TravelApp>()
    /**
     * A getter, so each use reads the DAO from the app's current database.
     */
    private val dao get() = app.database.placeDao()

    /**
     * Wraps the page URL in extra text, so link extraction is exercised too. The cast to Added
     * makes a duplicate or no-link result fail the test. The returned place id is also the id its
     * notification is looked up by.
     */
    private fun share(path: String) = runBlocking { (app.repository.addShared("Kijk! ${pages.url(path)}") as AddResult.Added).id }

    @Test
    fun eachSharedLinkIsAnalysedAndAnnounced() = runBlocking {
        // Grants the notification permission first, since every check below reads posted
        // notifications.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val found = share("/kort")
        val ai = share("/ai")
        val failed = share("/leeg")
        // A null notification keeps the wait going, because null == false is false; only a posted
        // title not starting with "Video" ends it for that place.
        app.waitFor { listOf(found, ai, failed).all { app.notification(it)?.first?.startsWith("Video") == false } }

        assertEquals("📍 Cascata del Toce", app.notification(found)!!.first)
        val place = dao.get(found)!!
        // The title gives sourceTitle, og:description gives the city, the body text holds the only
        // coordinates (8.4190 equals 8.419 as a Double), and resolvedUrl is the page the 302 led
        // to.
        assertEquals(listOf("READY", "Formazza", 46.4112, 8.419, "name: Cascata del Toce", pages.url("/waterval")),
            listOf(place.status, place.city, place.latitude, place.longitude, place.sourceTitle, place.resolvedUrl))

        // The #aimade page gives a rejection notification and leaves no row behind.
        assertEquals("🤖 AI-video herkend · niet toegevoegd" to "\"name: Zwevend kasteel\" lijkt met AI gemaakt.", app.notification(ai))
        assertNull(dao.get(ai))

        // /leeg has no 'name:' line, so the same error shows in the notification text and stays on
        // the FAILED row.
        val error = "Geen plek gevonden: de tekst heeft geen 'name:'-regel"
        assertEquals("Kon de plek niet vinden" to error, app.notification(failed))
        assertEquals("FAILED" to error, dao.get(failed)!!.let { it.status to it.error })

        // Another link to the same video: a second clip of the known place, no second pin.
        val again = share("/ook")
        // /ook redirects to the same page, so the first place's notification is replaced by one
        // starting with the clapper emoji.
        app.waitFor { app.notification(found)!!.first.startsWith("🎬") }
        assertEquals("🎬 Extra video bij Cascata del Toce" to "Deze plek had je al. Er zijn nu 2 video's van; geen dubbele pin.",
            app.notification(found))
        // The duplicate gets no notification of its own; its row points at the first place's
        // server id.
        assertNull(app.notification(again))
        assertEquals(place.serverId, dao.get(again)!!.duplicateOf)

        // A session the home lab no longer knows: the link fails with a request to sign in again.
        lab.server.logout()
        // The query string makes this a different link from the earlier /leeg share.
        val signedOut = share("/leeg?opnieuw")
        app.waitFor { app.notification(signedOut)?.first == "Kon de plek niet vinden" }
        assertEquals("FAILED" to "Log opnieuw in om deze video te bewaren.", dao.get(signedOut)!!.let { it.status to it.error })

        // Home lab out of reach: the link stays saved and waits.
        Prefs.setServerUrl(app, "http://127.0.0.1:9")
        val waiting = share("/nergens")
        val text = "Wacht op home lab… (ben je thuis op wifi?)"
        app.waitFor { app.notification(waiting)?.first?.startsWith("Bewaard") == true }
        assertEquals("Bewaard · wacht op home lab" to text, app.notification(waiting))
        // The row stays ANALYZING, not FAILED, with the waiting message stored as its error.
        assertEquals("ANALYZING" to text, dao.get(waiting)!!.let { it.status to it.error })
    }

    @Test
    fun theLinkResolverReadsTheMetadataAndVisibleTextOfAPage() {
        // The second argument comes back unchanged as sharedText; with no redirect, both URLs are
        // the page itself.
        val meta = LinkResolver.resolve(pages.url("/meta"), "gedeeld")
        assertEquals(listOf(pages.url("/meta"), pages.url("/meta"), Platform.OTHER, "gedeeld"),
            listOf(meta.originalUrl, meta.resolvedUrl, meta.platform, meta.sharedText))
        // og:title is preferred over <title>, and entities such as &amp; are decoded.
        assertEquals("Foto's & video's van Gent", meta.title)
        assertEquals("Mooi plekje", meta.description)
        assertEquals("https://img.test/a.jpg?w=1&h=2", meta.thumbnailUrl)
        // The visible text joins the title, heading and paragraph with single spaces, leaves out
        // style and script content, and decodes &euro;.
        assertEquals("Gewone titel Gent Lekker eten aan de Graslei € 12", meta.pageText)

        // Redirects are followed; a bare page gives its <title> and no text under 21 characters.
        val bare = LinkResolver.resolve(pages.url("/kaal"), "")
        // The title comes back without the newlines and indent around it.
        assertEquals("Kaal", bare.title)
        assertNull(bare.pageText)
        val moved = LinkResolver.resolve(pages.url("/kort"), "")
        // originalUrl keeps the shared address, while resolvedUrl is where the redirect led.
        assertEquals(pages.url("/kort") to pages.url("/waterval"), moved.originalUrl to moved.resolvedUrl)
        assertEquals("city: Formazza", moved.description)

        // A page that can't be read still gives what the link itself tells.
        val yt = LinkResolver.resolve("https://youtu.be/abc123xyz?t=4", "kijk")
        // With no title read, platform and thumbnail still follow from the host and the video id
        // in the link; resolvedUrl keeps the query.
        assertEquals(listOf("https://youtu.be/abc123xyz?t=4", Platform.YOUTUBE, null, "https://i.ytimg.com/vi/abc123xyz/hqdefault.jpg"),
            listOf(yt.resolvedUrl, yt.platform, yt.title, yt.thumbnailUrl))
        // An unreachable address still returns a result, with neither title nor page text, rather
        // than throwing.
        assertFalse(LinkResolver.resolve("http://127.0.0.1:9/weg", "").run { title != null || pageText != null })
    }
}
