package com.pelbetec.app.analysis

import android.os.Build
import com.pelbetec.app.Account
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * The app's API client for the home lab server. Requests go through [AuthHttp]'s
 * shared OkHttp client; a 401 reply flagged `auth` raises [AuthRequiredException].
 */
class TravelServer(serverUrl: String) {

    val baseUrl = serverUrl.trim().trimEnd('/')

    // ---- auth ----------------------------------------------------------------

    fun authConfig(): AuthConfig {
        // Blank ids map to null, signup defaults to true and signupMode defaults to "open".
        // publicUrl is kept only if it starts with "http".
        val j = call("GET", "/auth/config", client = quickClient)
        return AuthConfig(
            j.optJSONObject("google")?.optString("clientId")?.takeIf { it.isNotBlank() },
            j.optJSONObject("facebook")?.optString("appId")?.takeIf { it.isNotBlank() },
            j.optJSONObject("facebook")?.optString("clientToken")?.takeIf { it.isNotBlank() },
            j.optBoolean("signup", true),
            j.optString("signupMode").ifBlank { "open" },
            j.optString("publicUrl").takeIf { it.startsWith("http") },
        )
    }

    /** Returns (token, account). Throws ServerException with a friendly message. */
    fun register(name: String, email: String, password: String, invite: String = ""): Pair<String, Account> =
        session(call("POST", "/auth/register",
            JSONObject().put("name", name).put("email", email).put("password", password)
                .put("invite", invite).put("device", device())))

    fun login(email: String, password: String): Pair<String, Account> =
        session(call("POST", "/auth/login",
            JSONObject().put("email", email).put("password", password).put("device", device())))

    fun loginGoogle(idToken: String, invite: String = ""): Pair<String, Account> =
        session(call("POST", "/auth/google",
            JSONObject().put("idToken", idToken).put("invite", invite).put("device", device())))

    fun loginFacebook(accessToken: String, invite: String = ""): Pair<String, Account> =
        session(call("POST", "/auth/facebook",
            JSONObject().put("accessToken", accessToken).put("invite", invite).put("device", device())))

    /** Signs in with a code. Returns (token, account). */
    fun loginWithCode(code: String): Pair<String, Account> =
        session(call("POST", "/auth/code", JSONObject().put("code", code).put("device", device())))

    /** Best-effort sign-out — failures are ignored. */
    fun logout() { runCatching { call("POST", "/auth/logout", JSONObject(), quickClient) } }

    /** Current identity. Throws AuthRequiredException on a revoked/invalid token. */
    fun me(): Account = Account.from(call("GET", "/me").getJSONObject("user"))

    /** Requests an admin code from the server. */
    fun adminCode(): String = call("POST", "/me/admin-code", JSONObject()).getString("code")

    /** Registers this device's push token with the server. */
    fun registerPushToken(token: String) {
        call("POST", "/me/push-token", JSONObject().put("token", token))
    }

    /** Removes this device's push token from the server; failures are ignored. */
    fun unregisterPushToken(token: String) {
        // runCatching swallows every failure here, including AuthRequiredException, so signing out
        // never blocks on the server.
        runCatching {
            call("DELETE", "/me/push-token", JSONObject().put("token", token), quickClient)
        }
    }

    /** Uploads a JPEG profile photo. Returns the updated user. */
    fun uploadAvatar(jpeg: ByteArray): Account {
        val request = Request.Builder().url("$baseUrl/me/avatar")
            .post(jpeg.toRequestBody("image/jpeg".toMediaType())).build()
        // This skips call(), so success comes from the HTTP status rather than an "ok" flag. Any
        // 401 raises AuthRequiredException, whether or not the reply sets auth.
        AuthHttp.client.newCall(request).execute().use { resp ->
            val text = resp.body?.string().orEmpty()
            if (resp.code == 401) throw AuthRequiredException()
            // A non-JSON reply (such as a proxy's HTML error page) reads as empty, so the status decides.
            val j = runCatching { JSONObject(text) }.getOrElse { JSONObject() }
            if (!resp.isSuccessful) throw ServerException(j.optString("error").ifBlank { "Uploaden mislukt (${resp.code})" })
            return Account.from(j.getJSONObject("user"))
        }
    }

