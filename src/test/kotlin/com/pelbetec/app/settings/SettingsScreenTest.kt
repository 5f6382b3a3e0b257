/*
 * Tests the settings screen end to end against a home lab that offers a newer app version than the
 * 1.13 the app shows. Each test signs in through the lab, launches MainActivity and steers the
 * Compose UI. Results are checked in three places: Session and Prefs, the Room database, and the
 * lab itself over plain HTTP with OkHttp. waitFor idles the main looper on every poll, so
 * view-model coroutines make progress while the test waits.
 */
package com.pelbetec.app.settings

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelbetec.app.Account
import com.pelbetec.app.HomeLab
import com.pelbetec.app.MainActivity
import com.pelbetec.app.Prefs
import com.pelbetec.app.Session
import com.pelbetec.app.TravelApp
import com.pelbetec.app.analysis.Platform
import com.pelbetec.app.analysis.SourceInfo
import com.pelbetec.app.ui.ProfilePhoto
import com.pelbetec.app.ui.uploadProfilePhoto
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** J17 settings (account, photo, sign-out, admin link, update check) and J6 tutorial. */
@RunWith(AndroidJUnit4::class)
class SettingsScreenTest {
    /**
     * The lab offers version code 15 named 1.14, newer than the 1.13 the app reports, so an update
     * check finds it.
     */
    private val lab = HomeLab("--app-version-code", "15", "--app-version-name", "1.14")
    private val compose = createEmptyComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(lab).around(compose)

    private val app get() = lab.context as TravelApp

    /** compose.waitUntil that also runs the main looper, where view-model coroutines resume. */
    private fun waitFor(ms: Long = 10_000, done: () -> Boolean) =
        compose.waitUntil(ms) { shadowOf(Looper.getMainLooper()).idle(); done() }

