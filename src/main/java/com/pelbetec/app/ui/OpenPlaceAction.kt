/*
 * Click handler that passes the captured place's id to the open-place callback.
 */
package com.pelbetec.app.ui

import com.pelbetec.app.data.Place

internal class OpenPlaceAction(
    private val onOpenPlace: (Long) -> Unit,
    private val place: Place
) : () -> Unit {
    override fun invoke() {
        onOpenPlace(place.id)
    }
}
