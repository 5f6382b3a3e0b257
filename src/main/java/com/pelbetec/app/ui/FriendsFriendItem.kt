package com.pelbetec.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.pelbetec.app.analysis.Person

@Composable
internal fun LazyItemScope.FriendsFriendItem(
    items: List<Person>,
    index: Int,
    onOpenFriend: (Person) -> Unit,
    confirmRemove: MutableState<Person?>
) {
    val person = items[index]
    // Remove does not delete anything here; it only stores this person in confirmRemove.
    FriendCard(
        person,
        { onOpenFriend(person) },
        { confirmRemove.value = person }
    )
}
