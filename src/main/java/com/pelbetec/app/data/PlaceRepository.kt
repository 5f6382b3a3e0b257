package com.pelbetec.app.data

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.pelbetec.app.Prefs
import com.pelbetec.app.Session
import com.pelbetec.app.analysis.AnalyzeWorker
import com.pelbetec.app.analysis.TravelServer
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Keeps the local Room DB as a cache for the UI and syncs it with the server
 * (sync() pulls, AnalyzeWorker pushes). The UI reads Room only.
 */
class PlaceRepository(private val dao: PlaceDao, private val context: Context) {

    // sync() must never run twice at once.
    private val syncLock = Mutex()

    fun observeAll(): Flow<List<Place>> = dao.observeAll()
    fun observe(id: Long): Flow<Place?> = dao.observe(id)

    /**
     * A new client is built on each call so a changed server URL in Prefs applies right away.
     */
    private fun server() = TravelServer(Prefs.serverUrl(context))

    /** Entry point for the share-intent: extract a link, unique it, enqueue up to the server. */
    suspend fun addShared(text: String): AddResult {
        val url = extractUrl(text) ?: return AddResult.NoLink
        dao.findByUrl(url)?.let {
            // Already in the list, unless the earlier one was rejected: that one is replaced.
            if (it.status == STATUS_REJECTED) dao.delete(it.id) else return AddResult.Duplicate(it.id)
        }
        val id = dao.insert(
            Place(
                sourceUrl = url,
                sharedText = text.take(2000),
                addedBy = Session.account.value?.name,
            ),
        )
        // When insert gives no positive id, a row with the same URL found now is reported as a
        // duplicate. Otherwise the result is NoLink.
        if (id > 0) { enqueueUpload(id); return AddResult.Added(id) }
        dao.findByUrl(url)?.let { return AddResult.Duplicate(it.id) }
        return AddResult.NoLink
    }

    suspend fun retry(id: Long): Boolean {
        val p = dao.get(id) ?: return true
        // The row shows ANALYZING before the server call. On failure the row is read again and its
        // previous status is restored with an error.
        dao.update(p.copy(status = STATUS_ANALYZING, error = null))
        val sid = p.serverId
        return if (sid != null) {
            runCatching { withContext(Dispatchers.IO) { server().retry(sid) } }.isSuccess.also { ok ->
                if (!ok) dao.get(id)?.let { dao.update(it.copy(status = p.status, error = "Home lab niet bereikbaar")) }
            }
        } else { enqueueUpload(id); true }
    }

    // Under syncLock, so a sync running meanwhile can't bring the deleted place back.
    suspend fun delete(id: Long): Boolean = syncLock.withLock {
        val p = dao.get(id) ?: return true
        // Cancel the queued upload before deleting so no work keeps running for a row that is
        // gone.
        WorkManager.getInstance(context).cancelUniqueWork(workName(id))
        p.serverId?.let { sid ->
            if (runCatching { withContext(Dispatchers.IO) { server().delete(sid) } }.isFailure) return false // keep the local row when the server delete fails
        }
        dao.delete(id)
        true
    }

    /** Pulls from the server: create local rows for server-only places, update ones that changed, remove server-deleted. */
    suspend fun sync(): Boolean = syncLock.withLock { withContext(Dispatchers.IO) {
        val s = server()
        val remote = s.list()
        val local = dao.all()
        // If two rows share a serverId, the later row in the list wins.
        val byServer = local.filter { it.serverId != null }.associateBy { it.serverId!! }
        val remoteIds = HashSet<String>()
        for (r in remote) {
            val sid = r.getString("id")
            remoteIds += sid
            if (r.optString("status") == "rejected") {
                // A rejected place is never imported fresh; only a known local row is updated
                // or, when already rejected, removed after a while.
                val mine = byServer[sid] ?: continue
                if (mine.status != STATUS_REJECTED) {
                    dao.update(applyRemote(mine, r, s))           // the rejection of a kept place came in
                } else if (System.currentTimeMillis() - mine.updatedAt > 15 * 60_000) {
                    dao.delete(mine.id)                           // rejected for over 15 min -> gone
                }
                continue
            }
            // Match by serverId, then by URL: a shared row starts serverId=null and only gets the
            // id when ITS upload completes, so a sync in between would import+insert a second row.
            val mine = byServer[sid]
                ?: local.firstOrNull { it.serverId == null && (it.sourceUrl == r.optString("originalUrl") || it.sourceUrl == r.optString("url")) }
            if (mine != null) {
                val updated = applyRemote(mine, r, s)
                // Place equality is structural, so an unchanged record causes no database write.
                if (updated != mine) dao.update(updated)
            } else {
                // The original shared link is preferred as sourceUrl, which is the value addShared
                // matches new shares against.
                val orig = r.optString("originalUrl").ifBlank { r.getString("url") }
                dao.insert(applyRemote(Place(sourceUrl = orig), r, s))
            }
        }
        // Removed server-side -> remove locally.
        for (p in local) if (p.serverId != null && p.serverId !in remoteIds) dao.delete(p.id)
        // True while work is still going on: server-side analysis, a video still transferring,
        // or local rows that are analyzing without a server id yet.
        remote.any { it.optString("status") == "analyzing" || it.optString("video") in setOf("pending", "downloading") } ||
            local.any { it.serverId == null && it.status == STATUS_ANALYZING }
    } }

