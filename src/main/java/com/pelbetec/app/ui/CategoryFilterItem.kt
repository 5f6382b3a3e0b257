/*
 * Renders one lazy-list category filter pill showing how many ready places belong to that
 * category, and toggles the shared filter state when tapped.
 */
package com.pelbetec.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

import com.pelbetec.app.data.Category
import com.pelbetec.app.data.Place
import com.pelbetec.app.data.categoryEnum

internal class CategoryFilterItem(
    private val items: List<Category>,
    private val ready: List<Place>,
    private val filterState: MutableState<Category?>
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val cat = items[index]
        // Matches each place's derived category enum rather than a stored field, so this scans
        // every ready place on each composition.
        val count = ready.count { it.categoryEnum() == cat }
        FilterPill(
            label = cat.label,
            emoji = cat.emoji,
            color = Color(cat.color),
            selected = filterState.value == cat,
            count = count
        ) {
            // Tapping the selected pill clears the filter to null; tapping another replaces it, so
            // at most one category is selected.
            filterState.value = if (filterState.value == cat) null else cat
        }
    }
}
