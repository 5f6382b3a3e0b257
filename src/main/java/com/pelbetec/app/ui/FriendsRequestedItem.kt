package com.pelbetec.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.pelbetec.app.analysis.Person

@Composable
internal fun LazyItemScope.FriendsRequestedItem(
    items: List<Person>,
    index: Int,
    vm: FriendsViewModel
) {
    // index must be valid for items.
    val person = items[index]
    PersonRow(
        person,
        "Wacht op antwoord"
    ) {
        // Cancel withdraws the request through vm; this row keeps no pending state of its own.
        TextButton(onClick = { vm.remove(person, "Verzoek ingetrokken") }) {
            Text("Annuleren")
        }
    }
}
