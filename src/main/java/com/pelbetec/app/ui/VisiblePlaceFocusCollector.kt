/*
 * Collects emitted indexes and sets the focused place to the visible place at that index.
 */
package com.pelbetec.app.ui

import androidx.compose.runtime.MutableState

import com.pelbetec.app.data.Place

import kotlinx.coroutines.flow.FlowCollector

internal class VisiblePlaceFocusCollector(
    private val visible: List<Place>,
    private val focus: MutableState<Place?>
) : FlowCollector<Int> {
    override suspend fun emit(index: Int) {
        // An out-of-range index, such as 5 with three visible places, clears the focus to null.
        focus.value = visible.getOrNull(index)
    }
}