    /** Merges a server record into a local place. */
    fun applyRemote(p: Place, r: JSONObject, s: TravelServer): Place {
        val id = r.getString("id")
        val video = r.optStr("video")
        return p.copy(
            serverId = id,
            resolvedUrl = r.optStr("url") ?: p.resolvedUrl,
            sharedText = r.optStr("sharedText") ?: p.sharedText,
            platform = r.optStr("platform")?.uppercase() ?: p.platform,
            status = when (r.optStr("status")) {
                "ready" -> STATUS_READY
                "rejected" -> STATUS_REJECTED
                "failed" -> STATUS_FAILED
                else -> STATUS_ANALYZING
            },
            error = r.optStr("error"),
            name = r.optStr("name"),
            category = r.optStr("category") ?: "OTHER",
            description = r.optStr("description"),
            practicalInfo = r.optJSONArray("practicalInfo")?.let { arr ->
                (0 until arr.length()).mapNotNull { arr.optString(it).trim().ifEmpty { null } }.joinToString("\n")
            }?.ifBlank { null },
            website = r.optStr("website"),
            city = r.optStr("city"),
            region = r.optStr("region"),
            country = r.optStr("country"),
            countryCode = r.optStr("countryCode"),
            latitude = r.optDbl("latitude"),
            longitude = r.optDbl("longitude"),
            eventPeriod = r.optStr("eventPeriod"),
            confidence = r.optDbl("confidence"),
            reasoning = r.optStr("reasoning"),
            sourceTitle = r.optStr("sourceTitle") ?: p.sourceTitle,
            thumbnailUrl = if (r.optBoolean("hasThumb")) s.thumbUrl(id) else p.thumbnailUrl,
            videoStatus = video,
            videoUrl = if (video == "ready") s.videoUrl(id) else null,
            addedBy = r.optStr("addedBy") ?: p.addedBy,
            duplicateOf = r.optStr("duplicateOf"),
            createdAt = r.optLong("createdAt", p.createdAt),
            updatedAt = r.optLong("updatedAt", p.updatedAt),
        )
    }

    private fun enqueueUpload(placeId: Long) {
        val req = OneTimeWorkRequestBuilder<AnalyzeWorker>()
            .setInputData(Data.Builder().putLong(AnalyzeWorker.KEY_PLACE_ID, placeId).build())
            .setConstraints(
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build(),
            )
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
            .build()
        // REPLACE keeps a single upload per place, so retry and uploadPending never stack
        // duplicate work.
        WorkManager.getInstance(context).enqueueUniqueWork(workName(placeId), ExistingWorkPolicy.REPLACE, req)
    }

    private fun workName(placeId: Long) = "analyze-$placeId"

    /** Push place rows that have no server id yet. */
    suspend fun uploadPending() {
        dao.all().filter { it.serverId == null }.forEach { enqueueUpload(it.id) }
    }

    companion object {
        /** An http(s) URL in shared text. */
        private val URL_REGEX = Regex("""https?://[^\s<>"]+""")

        /**
         * Takes the first http(s) match only and strips trailing sentence punctuation, so a link
         * followed by ")." keeps just the link itself.
         */
        fun extractUrl(text: String): String? = URL_REGEX.find(text)?.value?.trimEnd('.', ',', ')', ']', '!', '?', ';', ':')

        /**
         * Missing keys, JSON null, blank strings and the literal text "null" all become null.
         * Values are trimmed.
         */
        private fun JSONObject.optStr(key: String): String? =
            if (isNull(key)) null else optString(key).trim().takeIf { it.isNotEmpty() && it != "null" }

        /**
         * optDouble gives NaN for a missing or non-numeric value, and that NaN becomes null here.
         */
        private fun JSONObject.optDbl(key: String): Double? =
            if (isNull(key)) null else optDouble(key).takeIf { !it.isNaN() }
    }
}
