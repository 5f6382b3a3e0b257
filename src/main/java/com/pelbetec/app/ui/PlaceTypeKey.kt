/*
 * Maps a lazy list index to the content type of that place.
 */
package com.pelbetec.app.ui

import com.pelbetec.app.data.Place

private class PlaceTypeKey(
    private val contentType: (Place) -> Any?,
    private val items: List<Place>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
