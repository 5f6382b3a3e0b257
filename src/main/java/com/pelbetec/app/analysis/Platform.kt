/*
 * Classifies a URL into one of five platforms, each with a display label, by testing substrings of
 * its lowercased host.
 */
package com.pelbetec.app.analysis

import android.net.Uri

enum class Platform(val label: String) {
    YOUTUBE("YouTube"),
    INSTAGRAM("Instagram"),
    FACEBOOK("Facebook"),
    TIKTOK("TikTok"),
    OTHER("Web");

    companion object {
        fun detect(url: String): Platform {
            // A parse error or a URL with no host gives OTHER.
            val host = try {
                Uri.parse(url).host?.lowercase()
            } catch (e: Throwable) { null } ?: return OTHER
            return when {
                // The checks run in order and the first match wins.
                host.contains("youtube.com") || host.contains("youtu.be") -> YOUTUBE
                host.contains("instagram.com") || host.contains("instagr.am") -> INSTAGRAM
                host.contains("facebook.com") || host.contains("fb.watch") || host.contains("fb.com") -> FACEBOOK
                host.contains("tiktok.com") -> TIKTOK
                else -> OTHER
            }
        }
    }
}
