/*
 * Wraps the hero video in a Box that reports its placement and connects the video's controls to
 * state the caller owns. The caller reads `heroRect` and `fullscreen`, while the video reads and
 * toggles `heroMuted`.
 */
package com.pelbetec.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.media3.exoplayer.ExoPlayer
import com.pelbetec.app.data.Place

/** The hero video frame; records its bounds in root coordinates. */
@Composable
internal fun PlaceHeroFrame(
    place: Place,
    player: ExoPlayer,
    overlay: Boolean,
    heroRect: MutableState<Rect?>,
    fullscreen: MutableState<Boolean>,
    heroMuted: MutableState<Boolean>,
    modifier: Modifier = Modifier,
) {
    // `boundsInRoot()` gives the frame's rectangle relative to the root layout, and the rectangle
    // is written again each time the callback reports a new position. This keeps `heroRect` in
    // step with layout changes.
    Box(modifier = modifier.onGloballyPositioned { heroRect.value = it.boundsInRoot() }) {
        // The video is active only while no overlay is shown. Expand only ever sets `fullscreen`
        // to true, so leaving fullscreen is handled outside this frame.
        HeroVideo(
            place = place,
            player = player,
            active = !overlay,
            muted = heroMuted.value,
            onMuteClick = { heroMuted.value = !heroMuted.value },
            onExpandClick = { fullscreen.value = true },
            modifier = Modifier.fillMaxSize(),
        )
    }
}
