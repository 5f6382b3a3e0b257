package com.pelbetec.app.analysis

import org.json.JSONObject

/** A person known to the app, as delivered by the server. */
data class Person(
    val id: String,
    val name: String,
    val hint: String?,
    val relation: String?,
    val placeCount: Int,
    val commonCount: Int,
    val avatar: Long? = null,   // null when the server sends no positive avatar
) {
    companion object {
        /**
         * A missing "id" throws; other fields fall back to defaults.
         */
        fun from(j: JSONObject) = Person(
            id = j.getString("id"),
            name = j.optString("name").ifBlank { "Reiziger" },
            hint = j.optString("hint").takeIf { it.isNotBlank() && it != "null" },
            relation = j.optString("relation").takeIf { it.isNotBlank() && it != "null" },
            placeCount = j.optInt("placeCount"),
            commonCount = j.optInt("commonCount"),
            avatar = j.optLong("avatar", 0).takeIf { it > 0 },
        )
    }
}
