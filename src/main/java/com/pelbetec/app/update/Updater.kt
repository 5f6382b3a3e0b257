package com.pelbetec.app.update

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.pelbetec.app.BuildConfig
import com.pelbetec.app.Prefs
import com.pelbetec.app.analysis.AuthHttp
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject

/** A newer version offered by the home lab; [url] is absolute. */
data class AppUpdate(
    val versionCode: Int,
    val versionName: String,
    val notes: String?,
    val url: String,
)

/**
 * Asks the home lab for a newer app version (now and periodically), then downloads it with
 * progress and hands it to the system installer.
 */
object Updater {
    sealed interface State {
        data object Idle : State
        data class Available(val update: AppUpdate) : State
        /** [progress] runs from 0 to 1; it stays 0 when the size is unknown. */
        data class Downloading(val update: AppUpdate, val progress: Float) : State
        data class Installing(val update: AppUpdate) : State
        data class Failed(val update: AppUpdate, val message: String?) : State
    }

    private const val WORK = "update-check"
    private const val ACTION_INSTALLED = "com.pelbetec.app.UPDATE_INSTALLED"

    private val _state = MutableStateFlow<State>(State.Idle)
    val state: StateFlow<State> = _state.asStateFlow()

    /** Checks every 12 hours on a network; KEEP leaves an already scheduled check as it is. */
    fun schedule(context: Context) {
        val work = PeriodicWorkRequestBuilder<UpdateCheckWorker>(12, TimeUnit.HOURS)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORK, ExistingPeriodicWorkPolicy.KEEP, work)
    }

    /**
     * Asks the home lab for its newest version and returns it when it is newer than this build,
     * else null. The state follows, except while a download or install is running.
     * Network and server errors are thrown.
     */
    suspend fun check(context: Context): AppUpdate? = withContext(Dispatchers.IO) {
        val base = Prefs.serverUrl(context).trim().trimEnd('/')
        val json = AuthHttp.client.newCall(Request.Builder().url("$base/app/update").build()).execute().use {
            if (!it.isSuccessful) throw IOException("Home lab gaf ${it.code}")
            JSONObject(it.body!!.string())
        }
        val url = json.getString("url")
        val update = AppUpdate(
            versionCode = json.getInt("versionCode"),
            versionName = json.getString("versionName"),
            notes = json.optString("notes").ifBlank { null },
            // The server names the file relative to itself.
            url = if (url.startsWith("http")) url else base + url,
        ).takeIf { it.versionCode > BuildConfig.VERSION_CODE }
        val s = _state.value
        if (s !is State.Downloading && s !is State.Installing) {
            _state.value = update?.let { State.Available(it) } ?: State.Idle
        }
        update
    }

    /** Whether the user allowed this app to install packages. */
    fun canInstall(context: Context): Boolean = context.packageManager.canRequestPackageInstalls()

    /** The system screen where installing from this app is allowed. */
    fun permissionIntent(context: Context): Intent =
        Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /**
     * Streams the APK straight into a PackageInstaller session while reporting progress, then
     * commits it. The installer's answer arrives in [InstallResult]; a failure ends in Failed and a
     * cancelled download goes back to Available.
     */
    suspend fun downloadAndInstall(context: Context, update: AppUpdate) {
        val app = context.applicationContext
        _state.value = State.Downloading(update, 0f)
        try {
            withContext(Dispatchers.IO) {
                val installer = app.packageManager.packageInstaller
                val id = installer.createSession(
                    PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL),
                )
                installer.openSession(id).use { session ->
                    // A failed or cancelled download leaves nothing staged.
                    runCatching { download(update, session) }.onFailure { session.abandon(); throw it }
                    _state.value = State.Installing(update)
                    ContextCompat.registerReceiver(
                        app, InstallResult(update), IntentFilter(ACTION_INSTALLED), ContextCompat.RECEIVER_NOT_EXPORTED,
                    )
                    val done = PendingIntent.getBroadcast(
                        app, id, Intent(ACTION_INSTALLED).setPackage(app.packageName),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
                    )
                    session.commit(done.intentSender)
                }
            }
        } catch (e: CancellationException) {
            _state.value = State.Available(update)
            throw e
        } catch (e: Exception) {
            _state.value = State.Failed(update, e.message)
        }
    }

    /** Writes the APK into [session], moving the Downloading progress along. */
    private suspend fun download(update: AppUpdate, session: PackageInstaller.Session) {
        AuthHttp.client.newCall(Request.Builder().url(update.url).build()).execute().use { r ->
            if (!r.isSuccessful) throw IOException("Download mislukt (${r.code})")
            val body = r.body!!
            val total = body.contentLength()
            session.openWrite("travel-reels.apk", 0, total).use { out ->
                val buf = ByteArray(64 * 1024)
                var done = 0L
                body.byteStream().use { input ->
                    while (true) {
                        val n = input.read(buf)
                        if (n < 0) break
                        currentCoroutineContext().ensureActive()
                        out.write(buf, 0, n)
                        done += n
                        if (total > 0) _state.value = State.Downloading(update, done.toFloat() / total)
                    }
                }
                session.fsync(out)
            }
        }
    }

    /** The installer's answer: its confirmation screen is shown; a refusal or error ends in Failed. */
    private class InstallResult(private val update: AppUpdate) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)) {
                PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                    @Suppress("DEPRECATION")
                    val confirm = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                    confirm?.let { context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                    return
                }
                PackageInstaller.STATUS_SUCCESS -> _state.value = State.Idle
                else -> _state.value =
                    State.Failed(update, intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE))
            }
            context.applicationContext.unregisterReceiver(this)
        }
    }
}

/** The scheduled check; a failed check is retried later by WorkManager. */
class UpdateCheckWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result =
        runCatching { Updater.check(applicationContext) }.fold({ Result.success() }, { Result.retry() })
}
