/*
 * Defines the Room row for a shared place link and small helpers over it. A row is created with
 * status ANALYZING and later holds analysis results (name, category, coordinates, confidence) and
 * server fields (serverId, updatedAt, duplicateOf). grouped() links rows through serverId and
 * duplicateOf into PlaceGroup values, and the other helpers derive display values with fallbacks.
 */
package com.pelbetec.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With id left at 0, Room assigns the key on insert.
 */
@Entity(tableName = "places")
data class Place(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val sourceUrl: String,
    val resolvedUrl: String? = null,
    val sharedText: String = "",
    val platform: String = "",
    val status: String = STATUS_ANALYZING,
    val name: String? = null,
    val category: String = "OTHER",
    val description: String? = null,
    val practicalInfo: String? = null,
    val website: String? = null,
    val city: String? = null,
    val region: String? = null,
    val country: String? = null,
    val countryCode: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val eventPeriod: String? = null,
    val confidence: Double? = null,
    val reasoning: String? = null,
    val sourceTitle: String? = null,
    val thumbnailUrl: String? = null,
    val error: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val serverId: String? = null,
    val videoStatus: String? = null,
    val videoUrl: String? = null,
    val addedBy: String? = null,
    val updatedAt: Long = 0,
    val duplicateOf: String? = null,
)


/**
 * These are the status values defined here, stored as plain text in the status column.
 */
const val STATUS_ANALYZING = "ANALYZING"
const val STATUS_READY = "READY"
const val STATUS_FAILED = "FAILED"
const val STATUS_REJECTED = "REJECTED"

// Vouwt duplicaten in bij hun origineel. Een duplicaat waarvan het origineel niet in de lijst zit,
// blijft een eigen groep; elke groep begint met de primaire plek zelf.
fun List<Place>.grouped(): List<PlaceGroup> {
    // Only rows with a serverId can act as originals; if two rows share a serverId, associateBy
    // keeps the later one.
    val byId = filter { it.serverId != null }.associateBy { it.serverId }
    // A duplicate whose original is absent is left out here, so it is never counted twice.
    val membersByOriginal = filter { it.duplicateOf != null && byId.containsKey(it.duplicateOf) }
        .groupBy { it.duplicateOf!! }
    // Example: A(serverId "a"), B(duplicateOf "a"), C(duplicateOf "x") gives groups A→[A, B] and
    // C→[C].
    return filter { it.duplicateOf == null || !byId.containsKey(it.duplicateOf) }
        .map { PlaceGroup(it, listOf(it) + membersByOriginal[it.serverId].orEmpty()) }
}

fun Place.categoryEnum(): Category = Category.fromKey(category)
fun Place.hasLocation(): Boolean = latitude != null && longitude != null
fun Place.displayName(): String = name ?: sourceTitle ?: "Onbekende plek"

// Stad, regio en land, zonder lege of dubbele delen.
fun Place.locationLine(): String =
    listOfNotNull(city, region, country)
        .filter { it.isNotBlank() }.distinct()
        .joinToString(", ")
