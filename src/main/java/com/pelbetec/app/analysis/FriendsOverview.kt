package com.pelbetec.app.analysis

/** One overview fetch: me, my friends, and both directions of pending requests. */
data class FriendsOverview(
    val myCode: String,
    val friends: List<Person>,     // accepted friends
    val incoming: List<Person>,    // they requested me
    val outgoing: List<Person>,    // I requested them
)
