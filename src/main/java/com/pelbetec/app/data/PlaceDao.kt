/*
 * Room access to the places table. Suspend calls do one-shot reads and writes, while the Flow
 * queries emit again whenever the table changes. Both list queries return the newest createdAt
 * first.
 */
package com.pelbetec.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface PlaceDao {
    /**
     * On a key conflict the row is skipped and Room returns -1 instead of the new id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(place: Place): Long

    /**
     * Matches the existing row by its id.
     */
    @Update
    suspend fun update(place: Place)

    @Query("SELECT * FROM places WHERE id = :id")
    suspend fun get(id: Long): Place?

    @Query("SELECT * FROM places ORDER BY createdAt DESC")
    fun observeAll(): Flow<List<Place>>

    @Query("SELECT * FROM places ORDER BY createdAt DESC")
    suspend fun all(): List<Place>

    @Query("SELECT * FROM places WHERE id = :id")
    fun observe(id: Long): Flow<Place?>

    /**
     * Matches either the shared URL or its resolved form; with several matches, which row is
     * returned is not defined.
     */
    @Query("SELECT * FROM places WHERE sourceUrl = :url OR resolvedUrl = :url LIMIT 1")
    suspend fun findByUrl(url: String): Place?

    @Query("SELECT * FROM places WHERE serverId = :serverId LIMIT 1")
    suspend fun findByServerId(serverId: String): Place?

    @Query("DELETE FROM places WHERE id = :id")
    suspend fun delete(id: Long)

    @Query("DELETE FROM places")
    suspend fun deleteAll()
}
