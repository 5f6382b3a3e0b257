package com.pelbetec.app.data

/** Holds a main place plus its clips. */
data class PlaceGroup(
    val main: Place,
    val clips: List<Place>,
)
