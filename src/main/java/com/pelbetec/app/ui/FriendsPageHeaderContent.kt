/*
 * Composables for the top of the friends page: a gradient header with a title, a search field, a
 * share pill and an add pill, plus the friends section title. The search field shows
 * state.value.query, and every edit goes through FriendsPageQueryChanged to vm.search, so the view
 * model's state is the only source of the shown text. The searching flag in the same state drives
 * the spinner inside the field. The overview supplies myCode to both the share pill's label and
 * its click handler, and may be null until it arrives. The add pill only sets the caller-owned
 * showCode flag to true and leaves the rest to whoever observes it.
 */
package com.pelbetec.app.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PersonAdd
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelbetec.app.analysis.FriendsOverview
import com.pelbetec.app.analysis.Person

/** Gradient header of the friends page with the search field and the share/add buttons. */
@Composable
internal fun FriendsPageHeaderContent(
    vm: FriendsViewModel,
    state: State<FriendsViewModel.State>,
    context: Context,
    overview: FriendsOverview?,
    showCode: MutableState<Boolean>,
) {
                        // Background comes before padding, so the three-stop gradient (Coral in
                        // the middle) fills the whole column while the content is inset by 20dp.
                        Column(
                            modifier = Modifier
                                .background(Brush.linearGradient(listOf(Color(0xFFFF7A6B), Coral, Color(0xFFC2365C))))
                                .padding(20.dp),
                        ) {
                            // The icon is decorative (null contentDescription), so the title text
                            // alone is read out.
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Rounded.PersonAdd, contentDescription = null, tint = Color.White)
                                Text(
                                    "Vrienden toevoegen", modifier = Modifier.padding(start = 10.dp),
                                    color = Color.White, style = MaterialTheme.typography.titleLarge,
                                )
                            }
                            // The subtitle uses white at 85% alpha, so it reads as secondary to
                            // the title on the gradient.
                            Text(
                                "Bekijk elkaars kaart en zie meteen welke droomplekken jullie gemeen hebben.",
                                modifier = Modifier.padding(top = 6.dp),
                                color = Color.White.copy(alpha = .85f), style = MaterialTheme.typography.bodyMedium,
                            )

                            // Search bar
                            // The field always shows state.value.query. Typed text appears only
                            // after the view model stores it as the new query. remember(vm) keeps
                            // one change handler per view model, so recomposition does not build a
                            // new callback each time.
                            OutlinedTextField(
                                value = state.value.query, onValueChange = remember(vm) { FriendsPageQueryChanged(vm) },
                                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                                placeholder = { Text("Zoek gebruikersnaam…", color = Color.Gray) },
                                leadingIcon = { Icon(Icons.Rounded.Search, contentDescription = null, tint = Color.Gray) },
                                trailingIcon = { FriendsPageTrailingIcon(state) },
                                singleLine = true,
                                shape = CircleShape,
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedContainerColor = MaterialTheme.colorScheme.surface,
                                    unfocusedContainerColor = MaterialTheme.colorScheme.surface,
                                    focusedBorderColor = Color.Transparent, unfocusedBorderColor = Color.Transparent,
                                ),
                            )

                            // Jouw code + Toevoegen
                            Row(
                                modifier = Modifier.padding(top = 12.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.Top,
                            ) {
                                // The click passes overview?.myCode, so before the overview has
                                // loaded shareCode receives null, and the pill shows only its
                                // icon.
                                Surface(
                                    onClick = { shareCode(context, overview?.myCode) },
                                    shape = CircleShape, color = Color.White.copy(alpha = .18f), contentColor = Color.White,
                                ) { FriendsPageShareIcon(overview) }
                                // This pill only sets showCode to true, and nothing in this file
                                // sets it back to false, so the holder of showCode must reset it.
                                Surface(
                                    onClick = { showCode.value = true },
                                    shape = CircleShape, color = Color.White.copy(alpha = .18f), contentColor = Color.White,
                                ) { Row(Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                                    // Size and padding match the share pill's content, so both
                                    // pills line up in height.
                                    Icon(Icons.Rounded.PersonAdd, contentDescription = null, modifier = Modifier.size(18.dp))
                                    Text("Toevoegen", modifier = Modifier.padding(start = 6.dp), style = MaterialTheme.typography.labelLarge)
                                } }
                            }
                        }
}

// The count is only shown when there is at least one friend.
@Composable
internal fun LazyItemScope.FriendsSectionTitle(friends: List<Person>) {
    // The count is passed as a string. Three friends gives "3", and an empty list passes null. The
    // padding is 20dp at the sides, 26dp above and 10dp below.
    SectionTitle(
        "Jouw vrienden",
        Modifier.padding(start = 20.dp, top = 26.dp, end = 20.dp, bottom = 10.dp),
        if (friends.isNotEmpty()) friends.size.toString() else null
    )
}

/** Search-field change handler: each edit becomes the view model's new query. */
internal class FriendsPageQueryChanged(private val vm: FriendsViewModel) : (String) -> Unit {
    /**
     * Each edit is forwarded unchanged, including the empty string when the field is cleared. As a
     * class instance it compares by identity, so the instance kept by remember(vm) stays equal
     * across recompositions.
     */
    override fun invoke(query: String) {
        vm.search(query)
    }
}

/** Trailing icon of the search field: a small spinner while a search runs. */
@Composable
internal fun FriendsPageTrailingIcon(state: State<FriendsViewModel.State>) {
    // When no search is running this emits nothing, so the field has no trailing content and no
    // spinner space.
    if (state.value.searching) {
        CircularProgressIndicator(Modifier.size(18.dp), color = Coral, strokeWidth = 2.dp)
    }
}

/** Content of the share pill: the share icon, and the own code once the overview has loaded. */
@Composable
internal fun FriendsPageShareIcon(overview: FriendsOverview?) {
    // The padding matches the add pill's row (14dp by 10dp), so the two pills look the same.
    Row(Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Rounded.Share, contentDescription = "Code delen", modifier = Modifier.size(18.dp))
        // With a null overview only the share icon shows. Once loaded, the code is set in
        // monospace with 2sp letter spacing, which keeps each character apart for reading aloud or
        // copying.
        overview?.let {
            Text(
                it.myCode, modifier = Modifier.padding(start = 6.dp), style = MaterialTheme.typography.labelLarge,
                fontFamily = FontFamily.Monospace, letterSpacing = 2.sp,
            )
        }
    }
}