    /** Removes the profile photo. Returns the updated user. */
    fun deleteAvatar(): Account = Account.from(call("DELETE", "/me/avatar").getJSONObject("user"))

    /** Absolute avatar URL, cache-busted with [v]. */
    fun avatarUrl(userId: String, v: Long): String = "$baseUrl/avatars/$userId.jpg?v=$v"

    /** Sets the user's name, with the longer read timeout. */
    fun chooseName(name: String): Account =
        Account.from(call("POST", "/me/name", JSONObject().put("name", name), client = slowClient).getJSONObject("user"))

    /** Renames the user. */
    fun updateName(name: String): Account =
        Account.from(call("PATCH", "/me", JSONObject().put("name", name)).getJSONObject("user"))

    /**
     * Both "token" and "user" must be present; otherwise getString or getJSONObject throws
     * JSONException.
     */
    private fun session(r: JSONObject): Pair<String, Account> =
        r.getString("token") to Account.from(r.getJSONObject("user"))

    /**
     * Sent as a device label, for example "Google Pixel 7".
     */
    private fun device() = "${Build.MANUFACTURER} ${Build.MODEL}"

    /** Creates a place from [source]. Returns the stored record. */
    fun create(source: SourceInfo): JSONObject {
        val body = JSONObject().apply {
            put("url", source.resolvedUrl)
            put("originalUrl", source.originalUrl)
            put("sharedText", source.sharedText)
            put("platform", source.platform.label)
            put("title", source.title)
            put("author", source.author)
            put("description", source.description)
            put("pageText", source.pageText)
            put("thumbnailUrl", source.thumbnailUrl)
        }
        return call("POST", "/places", body).getJSONObject("place")
    }

    /** The user's places as JSON objects. */
    fun list(): List<JSONObject> {
        val arr = call("GET", "/places").getJSONArray("places")
        return (0 until arr.length()).map { arr.getJSONObject(it) }
    }

    fun retry(serverId: String) {
        call("POST", "/places/$serverId/retry", JSONObject())
    }

    fun delete(serverId: String) {
        call("DELETE", "/places/$serverId")
    }

    // ---- friends (server-side social graph) -----------------------------------

    /** My invite code plus the friends, incoming and outgoing request lists. */
    fun friends(): FriendsOverview {
        val j = call("GET", "/friends")
        return FriendsOverview(
            myCode = j.optString("myCode"),
            friends = friendsUsers(j, "friends"),
            incoming = friendsUsers(j, "incoming"),
            outgoing = friendsUsers(j, "outgoing"),
        )
    }

    private fun friendsUsers(j: JSONObject, key: String): List<Person> {
        // An absent list counts as empty rather than an error.
        val a = j.optJSONArray(key) ?: return emptyList()
        return (0 until a.length()).map { Person.from(a.getJSONObject(it)) }
    }

    /** Searches users matching [query]. */
    fun discover(query: String): List<Person> {
        // URLEncoder form-encodes the query, so "new york" is sent as "new+york".
        val a = call("GET", "/users?q=" +
            URLEncoder.encode(query, "UTF-8")).getJSONArray("users")
        return (0 until a.length()).map { Person.from(a.getJSONObject(it)) }
    }

    /** Sends a friend request by [userId] or by invite [code]. Returns (relation, Person). */
    fun requestFriend(userId: String? = null, code: String? = null): Pair<String, Person> {
        // Only the arguments that are given are sent. With neither, the body is "{}" and the
        // server decides the outcome.
        val body = JSONObject().apply {
            if (userId != null) put("userId", userId)
            if (code != null) put("code", code)
        }
        val j = call("POST", "/friends/request", body)
        return j.getString("relation") to Person.from(j.getJSONObject("user"))
    }

    /** Accepts the request from [userId]. */
    fun acceptFriend(userId: String) {
        call("POST", "/friends/$userId/accept", JSONObject())
    }

    /** Removes the friend or request with [userId]. */
    fun removeFriend(userId: String) {
        call("DELETE", "/friends/$userId")
    }

