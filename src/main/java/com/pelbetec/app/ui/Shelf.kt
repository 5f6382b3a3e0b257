package com.pelbetec.app.ui

import com.pelbetec.app.data.Place

/**
 * Equality compares all five fields, places included.
 */
internal data class Shelf(val key: String, val title: String, val emoji: String, val subtitle: String, val places: List<Place>)
