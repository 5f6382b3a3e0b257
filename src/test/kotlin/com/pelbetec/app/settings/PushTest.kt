/*
 * Exercises the push paths: Robolectric builds TravelMessagingService, and the tests feed it
 * tokens and RemoteMessages directly. The lab runs with --verbose, so lab.output logs each request
 * and shows whether a token reached the server. Notifications are read from the shadow
 * NotificationManager. Their content intents, or hand-made intents with push extras, are launched
 * in MainActivity to see which screen opens. waitFor idles the main looper on each poll, so
 * coroutines posted there keep running while a test waits.
 */
package com.pelbetec.app.settings

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.messaging.RemoteMessage
import com.pelbetec.app.HomeLab
import com.pelbetec.app.MainActivity
import com.pelbetec.app.Notifier
import com.pelbetec.app.TravelApp
import com.pelbetec.app.analysis.Platform
import com.pelbetec.app.analysis.SourceInfo
import com.pelbetec.app.push.Push
import com.pelbetec.app.push.TravelMessagingService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** J19 push: token registration, friend pushes, taps that open Friends or a place; the tutorial push (J6). */
@RunWith(AndroidJUnit4::class)
class PushTest {
    private val lab = HomeLab("--verbose")
    private val compose = createEmptyComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(lab).around(compose)

    private val app get() = lab.context as TravelApp
    private val notes get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    /**
     * Each call builds and creates a fresh service instance.
     */
    private fun service() = Robolectric.buildService(TravelMessagingService::class.java).create().get()
    /**
     * The pairs become the message's data fields, as in a data-only push.
     */
    private fun push(vararg data: Pair<String, String>) =
        service().onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { (k, v) -> putString(k, v) } }))
    /** compose.waitUntil that also runs the main looper, where view-model coroutines resume. */
    private fun waitFor(ms: Long = 10_000, done: () -> Boolean) =
        compose.waitUntil(ms) { shadowOf(Looper.getMainLooper()).idle(); done() }
    private fun waitForText(text: String) = waitFor { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /** The place screen: its action tiles and the place's name. */
    private fun waitForDetail() {
        waitForText("Route")
        compose.onNodeWithText("Keukenhof").assertExists()
    }

    @Test
    fun newTokenIsRegisteredOnlyWithASession() {
        assertTrue(!Push.available(app))
        service().onNewToken("before-sign-in")
        lab.signIn("Anna")
        service().onNewToken("fcm-token-1")
        // Polls the log for up to 5 s for the token POST, then waits 200 ms more so that any
        // second POST would also be logged.
        val deadline = System.currentTimeMillis() + 5_000
        while (lab.output.none { "POST /me/push-token" in it } && System.currentTimeMillis() < deadline) Thread.sleep(20)
        Thread.sleep(200)
        val posts = lab.output.filter { "/me/push-token" in it }
        // Exactly one POST although two tokens came in, one of them while no session existed.
        assertEquals(1, posts.size)
        // A verbose line ends with the quoted request line followed by the status, so " 200 means
        // the server accepted it. The line itself is the failure message.
        assertTrue(posts[0], posts[0].contains("\" 200"))
    }

    @Test
    fun friendPushNotifiesOnItsChannelAndTapOpensFriends() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        push("type" to "friend_request", "userId" to "u1", "title" to "Bert", "body" to "wil je vriend worden")
        // Permission is already granted, so the empty tray comes from there being no session.
        assertTrue("no session, no notification", notes.allNotifications.isEmpty())

        lab.signIn("Anna")
        push("type" to "friend_request", "userId" to "u1", "title" to "Bert", "body" to "wil je vriend worden")
        push("type" to "friend_accepted", "userId" to "u2", "title" to "Carla", "body" to "is nu je vriend")
        // An unknown type is dropped, leaving two notifications.
        push("type" to "something_else", "userId" to "u3", "title" to "Dirk")
        assertEquals(2, notes.allNotifications.size)
        // Friend notifications take their id from the user id: "u1".hashCode() is 117 × 31 + 49 =
        // 3676, the 16-bit mask keeps 3676, so the id is 703676. The mask keeps these ids between
        // 700000 and 765535.
        val id = 700_000 + ("u1".hashCode() and 0xFFFF)
        val note = notes.getNotification(id)
        assertEquals("Bert", note.extras.getString("android.title"))
        assertEquals("friends", note.channelId)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, app.getSystemService(NotificationManager::class.java).getNotificationChannel("friends").importance)
        // Exactly these three channels exist; sorting makes their order irrelevant.
        assertEquals(listOf("friends", "progress", "result"), notes.notificationChannels.map { it.id }.sorted())

        // The shadow PendingIntent hands back the Intent it wraps, which is launched as a tap
        // would.
        val tap = shadowOf(note.contentIntent).savedIntent
        ActivityScenario.launch<MainActivity>(tap).use {
            // This text marks the Friends screen.
            waitForText("Zoek op naam…")
        }
    }

    @Test
    fun placePushAndPlaceNotificationOpenThatPlace() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        lab.signIn("Anna")
        // The description's name, city and country lines are what the lab's analysis turns into
        // the place.
        lab.server.create(SourceInfo("https://youtu.be/kh1", "https://youtu.be/kh1", Platform.YOUTUBE,
            description = "name: Keukenhof\ncity: Lisse\ncountry: Nederland"))
        val repo = app.repository
        val place = runBlocking {
            val deadline = System.currentTimeMillis() + 5_000
            // Keeps calling sync() while it returns true, for at most 5 s. single() then fails
            // unless exactly one place was stored.
            while (repo.sync() && System.currentTimeMillis() < deadline) Thread.sleep(100)
            app.database.placeDao().all().single()
        }
        assertEquals("Keukenhof", place.name)

        // A push tapped in the tray hands its data over as string extras.
        val fromPush = Intent(app, MainActivity::class.java).putExtra("placeId", place.id.toString())
        ActivityScenario.launch<MainActivity>(fromPush).use { waitForDetail() }

        // The app's own place notification: progress and result share the place's id.
        Notifier.progress(app, place.id, "Bezig", "Keukenhof")
        Notifier.found(app, place)
        // found replaces the progress notification, so only one remains.
        assertEquals(1, notes.allNotifications.size)
        val note = notes.getNotification(place.id.toInt())
        assertEquals("📍 Keukenhof", note.extras.getString("android.title"))
        // The notification's own content intent opens the same place screen.
        ActivityScenario.launch<MainActivity>(shadowOf(note.contentIntent).savedIntent).use {
            waitForDetail()
            assertNull("the tapped notification is cancelled", notes.getNotification(place.id.toInt()))
        }
    }

    @Test
    fun tutorialPushShowsTheHowItWorksDialog() {
        lab.signIn("Anna")
        val intent = Intent(app, MainActivity::class.java).putExtra(Push.EXTRA_PUSH_TYPE, Push.TYPE_TUTORIAL)
        // The push-type extra alone, without any push message, makes MainActivity show the
        // tutorial dialog.
        ActivityScenario.launch<MainActivity>(intent).use {
            waitForText("How Travel Reels works")
            compose.onNodeWithText("Got it").performClick()
            // Got it closes the dialog: waitFor polls until no node with its title is left.
            waitFor { compose.onAllNodes(hasText("How Travel Reels works")).fetchSemanticsNodes().isEmpty() }
        }
    }
}
