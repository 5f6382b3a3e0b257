/*
 * Maps a lazy list index to the key of the place there.
 */
package com.pelbetec.app.ui

import com.pelbetec.app.data.Place

private class PlaceItemKey(
    private val key: (Place) -> Any,
    private val items: List<Place>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
