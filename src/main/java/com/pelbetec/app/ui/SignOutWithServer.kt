package com.pelbetec.app.ui

import android.content.Context
import com.pelbetec.app.Session
import com.pelbetec.app.analysis.TravelServer
import com.pelbetec.app.push.Push
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Tells the server on the IO dispatcher, then signs the user out.
internal suspend fun signOutWithServer(url: String, context: Context) {
    // signOut runs only after logOutOnServer returns, back on the caller's dispatcher; if it
    // throws, the user stays signed in.
    withContext(Dispatchers.IO) { logOutOnServer(context, url) }
    Session.signOut()
}

/**
 * Tells the server at [url] that this device signs out: its push token is removed (an unreachable
 * server doesn't stop the sign-out) and the session is ended there.
 */
internal suspend fun logOutOnServer(context: Context, url: String) {
    runCatching { Push.unregister(context) }
    TravelServer(url).logout()
}
