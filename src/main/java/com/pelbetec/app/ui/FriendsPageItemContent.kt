/*
 * Puts the friends page header into a lazy list as one item, wrapped in a rounded, transparent
 * Surface. All five arguments are passed unchanged to FriendsPageHeaderContent, so this file adds
 * only placement and shape.
 */
package com.pelbetec.app.ui

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.pelbetec.app.analysis.FriendsOverview

/** List item of the friends page: a rounded, transparent card holding the add-friends header. */
@Composable
internal fun LazyItemScope.FriendsPageItemContent(
    vm: FriendsViewModel,
    state: State<FriendsViewModel.State>,
    context: Context,
    overview: FriendsOverview?,
    showCode: MutableState<Boolean>,
) {
                    // The width is filled first and then inset by 20dp on each side and 18dp at
                    // the top. The transparent colour leaves the header's gradient visible, and
                    // the 28dp shape rounds its corners.
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp)
                            .padding(top = 18.dp),
                        shape = RoundedCornerShape(28.dp),
                        color = Color.Transparent,
                    ) {
                        // Arguments are forwarded as received, including a null overview and the
                        // shared showCode flag.
                        FriendsPageHeaderContent(vm, state, context, overview, showCode)
                    }
}
