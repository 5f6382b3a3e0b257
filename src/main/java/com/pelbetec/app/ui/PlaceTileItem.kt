/*
 * Draws the place at a given index in a lazy list as a PlaceTile, with its clip count and an open
 * callback bound to its id.
 */
package com.pelbetec.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import com.pelbetec.app.data.Place

class PlaceTileItem(
    private val items: List<Place>,
    private val clipCount: (Place) -> Int,
    private val onOpenPlace: (Long) -> Unit,
    private val mode: MutableIntState,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val place = items[index]
        // The flag is true only while mode holds 1, and reading intValue recomposes the tile when
        // mode changes; remember keeps the click lambda until the callback or place changes.
        PlaceTile(
            place,
            mode.intValue == 1,
            clipCount(place),
            remember(onOpenPlace, place) {
                { onOpenPlace(place.id) }
            },
        )
    }
}
