/*
 * Draws one pending place in a lazy list as a PendingCard, looking the place up by index and
 * passing the open, retry and delete callbacks through unchanged.
 */
package com.pelbetec.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.pelbetec.app.data.Place

class PendingCardItem(
    private val items: List<Place>,
    private val onOpenPlace: (Long) -> Unit,
    private val onRetry: (Long) -> Unit,
    private val onDelete: (Long) -> Unit,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val place = items[index]
        PendingCard(
            place,
            onOpenPlace,
            onRetry,
            onDelete
        )
    }
}
