/*
 * Tests AppDatabase.build and its place DAO. The first test takes one place through insert, a
 * duplicate insert, observe, update, the lookups and delete. The second writes a version-1
 * database file with raw SQLite before AppDatabase.build opens it. That database must come back
 * with its row kept and the newer columns filled.
 */
package com.pelbetec.app

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelbetec.app.data.AppDatabase
import com.pelbetec.app.data.Place
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DatabaseTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun placesAreStoredOncePerLinkObservedUpdatedAndDeleted() = runBlocking {
        val dao = AppDatabase.build(context).placeDao()
        val id = dao.insert(Place(sourceUrl = "https://youtu.be/abc123", sharedText = "kijk"))
        assertTrue(id > 0)
        // A second insert with the same sourceUrl is expected to return -1 rather than a new id.
        // The list read on the next line still holds only the first id.
        assertEquals(-1L, dao.insert(Place(sourceUrl = "https://youtu.be/abc123")))
        assertEquals(listOf(id), dao.observeAll().first().map { it.id })

        // The copy sets status, name, latitude and serverId. This gives the reads below a changed
        // name and latitude to check, and a serverId to look up by.
        dao.update(dao.get(id)!!.copy(status = "READY", name = "Cascata", latitude = 46.5, serverId = "s1"))
        val stored = dao.observe(id).first()!!
        assertEquals("Cascata", stored.name)
        assertEquals(46.5, stored.latitude!!, 0.0)
        assertEquals(id, dao.findByServerId("s1")?.id)
        assertEquals(id, dao.findByUrl("https://youtu.be/abc123")?.id)

        dao.delete(id)
        assertNull(dao.get(id))
        assertTrue(dao.all().isEmpty())
    }

    @Test
    fun aVersionOneDatabaseIsMigratedKeepingItsRows() = runBlocking {
        // The file is created at the path AppDatabase.build opens as travel-reels.db. mkdirs makes
        // sure the parent folder exists before SQLite creates the file.
        val file = context.getDatabasePath("travel-reels.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `places` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sourceUrl` TEXT NOT NULL, `resolvedUrl` TEXT, `sharedText` TEXT NOT NULL, `platform` TEXT NOT NULL, `status` TEXT NOT NULL, `name` TEXT, `category` TEXT NOT NULL, `description` TEXT, `practicalInfo` TEXT, `website` TEXT, `city` TEXT, `region` TEXT, `country` TEXT, `countryCode` TEXT, `latitude` REAL, `longitude` REAL, `eventPeriod` TEXT, `confidence` REAL, `reasoning` TEXT, `sourceTitle` TEXT, `thumbnailUrl` TEXT, `error` TEXT, `createdAt` INTEGER NOT NULL)")
            db.execSQL("CREATE UNIQUE INDEX `index_places_sourceUrl` ON `places` (`sourceUrl`)")
            db.execSQL("INSERT INTO places (sourceUrl, sharedText, platform, status, name, category, createdAt) VALUES ('https://x.test/v', '', 'OTHER', 'READY', 'Oud', 'FOOD', 5)")
            // Version 1 is written before the file is closed, so the next build sees an old schema
            // rather than an empty database.
            db.version = 1
        }
        val kept = AppDatabase.build(context).placeDao().all().single()
        assertEquals("Oud", kept.name)
        // These columns are missing from the hand-written version-1 table. After migration they
        // must read as 0 for updatedAt and null for serverId and duplicateOf.
        assertEquals(0L, kept.updatedAt)
        assertNull(kept.serverId)
        assertNull(kept.duplicateOf)
    }
}
