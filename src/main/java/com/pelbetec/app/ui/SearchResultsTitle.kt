/*
 * Renders the heading above the people list, reading the shared view-model state on each
 * recomposition so the heading follows the current query.
 */
package com.pelbetec.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp

class SearchResultsTitle(
    private val state: State<FriendsViewModel.State>,
) {
    // Title switches to search results as soon as a non-blank query is entered
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // A query of only spaces counts as blank, so it keeps the "Mensen ontdekken" heading.
        val title = if (state.value.query.isBlank()) "Mensen ontdekken" else "Zoekresultaten"
        SectionTitle(title, Modifier.padding(start = 20.dp, top = 26.dp, end = 20.dp, bottom = 12.dp))
    }
}
