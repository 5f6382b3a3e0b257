package com.pelbetec.app.share

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** A tiny web site on 127.0.0.1 standing in for the pages behind shared links: path -> HTML, or "->/path" for a redirect. */
class Pages(private vararg val pages: Pair<String, String>) : ExternalResource() {
    private lateinit var http: HttpServer
    fun url(path: String) = "http://127.0.0.1:${http.address.port}$path"

    override fun before() {
        http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { ex ->
            val body = pages.toMap()[ex.requestURI.path]
            when {
                body == null -> ex.sendResponseHeaders(404, -1)
                body.startsWith("->") -> { ex.responseHeaders.add("Location", url(body.drop(2))); ex.sendResponseHeaders(302, -1) }
                else -> {
                    val bytes = body.toByteArray()
                    ex.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
                    ex.sendResponseHeaders(200, bytes.size.toLong())
                    ex.responseBody.use { it.write(bytes) }
                }
            }
            ex.close()
        }
        http.start()
    }

    override fun after() = http.stop(0)
}

/**
 * Robolectric's ConnectivityManager never answers WorkManager's network checks by itself: this makes the
 * active network validated and tells every registered callback, so work with a network constraint runs.
 */
fun Context.networkUp() {
    val cm = getSystemService(ConnectivityManager::class.java)
    val caps = ShadowNetworkCapabilities.newInstance()
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    shadowOf(cm).networkCallbacks.toList().forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
}

/** Posted notification with this id as (title, text), or null. */
fun Context.notification(id: Long): Pair<String, String>? =
    shadowOf(getSystemService(NotificationManager::class.java)).getNotification(id.toInt())?.extras?.let {
        it.getCharSequence(Notification.EXTRA_TITLE).toString() to it.getCharSequence(Notification.EXTRA_TEXT).toString()
    }

/**
 * Waits up to [ms] until [done] holds (the checks after it tell what went wrong), running the main looper and
 * keeping the network up; not while an activity shows (its animations would keep the looper busy).
 */
fun Context.waitFor(ms: Long = 20_000, done: () -> Boolean) {
    // Robolectric's clock stands still between looper tasks: count real sleeps instead.
    repeat((ms / 50).toInt()) {
        if (done()) return
        networkUp()
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
}