    /** A friend's places plus the ids of my places they have in common. */
    fun friendPlaces(userId: String): FriendMap {
        val j = call("GET", "/friends/$userId/places")
        val arr = j.getJSONArray("places")
        // myCommonIds is optional; when it is absent, myCommonServerIds is an empty set.
        val common = j.optJSONArray("myCommonIds")
        return FriendMap(
            friend = Person.from(j.getJSONObject("friend")),
            places = (0 until arr.length()).map { arr.getJSONObject(it) },
            myCommonServerIds = common?.let { a -> (0 until a.length()).map { a.getString(it) }.toSet() }
                ?: emptySet(),
        )
    }

    /** Copies a friend's place into my own places. Returns the new record. */
    fun copyPlace(serverId: String): JSONObject =
        call("POST", "/places/$serverId/copy", JSONObject()).getJSONObject("place")

    /** Absolute thumbnail URL. */
    fun thumbUrl(serverId: String) = "$baseUrl/media/$serverId/thumb.jpg"

    /** Absolute video URL. */
    fun videoUrl(serverId: String) = "$baseUrl/media/$serverId/video.mp4"

    /** Connectivity check; returns a status text. */
    fun health(): String {
        val j = call("GET", "/health", client = quickClient)
        // The missing-token text appears only when tokenSet is present and false. An absent key
        // counts as fully connected.
        return if (j.has("tokenSet") && !j.optBoolean("tokenSet"))
            "Verbonden, maar er is nog geen Claude-token ingesteld"
        else
            "Verbonden met home lab ✓"
    }

    private fun call(
        method: String,
        path: String,
        body: JSONObject? = null,
        client: OkHttpClient = AuthHttp.client,
    ): JSONObject {
        // Sends the request and returns the JSON reply; throws unless it is `ok`.
        val reqBuilder = Request.Builder().url("$baseUrl$path")
        val payload = body?.toString()?.toRequestBody(JSON)
        // OkHttp rejects a body on GET and requires one for POST, PUT and PATCH. So those methods
        // get "{}" when no body is given, while DELETE sends a body only if one was passed.
        when (method) {
            "GET" -> reqBuilder.get()
            "DELETE" -> if (payload != null) reqBuilder.delete(payload) else reqBuilder.delete()
            else -> reqBuilder.method(method, payload ?: "{}".toRequestBody(JSON))
        }
        return client.newCall(reqBuilder.build()).execute().use { resp ->
            val text = resp.body?.string()
            // A missing, empty or non-JSON body (such as an HTML error page) fails to parse. It is
            // reported as an IOException carrying the HTTP code.
            val j = runCatching { JSONObject(text ?: "") }.getOrNull()
                ?: throw IOException("Onverwacht antwoord van home lab (HTTP ${resp.code})")
            // A 401 only means "sign in again" when the reply also sets auth=true. Any other 401
            // goes on to the ok check and becomes a ServerException.
            if (resp.code == 401 && j.optBoolean("auth")) throw AuthRequiredException()
            // Success is decided by the reply's "ok" flag, not the HTTP status. A 200 reply
            // without ok=true still throws ServerException.
            if (!j.optBoolean("ok")) {
                throw ServerException(j.optString("error").ifBlank { "Fout op home lab" })
            }
            j
        }
    }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()

        // Short call timeout for fast endpoints.
        private val quickClient: OkHttpClient by lazy {
            // newBuilder shares the base client's connection pool, dispatcher and interceptors,
            // and only overrides the timeout. The 6-second limit covers the whole call, including
            // connecting and reading.
            AuthHttp.client.newBuilder()
                .callTimeout(6, TimeUnit.SECONDS)
                .build()
        }

        // Longer read timeout.
        private val slowClient: OkHttpClient by lazy {
            // Only the read timeout grows, to 70 seconds, for endpoints that answer slowly. The
            // other timeouts stay as in AuthHttp.client.
            AuthHttp.client.newBuilder()
                .readTimeout(70, TimeUnit.SECONDS)
                .build()
        }
    }
}
