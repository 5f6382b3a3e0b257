/*
 * Turns a per-place key function into a key lookup by list index.
 */
package com.pelbetec.app.ui

import com.pelbetec.app.data.Place

class PlaceListKeyByIndex(
    private val key: (Place) -> Any,
    private val items: List<Place>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
