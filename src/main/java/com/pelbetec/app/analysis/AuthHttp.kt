package com.pelbetec.app.analysis

import android.content.Context
import com.pelbetec.app.Prefs
import com.pelbetec.app.Session
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * Process-wide authenticated OkHttpClient. Injects the session bearer token only onto
 * requests whose URL starts with the configured server prefix.
 */
object AuthHttp {
    @Volatile private var serverPrefix: String = Prefs.DEFAULT_SERVER_URL

    private val authInterceptor = Interceptor { chain ->
        val req = chain.request()
        val token = Session.token
        if (token != null && req.url.toString().startsWith(serverPrefix)) {
            chain.proceed(req.newBuilder().header("Authorization", "Bearer $token").build())
        } else {
            chain.proceed(req)
        }
    }

    val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(authInterceptor)
        .connectTimeout(6, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /** Points the token injection at the stored server. */
    fun init(context: Context) { serverPrefix = Prefs.serverUrl(context) }

    /** Call whenever the server changes, so the token injection follows the current server. */
    fun setServer(url: String) { serverPrefix = url.trim() }

    /**
     * Adopts an advertised https:// server URL when the stored server is not a custom one and
     * differs from it: the URL is probed first, then stored and made the current server.
     * Returns true if the server was switched, false otherwise (nothing changes).
     */
    fun adoptPublicUrl(context: Context, publicUrl: String?): Boolean {
        val url = publicUrl?.takeIf { it.startsWith("https://") } ?: return false
        if (!Prefs.serverUrlIsCustom(context) &&                               // pinned to the default
            Prefs.serverUrl(context) != url) {                                 // and not already on it
            // Make sure the advertised server answers before switching to it.
            runCatching { TravelServer(url).authConfig() }.onFailure {
                return false
            }
            Prefs.setServerUrl(context, url, false)
            setServer(url)
            return true
        }
        return false
    }
}
