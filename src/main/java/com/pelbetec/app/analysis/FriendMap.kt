package com.pelbetec.app.analysis

import org.json.JSONObject

/** A friend's map: the friend, their places, and [myCommonServerIds], the server ids of
 *  those places that I have too. */
data class FriendMap(
    val friend: Person,
    val places: List<JSONObject>,
    val myCommonServerIds: Set<String>,
)
