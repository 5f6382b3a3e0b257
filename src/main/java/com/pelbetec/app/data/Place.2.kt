package com.pelbetec.app.data

const val STATUS_ANALYZING = "ANALYZING"
const val STATUS_READY = "READY"
const val STATUS_FAILED = "FAILED"
const val STATUS_REJECTED = "REJECTED"

// Vouwt duplicaten in bij hun origineel. Een duplicaat waarvan het origineel niet in de lijst zit,
// blijft een eigen groep; elke groep begint met de primaire plek zelf.
fun List<Place>.grouped(): List<PlaceGroup> {
    // Only places with a serverId can act as originals; byId is used just for membership checks.
    val byId = filter { it.serverId != null }.associateBy { it.serverId }
    val membersByOriginal = filter { it.duplicateOf != null && byId.containsKey(it.duplicateOf) }
        .groupBy { it.duplicateOf!! }
    // A duplicate whose original is absent counts as primary here, so every place lands in exactly
    // one group.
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
