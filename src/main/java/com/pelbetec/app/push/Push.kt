package com.pelbetec.app.push

import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.pelbetec.app.Prefs
import com.pelbetec.app.Session
import com.pelbetec.app.analysis.TravelServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object Push {

    private const val TAG = "Push"

    /** The data keys a push carries; a tapped push hands them to MainActivity as extras. */
    const val EXTRA_PUSH_TYPE = "type"
    const val TYPE_TUTORIAL = "tutorial"
    private const val EXTRA_PLACE_ID = "placeId"

    /** The local place a tapped push points at, or null when it carries none. */
    fun placeIdFrom(intent: Intent?): Long? =
        intent?.getStringExtra(EXTRA_PLACE_ID)?.toLongOrNull()?.takeIf { it > 0 }

    // Zonder geconfigureerde FirebaseApp is er geen push.
    fun available(context: Context): Boolean = try {
        // Any Throwable here counts as unavailable, so missing Firebase setup never crashes
        // callers.
        FirebaseApp.getApps(context).isNotEmpty()
    } catch (_: Throwable) {
        false
    }

    // Het huidige FCM-token, of null als Firebase ontbreekt of het opvragen mislukt.
    private suspend fun currentToken(context: Context): String? {
        if (!available(context)) return null
        // Resumes once: with the token, or null on failure.
        return suspendCancellableCoroutine { cont ->
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener { cont.resume(it) }
                .addOnFailureListener {
                    Log.w(TAG, "geen token: ${it.message}")
                    cont.resume(null)
                }
        }
    }

    // Meldt het token aan bij de server, alleen wanneer er een sessie is. Fouten worden alleen gelogd.
    fun register(context: Context, token: String? = null) {
        if (Session.token == null) return
        val app = context.applicationContext
        scope.launch {
            // A passed token wins; otherwise the current one is fetched, and without any token
            // nothing is sent.
            val t = token ?: currentToken(app) ?: return@launch
            try {
                TravelServer(Prefs.serverUrl(app)).registerPushToken(t)
            } catch (e: Throwable) {
                Log.w(TAG, "registreren mislukt: ${e.message}")
            }
        }
    }

    /**
     * Unlike register, errors from the server call reach the caller.
     */
    suspend fun unregister(context: Context) {
        val token = currentToken(context.applicationContext) ?: return
        TravelServer(Prefs.serverUrl(context)).unregisterPushToken(token)
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later registrations.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
