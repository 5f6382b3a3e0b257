package com.pelbetec.app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelbetec.app.analysis.Person

// The count is only shown when there is at least one friend.
@Composable
internal fun LazyItemScope.FriendsPageHeaderContent(friends: List<Person>) {
    // An empty list passes null instead of "0" as the count.
    SectionTitle(
        "Jouw vrienden",
        Modifier.padding(start = 20.dp, top = 26.dp, end = 20.dp, bottom = 10.dp),
        if (friends.isNotEmpty()) friends.size.toString() else null
    )
}
