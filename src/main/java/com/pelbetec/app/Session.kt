/*
 * Keeps the signed-in account and bearer token in memory and in a private preferences file, and
 * restores them in init. init must run first, because every other method uses the application
 * context it stores. token is volatile for reads from other threads, and the account is published
 * as a StateFlow. signOut wipes the file, cancels all WorkManager work and deletes the cached
 * places.
 */
package com.pelbetec.app

import android.content.Context
import androidx.work.WorkManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Holds the signed-in account and its bearer token.
 */
object Session {
    private const val FILE = "session"

    @Volatile
    var token: String? = null
        private set

    private val _account = MutableStateFlow<Account?>(null)
    val account: StateFlow<Account?> = _account.asStateFlow()

    private lateinit var appContext: Context

    fun init(context: Context) {
        appContext = context.applicationContext
        val p = prefs()
        token = p.getString("token", null)
        _account.value = p.getString("account", null)?.let {
            // Stored JSON that cannot be parsed yields a null account rather than an exception.
            runCatching { Account.from(JSONObject(it)) }.getOrNull()
        }
        // An account without a token can't make requests: treat it as signed out.
        if (token == null) _account.value = null
    }

    private fun prefs() =
        appContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    fun signIn(token: String, account: Account) {
        prefs().edit()
            .putString("token", token)
            .putString("account", account.toJson())
            .apply()
        this.token = token
        _account.value = account
    }

    /** Replace the cached account. */
    fun update(account: Account) {
        prefs().edit().putString("account", account.toJson()).apply()
        _account.value = account
    }

    /**
     * Log out: clear the session, cancel all pending work and delete this device's
     * locally cached places.
     */
    suspend fun signOut() {
        // clear empties only the session file. Tutorial flags written to the settings file survive
        // sign-out.
        prefs().edit().clear().apply()
        token = null
        _account.value = null
        WorkManager.getInstance(appContext).cancelAllWork()
        withContext(Dispatchers.IO) {
            // The application must be TravelApp. Any other Application class throws
            // ClassCastException here.
            val app = appContext as TravelApp
            app.database.placeDao().deleteAll()
        }
    }

    /* -------- per-account flags -------- */

    fun tutorialSeen(userId: String): Boolean =
        prefs().getBoolean("tutorial_$userId", false) ||
            appContext.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("tutorial_$userId", false)

    /**
     * Writes only to the settings file. tutorialSeen also reads the session file, so a true stored
     * there stays visible after this sets false.
     */
    fun setTutorialSeen(userId: String, seen: Boolean) {
        appContext.getSharedPreferences("settings", Context.MODE_PRIVATE)
            .edit().putBoolean("tutorial_$userId", seen).apply()
    }
}
