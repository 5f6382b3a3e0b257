package com.pelbetec.app.ui

import com.pelbetec.app.analysis.Person
import com.pelbetec.app.data.Place

/** Vriend + hun gedeelde plekken + wat wij gemeen hebben. */
data class FriendMapUi(
    val friend: Person,
    val places: List<Place>,
    val commonIds: Set<Long>,
    /** Server-IDs die wij met deze vriend delen. */
    val myCommonServerIds: Set<String>,
)
