/*
 * Shows the suggested people as a horizontally scrolling row of cards, each wired to the view
 * model's add and remove calls. The list itself is fixed when the object is built, but busy status
 * is read live from the shared state.
 */
package com.pelbetec.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

import com.pelbetec.app.analysis.Person

class SuggestionsRow(
    private val suggestions: List<Person>,
    private val state: State<FriendsViewModel.State>,
    private val vm: FriendsViewModel,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        LazyRow(contentPadding = PaddingValues(horizontal = 20.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Each item is keyed by person id, so a card keeps its remembered callbacks when
            // the list order changes. Ids must be unique, or the lazy row rejects the
            // duplicate keys.
            items(suggestions.size, key = { suggestions[it].id }, contentType = { null }) { index ->
                val person = suggestions[index]
                // Only cards whose id equals the state's busy value show as busy.
                val busy = state.value.busy == person.id
                // Callbacks are kept across recompositions until the view model or person changes
                val onAdd = remember(vm, person) { { vm.add(person) } }
                val onRemove = remember(vm, person) { { vm.remove(person, "Verzoek ingetrokken") } }
                DiscoverCard(person, busy, onAdd, onRemove)
            }
        }
    }
}
