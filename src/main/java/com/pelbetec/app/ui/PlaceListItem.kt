/*
 * Renders one lazy-list place row as a map place card, passing the place's clip count and a click
 * action that opens the place by its id.
 */
package com.pelbetec.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.pelbetec.app.data.Place

internal class PlaceListItem(
    private val items: List<Place>,
    private val onOpenPlace: (Long) -> Unit,
    private val clipCountOf: (Place) -> Int
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val place = items[index]
        MapPlaceCard(place, clipCountOf(place), OpenPlaceAction(onOpenPlace, place))
    }
}
