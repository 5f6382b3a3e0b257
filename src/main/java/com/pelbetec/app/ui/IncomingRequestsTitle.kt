/*
 * Renders the incoming friend-requests heading with a count as its third argument, taken from the
 * size of the list given when the object was built.
 */
package com.pelbetec.app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.pelbetec.app.analysis.Person

class IncomingRequestsTitle(
    private val incoming: List<Person>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        SectionTitle(
            "Vriendschapsverzoeken",
            Modifier.padding(start = 20.dp, top = 26.dp, end = 20.dp, bottom = 10.dp),
            incoming.size.toString(),
        )
    }
}
