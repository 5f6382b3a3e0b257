package com.pelbetec.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room row for one shared link. The default id of 0 lets Room assign the key on insert. createdAt
 * is stamped when the object is built, not when it is saved, and it orders the DAO listings newest
 * first.
 */
@Entity(tableName = "places")
data class Place(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val sourceUrl: String,
    val resolvedUrl: String? = null,
    val sharedText: String = "",
    val platform: String = "",
    val status: String = "ANALYZING",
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
