/*
 * Turns a shared link into a SourceInfo by fetching the page once, reading its Open Graph and
 * standard meta tags, then adding details that depend on the platform. YouTube links add an oEmbed
 * lookup and the description from the watch page. Instagram links read the captioned embed page.
 * Other hosts keep the page's own visible text. Each network step is wrapped, so a failure keeps
 * the values found earlier instead of throwing.
 */
package com.pelbetec.app.analysis

import android.text.Html
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Resolve a shared URL into usable text without downloading any video; only page metadata
 * and visible text are read.
 */
object LinkResolver {

    private const val BROWSER_UA =
        "Mozilla/5.0 (Linux; Android 14; Pixel 8) AppleWebKit/537.36 " +
            "(KHTML, like Gecko) Chrome/131.0.0.0 Mobile Safari/537.36"

    /**
     * One client serves every request, and it follows redirects so fetch can report the final URL.
     */
    private val http = OkHttpClient.Builder()
        .followRedirects(true)
        .followSslRedirects(true)
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    fun resolve(url: String, sharedText: String): SourceInfo {
        // On any failure, finalUrl falls back to the shared URL and html becomes empty, so every
        // meta lookup below returns null.
        val fetched = runCatching { fetch(url) }.getOrNull()
        val finalUrl = fetched?.first ?: url               // after redirects
        val html = fetched?.second.orEmpty()

        // The final URL wins when it names a known platform; otherwise the original URL decides,
        // so a redirect to an unknown host keeps the platform of the link that was shared.
        val platform = Platform.detect(finalUrl).takeIf { it != Platform.OTHER } ?: Platform.detect(url)

        var title = meta(html, "og:title") ?: tagTitle(html)
        var description = meta(html, "og:description") ?: meta(html, "description")
        var thumb = meta(html, "og:image")
        var channel: String? = null
        var transcript: String? = null

        when (platform) {
            Platform.YOUTUBE -> {
                runCatching {
                    val endpoint = "https://www.youtube.com/oembed".toHttpUrl().newBuilder()
                        .addQueryParameter("url", finalUrl)
                        .addQueryParameter("format", "json")
                        .build().toString()
                    // oEmbed values replace the meta-tag ones only when they are non-blank, and
                    // any error here leaves those values untouched.
                    val j = JSONObject(fetch(endpoint).second)
                    j.optString("title").takeIf { it.isNotBlank() }?.let { title = it }
                    j.optString("author_name").takeIf { it.isNotBlank() }?.let { channel = it }
                    j.optString("thumbnail_url").takeIf { it.isNotBlank() }?.let { thumb = it }
                }
                // Prefer the full description from the watch-page JSON when present.
                html.youtubeDescription()?.let { description = it }
                // The ytimg thumbnail is used only when neither og:image nor oEmbed supplied one.
                VideoLinks.youtubeId(finalUrl)?.let { id ->
                    if (thumb == null) thumb = "https://i.ytimg.com/vi/$id/hqdefault.jpg"
                }
            }
            Platform.INSTAGRAM -> {
                // Captions are read from the captioned embed page.
                VideoLinks.instagramPath(finalUrl)?.let { path ->
                    transcript = runCatching {
                        // If the link has no Instagram path, or this request fails, pageText stays
                        // null.
                        val (_, body) = fetch("https://www.instagram.com/$path/embed/captioned/")
                        body.visibleText()
                    }.getOrNull()
                }
            }
            else -> {
                // An empty body from a failed fetch leaves pageText null.
                if (html.isNotBlank()) transcript = html.visibleText()
            }
        }

        // Title, description and thumbnail are unescaped here; pageText was already unescaped
        // inside visibleText.
        return SourceInfo(
            originalUrl = url,
            resolvedUrl = finalUrl,
            platform = platform,
            sharedText = sharedText,
            title = title?.unescape(),
            author = channel,
            description = description?.unescape(),
            thumbnailUrl = thumb?.unescape(),
            pageText = transcript,
        )
    }

    /** Returns (final URL after redirects, response body). */
    private fun fetch(url: String): Pair<String, String> {
        val request = Request.Builder()
            .url(url)
            .header("User-Agent", BROWSER_UA)
            .header("Accept-Language", "nl-BE,nl;q=0.9,en;q=0.8")
            .build()
        http.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            // Returns the URL of the last request after redirects, with the body cut to 2,000,000
            // characters before any regex runs on it.
            return response.request.url.toString() to body.take(2_000_000)
        }
    }

    /**
     * The first pattern handles property-before-content order and the second handles the reverse,
     * since pages write the attributes either way.
     */
    private fun meta(html: String, key: String): String? {
        val k = Regex.escape(key)
        val patterns = listOf(
            "<meta[^>]+(?:property|name)=[\"']$k[\"'][^>]+content=(?:\"([^\"]*)\"|'([^']*)')",
            "<meta[^>]+content=(?:\"([^\"]*)\"|'([^']*)')[^>]+(?:property|name)=[\"']$k[\"']",
        )
        for (p in patterns) {
            val m = Regex(p, RegexOption.IGNORE_CASE).find(html) ?: continue
            // Only one branch of the content group matches, so the other group is empty:
            // content='Hi' gives "" + "Hi" = "Hi". A blank match returns null without trying the
            // second pattern.
            return (m.groupValues[1] + m.groupValues[2]).takeIf { it.isNotBlank() }
        }
        return null
    }

    private fun tagTitle(html: String): String? =
        Regex("<title[^>]*>(.*?)</title>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
            .find(html)?.groupValues?.get(1)?.trim()?.takeIf { it.isNotBlank() }

    /** The full `"shortDescription"` JSON value from the YouTube watch-page player response. */
    private fun String.youtubeDescription(): String? {
        // The captured value keeps its backslash escapes and stops at the first unescaped quote.
        val raw = Regex("\"shortDescription\":\"((?:[^\"\\\\]|\\\\.)*)\"")
            .find(this)?.groupValues?.get(1) ?: return null
        // Reuse org.json's escape handling (\n, \" …) by decoding the quoted fragment.
        return runCatching { JSONObject("{\"d\":\"$raw\"}").getString("d") }
            .getOrNull()?.takeIf { it.isNotBlank() }
    }

    /**
     * The result is null when it has 20 characters or fewer, and it is cut to 5000 characters
     * otherwise.
     */
    private fun String.visibleText(): String? {
        val noScripts = replace(Regex("<script[\\s\\S]*?</script>", RegexOption.IGNORE_CASE), " ")
        val noStyles = noScripts.replace(Regex("<style[\\s\\S]*?</style>", RegexOption.IGNORE_CASE), " ")
        val stripped = noStyles.replace(Regex("<[^>]+>"), " ").unescape()
        return stripped.replace(Regex("\\s+"), " ").trim().take(5000)
            .takeIf { it.length > 20 }
    }

    /**
     * Html.fromHtml decodes entities and also drops any tags left in the text.
     */
    private fun String.unescape(): String =
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY).toString().trim()
}
