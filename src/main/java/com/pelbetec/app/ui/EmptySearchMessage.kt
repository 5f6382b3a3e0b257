/*
 * Shows a muted message when a search finds nobody, quoting the query back and suggesting that the
 * user ask for a friend code.
 */
package com.pelbetec.app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class EmptySearchMessage(
    private val state: State<FriendsViewModel.State>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // The query is inserted as typed, without trimming, so any leading or trailing spaces
        // appear inside the quotes.
        Text(
            text = "Niemand gevonden met \"" + state.value.query + "\". Vraag hun vriendcode.",
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 20.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
