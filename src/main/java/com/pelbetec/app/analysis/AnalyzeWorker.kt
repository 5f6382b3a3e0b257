/*
 * Runs in the background for one locally saved place, whose id comes from the input data. It sends
 * the place to the home lab server and then polls until the analysis is done. If the place has no
 * server id yet, the worker resolves its link, stores what it found, creates the server entry and
 * merges the server's reply into the local row before polling. A place that already has a server
 * id and is still analyzing only gets polled. Auth, server and unexpected errors mark the place
 * failed and finish the job. Network errors retry until MAX_NETWORK_ATTEMPTS, and a poll that
 * times out also asks WorkManager to retry.
 */
package com.pelbetec.app.analysis

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.pelbetec.app.Notifier
import com.pelbetec.app.Prefs
import com.pelbetec.app.TravelApp
import com.pelbetec.app.data.STATUS_ANALYZING
import com.pelbetec.app.data.STATUS_FAILED
import com.pelbetec.app.data.STATUS_READY
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject

class AnalyzeWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val localId = inputData.getLong(KEY_PLACE_ID, -1L)
        val app = applicationContext as TravelApp
        val dao = app.database.placeDao()
        // A row that no longer exists, including a missing id that defaults to -1, ends the job as
        // success so it is not retried.
        val place = dao.get(localId) ?: return@withContext Result.success()
        val server = TravelServer(Prefs.serverUrl(applicationContext))

        try {
            if (place.serverId == null) {
                val info = runCatching {
                    LinkResolver.resolve(place.sourceUrl, place.sharedText)
                }.getOrElse {
                    SourceInfo(
                        originalUrl = place.sourceUrl,
                        resolvedUrl = place.sourceUrl,
                        platform = Platform.detect(place.sourceUrl),
                        description = place.sharedText,
                    )
                }

                // The row is read again instead of reusing place, so changes made since the job
                // started are kept. An existing thumbnail wins over the resolved one, and the
                // title falls back to the first 80 characters of the description.
                dao.get(localId)?.let {
                    dao.update(
                        it.copy(
                            resolvedUrl = info.resolvedUrl,
                            platform = info.platform.name,
                            error = null,
                            sourceTitle = info.title ?: info.description?.take(80),
                            thumbnailUrl = it.thumbnailUrl ?: info.thumbnailUrl,
                        ),
                    )
                }

                Notifier.progress(applicationContext, localId, "Video analyseren…", info.title ?: place.sourceUrl)
                val remote = server.create(info)
                // The row may have been deleted while create was waiting on the server.
                val current = dao.get(localId) ?: return@withContext Result.success()
                val remoteId = remote.getString("id")
                val existingWithId = dao.findByServerId(remoteId)
                if (existingWithId != null && existingWithId.id != current.id) {
                    // The server already knows this video under another local place; drop this copy.
                    dao.delete(current.id)
                    return@withContext Result.success()
                } else {
                    dao.update(app.repository.applyRemote(current, remote, server))
                }
                // false means the eight-minute poll ended without a final status, and the retried
                // run starts doWork again from the top.
                return@withContext if (followUp(localId, remoteId, server)) {
                    Result.success()
                } else {
                    Result.retry()
                }
            }

            // Places that were submitted before and are no longer analyzing need no more work.
            if (place.status != STATUS_ANALYZING) return@withContext Result.success()
            // Any failure while polling just schedules another attempt.
            return@withContext if (runCatching { followUp(localId, place.serverId, server) }.getOrDefault(false)) {
                Result.success()
            } else {
                Result.retry()
            }
        } catch (e: AuthRequiredException) {
            fail(localId, "Log opnieuw in om deze video te bewaren.")
        } catch (e: ServerException) {
            fail(localId, e.message ?: "Home lab weigerde de video")
        } catch (e: IOException) {
            // runAttemptCount counts earlier runs from 0, so the failure message is only written
            // once 15 runs have gone by.
            if (runAttemptCount >= MAX_NETWORK_ATTEMPTS) {
                fail(localId, "Home lab was niet bereikbaar. Tik op opnieuw proberen.")
            } else {
                dao.get(localId)?.let {
                    dao.update(it.copy(error = "Wacht op home lab… (ben je thuis op wifi?)"))
                    Notifier.waiting(applicationContext, localId, "Wacht op home lab… (ben je thuis op wifi?)")
                }
                Result.retry()
            }
        } catch (e: Exception) {
            fail(localId, e.message ?: e.javaClass.simpleName)
        }
    }

    /**
     * Polls the server list every 4 s until 480,000 ms have passed, which is about 120 polls. A
     * list call that fails, or a list without this id, just moves on to the next poll. Returns
     * true once a final status is handled or the row is gone, and false on timeout.
     */
    private suspend fun followUp(localId: Long, serverId: String, server: TravelServer): Boolean {
        val app = applicationContext as TravelApp
        val dao = app.database.placeDao()
        val deadline = System.currentTimeMillis() + 480_000

        while (System.currentTimeMillis() < deadline) {
            delay(4_000)
            val remote = runCatching {
                server.list().firstOrNull { it.optString("id") == serverId }
            }.getOrNull() ?: continue

            if (remote.optString("status") == "rejected") {
                // The row is looked up by server id first and by local id second.
                val current = dao.findByServerId(serverId) ?: dao.get(localId)
                val title = current?.sourceTitle
                    ?: remote.optString("sourceTitle").takeIf { it.isNotBlank() && it != "null" }
                val reason = remote.optString("error").takeIf { it.isNotBlank() && it != "null" }
                Notifier.rejectedAi(applicationContext, localId, title, reason)
                if (current != null) dao.delete(current.id)
                return true
            }

            val current = dao.findByServerId(serverId) ?: dao.get(localId) ?: return true
            val updated = app.repository.applyRemote(current, remote, server)
            // The row is only written when applyRemote changed something.
            if (updated != current) dao.update(updated)

            if (updated.status == STATUS_READY) {
                // duplicateOf holds the server id of the original place. Only an original that
                // exists locally changes the notification.
                val original = updated.duplicateOf
                    ?.let { remoteOriginalId -> dao.findByServerId(remoteOriginalId) }

                if (original == null) {
                    Notifier.found(applicationContext, updated)
                } else {
                    // The updated row was written above and points at the original, so it is
                    // counted. For example, if it is the only duplicate, videos is 1 + 1 = 2.
                    val videos = 1 + dao.all().count { it.duplicateOf == original.serverId }
                    Notifier.cancel(applicationContext, localId)
                    Notifier.info(
                        applicationContext,
                        original.id,
                        "🎬 Extra video bij ${original.name ?: "een bestaande plek"}",
                        "Deze plek had je al. Er zijn nu $videos video's van; geen dubbele pin.",
                    )
                }
                return true
            }
            if (updated.status == STATUS_FAILED) {
                Notifier.failed(applicationContext, updated.id, updated.error ?: "Geen plek gevonden in deze video.")
                return true
            }
        }
        return false
    }

    /**
     * Returns success so WorkManager does not run the job again after a failure.
     */
    private suspend fun fail(id: Long, message: String): Result {
        val dao = (applicationContext as TravelApp).database.placeDao()
        dao.get(id)?.let { dao.update(it.copy(status = STATUS_FAILED, error = message)) }
        Notifier.failed(applicationContext, id, message)
        return Result.success()
    }

    companion object {
        const val KEY_PLACE_ID = "place_id"
        private const val MAX_NETWORK_ATTEMPTS = 15
    }
}
