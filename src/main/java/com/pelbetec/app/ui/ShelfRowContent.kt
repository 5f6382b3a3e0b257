/*
 * Fills a lazy row with one PlaceTile per place on a shelf, keyed by place id, all sharing one
 * mode state.
 */
package com.pelbetec.app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import com.pelbetec.app.data.Place

internal class ShelfRowContent(
    private val shelf: Shelf,
    private val clipCount: (Place) -> Int,
    private val onOpenPlace: (Long) -> Unit,
    private val mode: MutableIntState,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        // Reading places once gives the count, keys and tiles the same list.
        val places = shelf.places
        // Id keys let tiles keep their state when places move, but ids must be unique within a
        // shelf, or the lazy row throws.
        lazyRow.items(
            places.size,
            PlaceKeyByIndex({ place: Place -> place.id }, places),
            ContentTypeByIndex(NoContentTypeFunction, places),
        ) { index -> PlaceTileItem(places, clipCount, onOpenPlace, mode).invoke(this, index) }
    }
}
