package com.pelbetec.app

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.pelbetec.app.analysis.AuthHttp
import com.pelbetec.app.analysis.TravelServer
import org.junit.rules.ExternalResource
import kotlin.concurrent.thread

/**
 * Runs the home-lab stand-in (stubs/homelab/homelab.py) on a free port of 127.0.0.1 for one test and
 * points the app's server setting at it. With [signedIn] an account "Anna" is registered and signed
 * in before the test (name chosen, tutorial seen), so the app opens on its home screen.
 */
class HomeLab(private vararg val flags: String, private val signedIn: Boolean = false) : ExternalResource() {
    lateinit var url: String
    private lateinit var process: Process
    val context: Context get() = ApplicationProvider.getApplicationContext()
    val server get() = TravelServer(url)
    /** The stand-in's output lines (with "--verbose" one per request: "POST /me/push-token HTTP/1.1" 200). */
    val output: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    override fun before() {
        // The app's own instance stays; only one left over from another test's app is dropped.
        if (WorkManagerImpl.getInstance()?.applicationContext != context) resetWorkManager()
        resetViewModelFactory()
        val script = System.getProperty("homelab.script", "stubs/homelab/homelab.py")
        process = ProcessBuilder("python3", script, "--port", "0", "--analysis-delay", "0.2", *flags)
            .redirectErrorStream(true).start()
        val out = process.inputStream.bufferedReader()
        url = out.readLine()?.substringAfter("listening on ")?.trim() ?: error("home lab did not start")
        thread(isDaemon = true) { out.forEachLine { output += it } }
        Prefs.setServerUrl(context, url)
        AuthHttp.setServer(url)
        if (signedIn) signIn("Anna")
    }

    override fun after() {
        process.destroy()
        resetWorkManager()
        resetViewModelFactory()
    }

    /** Registers [name] on the stand-in and signs the app in as that account. */
    fun signIn(name: String, email: String = "${name.lowercase()}@example.test", invite: String = ""): Account {
        val (token, account) = server.register(name, email, "geheim123", invite)
        Session.signIn(token, account)
        val chosen = server.chooseName(name)
        Session.update(chosen)
        Session.setTutorialSeen(chosen.id, true)
        return chosen
    }

    companion object {
        /**
         * AndroidViewModelFactory keeps the Application it was first made with in a static, and
         * viewModel() hands AndroidViewModels (AuthViewModel, PlacesViewModel, ...) that one: drop
         * it, so view models get the current test's app (its Prefs, database and server setting).
         */
        fun resetViewModelFactory() {
            ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
                .apply { isAccessible = true }.set(null, null)
        }

        /**
         * WorkManager keeps its instance in statics, which outlive the Application that Robolectric
         * makes for each test: drop it, so the next use starts one for the current test's app.
         */
        fun resetWorkManager() {
            for (name in listOf("sDefaultInstance", "sDelegatedInstance")) {
                WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
            }
        }
    }
}
