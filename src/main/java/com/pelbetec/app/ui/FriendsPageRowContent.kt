package com.pelbetec.app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelbetec.app.analysis.Person

// While this person is being processed a spinner replaces the actions.
@Composable
internal fun FriendsPageRowContent(
    person: Person,
    vm: FriendsViewModel,
    state: State<FriendsViewModel.State>
) {
    // busy holds at most one person id, so only that person's row swaps its buttons for the
    // spinner while the others stay clickable.
    if (state.value.busy == person.id) {
        CircularProgressIndicator(Modifier.size(22.dp), strokeWidth = 2.dp)
    } else {
        // Both actions pass the Person itself to vm.
        IconButton(
            onClick = { vm.remove(person, "Verzoek geweigerd") }
        ) {
            Icon(Icons.Default.Close, contentDescription = null)
        }
        Button(
            onClick = { vm.add(person) },
            shape = CircleShape
        ) {
            Text("Toevoegen")
        }
    }
}
