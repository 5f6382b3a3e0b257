/*
 * Tests Updater, a process-wide object with the states Idle, Available, Downloading, Installing
 * and Failed. The home lab offers version 15 (1.14) and serves a generated APK. resetUpdater runs
 * first in the rule chain and resets the state to Idle, then the signed-in lab and the compose
 * rule start. Tests drive Updater directly through check and downloadAndInstall, and through the
 * banner and dialogs in MainActivity. networkUp lets the WorkManager check that the app schedules
 * run under Robolectric.
 */
package com.pelbetec.app.settings

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkManager
import com.pelbetec.app.HomeLab
import com.pelbetec.app.MainActivity
import com.pelbetec.app.Prefs
import com.pelbetec.app.analysis.AuthHttp
import com.pelbetec.app.update.AppUpdate
import com.pelbetec.app.update.Updater
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** J18 app update: scheduled check, banner, permission dialog, download with progress into an installer session. */
@RunWith(AndroidJUnit4::class)
class UpdaterTest {
    /**
     * 300,000 bytes of a repeating byte pattern, written to a temp file that the lab serves as the
     * update APK.
     */
    private val apk = File.createTempFile("update", ".apk").apply { deleteOnExit(); writeBytes(ByteArray(300_000) { it.toByte() }) }
    private val lab = HomeLab("--app-version-code", "15", "--app-version-name", "1.14", "--apk", apk.path, signedIn = true)
    private val compose = createEmptyComposeRule()
    /**
     * resetUpdater is outermost, so Updater is Idle before the lab starts and signs in.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(resetUpdater).around(lab).around(compose)

    private val context get() = lab.context
    /**
     * The offer the lab should make: code 15, name 1.14, no notes, and an absolute URL on the lab.
     */
    private val update get() = AppUpdate(15, "1.14", null, "${lab.url}/app/travel-reels.apk")
    /** compose.waitUntil that also runs the main looper, where lifecycle-aware collection resumes. */
    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idle()
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    /** Robolectric's network never reports itself validated: WorkManager's network constraint needs that. */
    private fun networkUp() {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // Sets the new capabilities and then reports them to each registered callback, looping
        // over a copy so that a callback may change the list meanwhile.
        shadowOf(cm).networkCallbacks.toList().forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
    }

    /** Runs [block] against a second stand-in started with [flags]. */
    private fun withLab(vararg flags: String, block: (HomeLab) -> Unit) {
        val other = HomeLab(*flags)
        // apply wraps the block in HomeLab's before and after, and evaluate runs it, so the second
        // lab starts, runs the block and stops.
        other.apply(object : Statement() { override fun evaluate() = block(other) }, Description.EMPTY).evaluate()
        // The second lab's before pointed Prefs and AuthHttp at itself, so both are pointed back
        // at this test's lab.
        Prefs.setServerUrl(context, lab.url)
        AuthHttp.setServer(lab.url)
    }

    @Test
    fun scheduledCheckShowsTheBannerAndInstallAsksForPermissionFirst() {
        // The check TravelApp scheduled runs once the network is up, without any screen open. (Only
        // the app's own WorkManager may see it: a second instance would start it twice.)
        var left = 400
        // Polls up to 400 times with 50 ms sleeps, about 20 s, reporting the network again and
        // idling the main looper each round, until the check leaves Idle.
        while (Updater.state.value == Updater.State.Idle && left-- > 0) {
            networkUp(); shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50)
        }
        assertEquals(Updater.State.Available(update), Updater.state.value)
        val wm = WorkManager.getInstance(context)
        val work = wm.getWorkInfosForUniqueWork("update-check").get().single()
        // 12 hours is 43,200,000 ms.
        assertEquals(12 * 3_600_000L, work.periodicityInfo!!.repeatIntervalMillis)
        Updater.schedule(context)
        // Scheduling again keeps the existing unique work, so the id is unchanged.
        assertEquals(work.id, wm.getWorkInfosForUniqueWork("update-check").get().single().id)

        ActivityScenario.launch(MainActivity::class.java).use {
            waitForText("Nieuwe versie 1.14")
            // Without install permission, Bijwerken first asks for it.
            shadowOf(context.packageManager).setCanRequestPackageInstalls(false)
            compose.onNodeWithText("Bijwerken").performClick()
            waitForText("Sta installaties toe")
            compose.onNodeWithText("Instellingen").performClick()
            val asked = shadowOf(lab.context as android.app.Application).nextStartedActivity
            // The dialog's Instellingen opens the system page for allowing installs from this
            // package.
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked.action)
            assertEquals("package:com.pelbetec.app", asked.dataString)
            // Asking for permission starts no download, and the update is still on offer.
            assertTrue(Updater.state.value is Updater.State.Available)

