/*
 * Posts the app's system notifications: shared-link progress and outcome notices, plus friend
 * events, each on one of three channels that ensureChannels registers. Every posting method checks
 * the permission, registers the channels, starts from base and posts inside runCatching, so a
 * failed post never reaches the caller. Progress, waiting, found, failed and info all use the
 * place id as notification id, so each later call for the same place replaces the earlier notice,
 * and cancel removes it. Tapping reopens MainActivity with a place id or a friends flag as an
 * extra.
 */
package com.pelbetec.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.pelbetec.app.data.Place
import com.pelbetec.app.data.categoryEnum
import com.pelbetec.app.data.displayName
import com.pelbetec.app.data.flagEmoji
import com.pelbetec.app.data.locationLine

/**
 * System notifications for shared-link processing, so the user gets feedback even when
 * the app is closed: an ongoing "analysing" notification that flips to a "place found"
 * one, which opens the app with that place when tapped.
 */
object Notifier {
    private const val CH_PROGRESS = "progress"   // silent, ongoing
    private const val CH_RESULT = "result"       // place found / failed
    /**
     * Intent extra keys: a Long place id for result taps, or true for friend taps.
     */
    const val EXTRA_OPEN_PLACE = "open_place"
    const val EXTRA_OPEN_FRIENDS = "open_friends"

    /**
     * Called before every post. Creating a channel whose id already exists does not change its
     * importance, so repeated calls leave the user's channel settings as they are.
     */
    fun ensureChannels(context: Context) {
        val nm = context.getSystemService(NotificationManager::class.java)
        nm.createNotificationChannel(
            NotificationChannel(CH_PROGRESS, "Bezig met analyseren", NotificationManager.IMPORTANCE_LOW)
                .apply {
                    description = "Toont dat een gedeelde video verwerkt wordt"
                    setShowBadge(false)
                }
        )
        nm.createNotificationChannel(
            NotificationChannel(CH_RESULT, "Plek gevonden", NotificationManager.IMPORTANCE_DEFAULT)
                .apply { description = "Laat weten wanneer een gedeelde video op je kaart staat" }
        )
        // This channel id is written as a literal here and again in friend(). Both must stay
        // identical.
        nm.createNotificationChannel(
            NotificationChannel("friends", "Vrienden", NotificationManager.IMPORTANCE_HIGH)
                .apply { description = "Vriendschapsverzoeken en nieuwe vrienden" }
        )
    }

    /**
     * Before API 33 there is no runtime notification permission, so posting is always allowed.
     * From 33 on, POST_NOTIFICATIONS must be granted.
     */
    private fun allowed(context: Context): Boolean =
        Build.VERSION.SDK_INT < 33 ||
            ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED

    private fun openIntent(context: Context, placeId: Long?): PendingIntent {
        val i = Intent(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        if (placeId != null) i.putExtra(EXTRA_OPEN_PLACE, placeId)
        // The place id is the request code, so each place keeps its own PendingIntent. Intents
        // that differ only in extras would otherwise share one, and FLAG_UPDATE_CURRENT would
        // overwrite the extra. A null id gives request code 0 and no extra.
        return PendingIntent.getActivity(
            context,
            (placeId ?: 0L).toInt(),
            i,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun base(context: Context, channel: String) =
        NotificationCompat.Builder(context, channel)
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(0xFFFF5A5F.toInt())

    /** Ongoing, silent notification while a shared video is being analysed. */
    fun progress(context: Context, placeId: Long, title: String, text: String) {
        if (!allowed(context)) return
        ensureChannels(context)
        // Shows an indeterminate bar (max 0, progress 0). It is ongoing, so it cannot be swiped
        // away, and it alerts only once, so later updates under the same id stay quiet.
        val note = base(context, CH_PROGRESS)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setProgress(0, 0, true)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setSilent(true)
            .setContentIntent(openIntent(context, placeId))
            .build()
        // toInt keeps only the low 32 bits of the Long. found, failed, info and cancel use the
        // same truncation, so the ids line up.
        runCatching { NotificationManagerCompat.from(context).notify(placeId.toInt(), note) }
    }

    /**
     * Silent notification shown while the link is saved but waits for the server
     * (no progress bar since nothing is processing yet).
     */
    fun waiting(context: Context, placeId: Long, text: String) {
        if (!allowed(context)) return
        ensureChannels(context)
        // Uses the same channel and id as progress but sets no bar and is not ongoing. It replaces
        // a running progress notice and can be dismissed.
        val note = base(context, CH_PROGRESS)
            .setContentTitle("Bewaard · wacht op home lab")
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setOnlyAlertOnce(true)
            .setSilent(true)
            .setContentIntent(openIntent(context, placeId))
            .build()
        runCatching { NotificationManagerCompat.from(context).notify(placeId.toInt(), note) }
    }

    /** Replace the progress notification with the result: the found place (tap → map). */
    fun found(context: Context, place: Place) {
        if (!allowed(context)) return
        ensureChannels(context)
        val cat = place.categoryEnum()
        // Blank parts are dropped before joining with two spaces. A blank flag part and location
        // "X" give just "X", with no stray gap.
        val loc = listOf(flagEmoji(place.countryCode), place.locationLine())
            .filter { it.isNotBlank() }
            .joinToString("  ")
        val line = "$loc · ${cat.emoji} ${cat.label}"
        // The expanded text is the summary line, plus the description on a second line when it is
        // non-null.
        val big = listOfNotNull(line, place.description).joinToString("\n")
        // Posted on the result channel under place.id.toInt(), the id progress used, so it takes
        // that notice's place. Auto-cancel removes it once tapped.
        val note = base(context, CH_RESULT)
            .setContentTitle("📍 ${place.displayName()}")
            .setContentText(line)
            .setStyle(NotificationCompat.BigTextStyle().bigText(big))
            .setSubText("Staat op je kaart")
            .setAutoCancel(true)
            .setContentIntent(openIntent(context, place.id))
            .build()
        runCatching { NotificationManagerCompat.from(context).notify(place.id.toInt(), note) }
    }

    /** Replace the progress notification with a failure message. */
    fun failed(context: Context, placeId: Long, text: String) {
        if (!allowed(context)) return
        ensureChannels(context)
        // The collapsed view shows only the message. The expanded view adds a second line pointing
        // the user back to the app to retry.
        val note = base(context, CH_RESULT)
            .setContentTitle("Kon de plek niet vinden")
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText("$text\nOpen de app om het opnieuw te proberen."))
            .setAutoCancel(true)
            .setContentIntent(openIntent(context, placeId))
            .build()
        runCatching { NotificationManagerCompat.from(context).notify(placeId.toInt(), note) }
    }

    /** Neutral info notification, shown without a failure framing. */
    fun info(context: Context, placeId: Long, title: String, text: String) {
        if (!allowed(context)) return
        ensureChannels(context)
        val note = base(context, CH_RESULT)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(openIntent(context, placeId))
            .build()
        runCatching { NotificationManagerCompat.from(context).notify(placeId.toInt(), note) }
    }

    /** Notify about a friend-related event on its own channel; tapping opens the friends screen. */
    fun friend(context: Context, userId: String, title: String, text: String) {
        if (!allowed(context)) return
        ensureChannels(context)
        val i = Intent(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra(EXTRA_OPEN_FRIENDS, true)
        // The id takes the low 16 bits of the user id's hash (0..65535) and adds 700000, giving a
        // value in 700000..765535. The same user always gets the same id, so a newer event
        // replaces the older one. Users whose hashes share those 16 bits collide. The id serves as
        // both request code and notification id.
        val id = 700_000 + (userId.hashCode() and 0xFFFF)
        val pi = PendingIntent.getActivity(
            context, id, i, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val note = base(context, "friends")
            .setContentTitle(title)
            .setContentText(text)
            .setCategory(NotificationCompat.CATEGORY_SOCIAL)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(pi)
            .build()
        runCatching { NotificationManagerCompat.from(context).notify(id, note) }
    }

    /** The video was recognised as AI-made and not added: say so clearly. */
    fun rejectedAi(context: Context, notifId: Long, title: String?, reason: String?) {
        if (!allowed(context)) return
        ensureChannels(context)
        // Supplies a fallback reason when none is given. A title is cut to 60 characters and
        // quoted; a null title becomes a generic subject.
        val r = reason ?: "Deze plek bestaat waarschijnlijk niet echt."
        val t = title?.take(60)?.let { "\"$it\"" } ?: "Deze video"
        val note = base(context, CH_RESULT)
            .setContentTitle("🤖 AI-video herkend · niet toegevoegd")
            .setContentText("$t lijkt met AI gemaakt.")
            .setStyle(NotificationCompat.BigTextStyle().bigText("$t lijkt met AI gemaakt. $r\nDe video is niet bewaard en staat niet op je kaart."))
            .setAutoCancel(true)
            .setContentIntent(openIntent(context, null))
            .build()
        // Posted under notifId.toInt(). The tap intent carries no place extra because nothing was
        // saved.
        runCatching { NotificationManagerCompat.from(context).notify(notifId.toInt(), note) }
    }

    /**
     * There is no permission check here. It removes whatever notice currently has placeId.toInt()
     * as its id, including found or failed ones.
     */
    fun cancel(context: Context, placeId: Long) {
        NotificationManagerCompat.from(context).cancel(placeId.toInt())
    }
}
