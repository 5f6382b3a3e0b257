package com.pelbetec.app.analysis

import android.net.Uri

/**
 * Zet een gedeelde social-media-link om naar de embed-URL die in de ingebouwde
 * speler wordt geladen.
 *
 * Iedere onbekende of misvormde link geeft null terug.
 *
 * Ondersteund: YouTube (incl. Shorts/embed/live), Instagram (reel/p/tv), TikTok en
 * Facebook (video). Alles anders -> null.
 */
object VideoLinks {

    fun youtubeId(url: String): String? {
        // Patterns are tried in order and the first match wins, so path forms beat the v= query.
        // IDs need at least 6 characters; "youtu.be/abc123?t=5" gives "abc123".
        val patterns = listOf(
            Regex("""youtu\.be/([A-Za-z0-9_-]{6,})"""),
            Regex("""youtube\.com/shorts/([A-Za-z0-9_-]{6,})"""),
            Regex("""youtube\.com/embed/([A-Za-z0-9_-]{6,})"""),
            Regex("""youtube\.com/live/([A-Za-z0-9_-]{6,})"""),
            Regex("""[?&]v=([A-Za-z0-9_-]{6,})"""),
        )
        for (p in patterns) {
            p.find(url)?.groupValues?.get(1)?.let { return it }
        }
        return null
    }

    fun instagramPath(url: String): String? {
        // reel/3ABC..., reels/3ABC..., p/3ABC..., tv/3ABC...
        val m = Regex("""instagram\.com/(?:[^/]+/)?(reel|reels|p|tv)/([A-Za-z0-9_-]+)""").find(url)
            ?: return null
        // Both "reels" and "reel" links give one embed path: ".../reels/ABC" becomes "reel/ABC".
        val type = if (m.groupValues[1] == "reels") "reel" else m.groupValues[1]
        return "$type/${m.groupValues[2]}"
    }

    fun tiktokId(url: String): String? {
        // Only a numeric /video/ segment matches. Links without one give null.
        return Regex("""/video/(\d+)""").find(url)?.groupValues?.get(1)
    }

    /** Geeft de embed-URL voor een link, of null als hij niet embedbaar is. */
    fun embedUrl(url: String): String? = when (Platform.detect(url)) {
        Platform.YOUTUBE -> youtubeId(url)?.let {
            "https://www.youtube.com/embed/$it?playsinline=1&rel=0"
        }
        Platform.INSTAGRAM -> instagramPath(url)?.let {
            "https://www.instagram.com/$it/embed/captioned/"
        }
        Platform.TIKTOK -> tiktokId(url)?.let {
            "https://www.tiktok.com/embed/v2/$it"
        }
        // Facebook needs no ID. The whole link is percent-encoded so its own ? and & stay inside
        // href, so this branch never returns null.
        Platform.FACEBOOK -> "https://www.facebook.com/plugins/video.php?href=" +
            Uri.encode(url) + "&show_text=false&autoplay=false"
        Platform.OTHER -> null
    }
}