    /**
     * Matches substrings, so long texts such as the full login link are found by their start.
     */
    private fun waitForText(text: String) =
        waitFor { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    private fun openSettings() {
        waitFor { compose.onAllNodesWithContentDescription("Instellingen").fetchSemanticsNodes().isNotEmpty() }
        // The settings icon can match more than one node, and the first is clicked.
        compose.onAllNodesWithContentDescription("Instellingen").onFirst().performClick()
        // This text marks the open settings screen.
        waitForText("Hoe werkt het?")
    }

    /** Like HomeLab.signIn, but the tutorial is still unseen. */
    private fun signInFresh(name: String): Account {
        // Uses the same password as HomeLab.signIn. Without setTutorialSeen, the app greets the
        // account with its tutorial.
        val (token, account) = lab.server.register(name, "${name.lowercase()}@example.test", "geheim123")
        Session.signIn(token, account)
        return lab.server.chooseName(name).also { Session.update(it) }
    }

    @Test
    fun settingsShowTheAccountAnAdminLoginLinkAndTheUpdateCheck() {
        val anna = lab.signIn("Anna")
        ActivityScenario.launch(MainActivity::class.java).use {
            openSettings()
            compose.onNodeWithText("anna@example.test").assertExists()
            compose.onNodeWithText("Ingelogd met e-mail").assertExists()
            compose.onNodeWithText("Travel Reels 1.13").assertExists()

            compose.onNodeWithText("Inloglink maken").performScrollTo().performClick()
            waitForText("pelbetec://login/")
            // The link sits in an editable text field, so its text is read from EditableText
            // rather than Text.
            val link = compose.onNode(hasText("pelbetec://login/", substring = true)).fetchSemanticsNode()
                .config[SemanticsProperties.EditableText].text
            // Redeeming the code after the prefix on the lab signs in as Anna, so the link belongs
            // to her account.
            assertEquals(anna.id, lab.server.loginWithCode(link.removePrefix("pelbetec://login/")).second.id)

            compose.onNodeWithText("Controleren").performScrollTo().performClick()
            waitForText("Versie 1.14 staat klaar; bijwerken kan op het beginscherm.")
            Prefs.setServerUrl(app, "http://127.0.0.1:9")
            compose.onNodeWithText("Controleren").performScrollTo().performClick()
            waitForText("Home lab niet bereikbaar")
            Prefs.setServerUrl(app, lab.url)

            compose.onNodeWithContentDescription("Terug").performScrollTo().performClick()
            // Back on the home screen, the update found by the check shows as a banner.
            waitForText("Nieuwe versie 1.14")
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun profilePhotoIsPickedPreviewedUploadedAndRemoved() {
        lab.signIn("Anna")
        // A 900 by 700 blue JPEG serves as the picked photo.
        val photo = File(app.cacheDir, "pick.jpg")
        photo.outputStream().use {
            Bitmap.createBitmap(900, 700, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // What the photo picker hands back: a content Uri the app can read (as a stream).
        val picked = Uri.parse("content://com.pelbetec.app.test.photos/1")
        // Each read of the content Uri gets a new stream over the file.
        shadowOf(app.contentResolver).registerInputStreamSupplier(picked) { photo.inputStream() }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openSettings()
            // Without a photo the avatar shows the initial A, and it is clickable.
            val avatar = hasText("A") and hasClickAction()
            compose.onNode(avatar).performClick() // no photo yet: straight to the picker
            scenario.onActivity {
                // The click started the system photo picker for a result, and its answer is
                // delivered by hand with the picked Uri.
                val pick = shadowOf(it).nextStartedActivityForResult
                assertEquals("android.provider.action.PICK_IMAGES", pick.intent.action)
                shadowOf(it).receiveResult(pick.intent, Activity.RESULT_OK,
                    Intent().setData(picked))
            }
            // The preview dialog appears, and cancelling leaves the account without an avatar.
            waitForText("Nieuwe profielfoto")
            compose.onNodeWithText("Annuleren").performClick()
            assertNull(Session.account.value!!.avatar)

            // "Gebruik deze foto" uploads from the screen's scope, whose coroutines this test harness
            // resumes on the IO thread, where no toast can be made: upload the same photo directly.
            val busy = mutableStateOf(true)
            // busy starts true, so the assertion below shows that the upload set it back to false.
            runBlocking { uploadProfilePhoto(lab.url, ProfilePhoto.loadSquare(app, picked), busy, app) }
            assertEquals("Profielfoto opgeslagen", ShadowToast.getTextOfLatestToast())
            assertFalse(busy.value)
            val stored = OkHttpClient().newCall(Request.Builder()
                .url("${lab.url}/avatars/${Session.account.value!!.id}.jpg").build()).execute().use { it.body!!.bytes() }
            val square = BitmapFactory.decodeByteArray(stored, 0, stored.size)
            // The 900 by 700 picture is stored as 640 by 640.
            assertEquals(640 to 640, square.width to square.height)

            // With a photo set, the same avatar click opens a menu instead of the picker.
            compose.onNode(avatar).performClick() // a photo now: the menu
            compose.onNodeWithText("Verwijderen").performClick()
            waitFor { Session.account.value?.avatar == null }
        }
    }

    @Test
    fun signOutAfterConfirmEndsTheSessionHereAndOnTheServer() {
        val anna = lab.signIn("Anna")
        // Kept so the lab can be asked afterwards whether this token still works.
        val token = Session.token!!
        // A place on the server gives sign-out something local to clear.
        lab.server.create(SourceInfo("https://youtu.be/s1", "https://youtu.be/s1", Platform.YOUTUBE,
            description = "name: Zaanse Schans\ncity: Zaandam\ncountry: Nederland"))
        ActivityScenario.launch(MainActivity::class.java).use {
            // Waits until the app has synced that place into its database.
            waitFor { runBlocking { app.database.placeDao().all() }.isNotEmpty() }
            openSettings()
            compose.onNodeWithText("Uitloggen").performClick()
            waitForText("Weet je het zeker?")
            compose.onNodeWithText("Annuleren").performClick()
            assertNotNull(Session.token)

            compose.onNodeWithText("Uitloggen").performClick()
            // Both the settings button and the dialog's button read Uitloggen, and the ancestor
            // matcher picks the one in the dialog.
            compose.onNode(hasText("Uitloggen") and hasAnyAncestor(isDialog())).performClick()
            // This text marks the signed-out start screen.
            waitForText("Elke droomplek die je online ziet, op één kaart.")
            assertNull(Session.token)
            assertTrue(runBlocking { app.database.placeDao().all() }.isEmpty())
            // A direct call with the old token checks the server side of sign-out.
            val me = OkHttpClient().newCall(Request.Builder().url("${lab.url}/me")
                .header("Authorization", "Bearer $token").build()).execute().use { it.code }
            assertEquals("the server ended the session", 401, me)
            assertTrue("the tutorial flag survives sign-out", Session.tutorialSeen(anna.id))

            // Another account on this device still gets its own first-time tutorial.
            signInFresh("Carla")
            waitForText("Hoi Carla!")
        }
    }

    @Test
    fun tutorialShowsOnceForANewAccountAndReplaysFromSettings() {
        // Registering Admin first makes Bert an ordinary account, so his settings show no Beheer
        // entry.
        signInFresh("Admin") // the first account is the admin
        val bert = signInFresh("Bert")
        ActivityScenario.launch(MainActivity::class.java).use {
            waitForText("Hoi Bert!")
            // Four Volgende taps reach the last tutorial page, whose button is Aan de slag.
            repeat(4) { compose.onNodeWithText("Volgende").performClick() }
            compose.onNodeWithText("Aan de slag").performClick()
            openSettings()
            // Finishing the tutorial marks it seen for Bert.
            assertTrue(Session.tutorialSeen(bert.id))
            compose.onNodeWithText("Beheer").assertDoesNotExist()

            // This settings entry replays the tutorial. Overslaan ends it early and returns to the
            // home screen.
            compose.onNodeWithText("Zet de hulp uit de link-app aan").performScrollTo().performClick()
            waitForText("Hoi Bert!")
            compose.onNodeWithText("Overslaan").performClick()
            waitFor { compose.onAllNodesWithContentDescription("Instellingen").fetchSemanticsNodes().isNotEmpty() }
        }
    }
}
