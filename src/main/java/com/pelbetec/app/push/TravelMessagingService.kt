/*
 * Receives Firebase Cloud Messaging events: a refreshed token goes to Push.register, and
 * friend-request or friend-accepted data messages become local friend notifications through
 * Notifier, with missing title and body falling back to defaults.
 */
package com.pelbetec.app.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.pelbetec.app.Notifier
import com.pelbetec.app.Session

class TravelMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        Push.register(this, token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        // Messages that arrive without a session token are dropped before their type is read, so
        // no notification shows while logged out.
        if (Session.token == null) return

        when (data[Push.EXTRA_PUSH_TYPE]) {
            "friend_request", "friend_accepted" -> {
                val userId = data["userId"] ?: ""
                Notifier.friend(
                    this, userId,
                    data["title"] ?: "Travel Reels",
                    data["body"] ?: ""
                )
            }
            // onbekende soorten houden we stil
        }
    }
}
