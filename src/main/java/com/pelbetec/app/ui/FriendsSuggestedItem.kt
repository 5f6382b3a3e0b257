package com.pelbetec.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.pelbetec.app.analysis.Person

@Composable
internal fun LazyItemScope.FriendsSuggestedItem(
    items: List<Person>,
    index: Int,
    vm: FriendsViewModel,
    state: State<FriendsViewModel.State>
) {
    // index must be valid for items.
    val person = items[index]
    PersonRow(
        person,
        "Wil je vriend worden"
    ) {
        // The State itself is passed, not its value, so busy is read inside the row.
        FriendsPageRowContent(person, vm, state)
    }
}
