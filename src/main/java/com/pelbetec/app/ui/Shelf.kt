package com.pelbetec.app.ui

import com.pelbetec.app.data.Place

/**
 * Private to this file; equality compares all five fields, places included.
 */
private data class Shelf(val key: String, val title: String, val icon: String, val subtitle: String, val places: List<Place>)