            // Allowed now: the download runs and the APK goes to the installer. Robolectric's
            // installer session "succeeds" at commit but sends its answer without EXTRA_STATUS,
            // which the app reads as a failure.
            shadowOf(context.packageManager).setCanRequestPackageInstalls(true)
            compose.onNodeWithText("Bijwerken").performClick()
            waitForText("Bijwerken lukte niet")
            compose.onNodeWithText("Opnieuw").assertExists()
            // One installer session was created for the downloaded APK.
            assertEquals(1, context.packageManager.packageInstaller.allSessions.size)
        }
    }

    @Test
    fun checkOffersOnlyNewerVersionsWithAnAbsoluteUrl() = runBlocking {
        val offered = Updater.check(context)!!
        // The download URL comes back absolute, on the lab's base URL.
        assertEquals(AppUpdate(15, "1.14", null, "${lab.url}/app/travel-reels.apk"), offered)
        assertEquals(Updater.State.Available(offered), Updater.state.value)

        withLab("--app-version-code", "14", "--app-version-name", "1.13", "--app-notes", "Zelfde") {
            // A lab offering code 14 yields no update and sets the state back to Idle.
            assertNull("the same version is no update", runBlocking { Updater.check(context) })
            assertEquals(Updater.State.Idle, Updater.state.value)
        }
        withLab("--app-version-code", "16", "--app-notes", "Sneller") {
            // Code 16 counts as newer, and its notes come through in the offer.
            assertEquals("Sneller", runBlocking { Updater.check(context) }!!.notes)
        }
        Prefs.setServerUrl(context, "http://127.0.0.1:9")
        // An unreachable lab makes check throw IOException, and the earlier Available state stays.
        try { Updater.check(context); fail("an unreachable lab is an error") } catch (_: IOException) {}
        assertTrue(Updater.state.value is Updater.State.Available)
    }

    @Test
    fun downloadReportsProgressAndAFailedDownloadLeavesNothingStaged() {
        val seen = mutableListOf<Updater.State>()
        // An Unconfined collector runs in the thread that sets the state, so seen records the
        // states in the order it receives them.
        val watcher = CoroutineScope(Dispatchers.Unconfined)
        watcher.launch { Updater.state.collect { seen += it } }

        runBlocking { Updater.downloadAndInstall(context, update.copy(url = "${lab.url}/app/missing.apk")) }
        // A 404 ends in Failed with the status in its message, and no installer session is left
        // behind.
        assertEquals(Updater.State.Failed(update.copy(url = "${lab.url}/app/missing.apk"), "Download mislukt (404)"), Updater.state.value)
        assertTrue(context.packageManager.packageInstaller.allSessions.isEmpty())

        seen.clear()
        runBlocking { Updater.downloadAndInstall(context, update) }
        watcher.cancel()
        // The progress values start at 0, end at 1, number more than two and never go down.
        val progress = seen.filterIsInstance<Updater.State.Downloading>().map { it.progress }
        assertEquals(0f, progress.first())
        assertEquals(1f, progress.last())
        assertTrue(progress.toString(), progress.size > 2 && progress.zipWithNext().all { (a, b) -> a <= b })
        // After the download the last state is Installing, with one session staged.
        assertEquals(Updater.State.Installing(update), seen.last())
        assertEquals(1, context.packageManager.packageInstaller.allSessions.size)

        // Idling the main looper delivers the installer's answer, which becomes Failed with no
        // message.
        shadowOf(Looper.getMainLooper()).idle() // the installer's answer
        assertEquals(Updater.State.Failed(update, null), Updater.state.value)
    }

    companion object {
        /** Updater is a process-wide object: start each test from Idle. */
        private val resetUpdater = TestRule { base, _ ->
            object : Statement() {
                override fun evaluate() {
                    // Reads Updater's private _state field by reflection and sets it to Idle
                    // before base.evaluate runs the rest of the chain.
                    @Suppress("UNCHECKED_CAST")
                    (Updater::class.java.getDeclaredField("_state").apply { isAccessible = true }.get(Updater)
                        as MutableStateFlow<Updater.State>).value = Updater.State.Idle
                    base.evaluate()
                }
            }
        }
    }
}
