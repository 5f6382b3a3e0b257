/*
 * Renders a place's detail content inside a BoxWithConstraints scope, choosing a side-by-side
 * layout at 600dp or wider and a stacked layout otherwise. In the stacked layout a player is
 * remembered only when the clip has a video URL. That player feeds both the hero frame inside
 * InfoPane and the fullscreen overlay, which share the caller-owned fullscreen, mute and
 * hero-bounds states.
 */
package com.pelbetec.app.ui

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.dp
import com.pelbetec.app.data.Place

internal class PlaceDetailBoxContent(
    private val clip: Place,
    private val place: Place,
    private val clipLabel: String?,
    private val nextClip: (() -> Unit)?,
    private val retry: () -> Unit,
    private val fullscreen: MutableState<Boolean>,
    private val context: Context,
    private val overlay: Boolean,
    private val progress: Animatable<Float, AnimationVector1D>,
    private val heroMuted: MutableState<Boolean>,
    private val heroRect: MutableState<Rect?>,
) {

@Composable
operator fun invoke(scope: BoxWithConstraintsScope) {
    // A 599dp width takes the stacked branch; exactly 600dp takes the side-by-side branch.
    val wide = scope.maxWidth >= 600.dp
    if (wide) {
        // Wide layout: details on the left, the video pane on the right.
        Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // Hero is null here, so the video action in this layout always calls openOriginal.
            InfoPane(
                place = place,
                clip = clip,
                clipLabel = clipLabel,
                onClipLabelClick = nextClip,
                onRetry = retry,
                hero = null,
                onVideo = { openOriginal(context, clip) },
                modifier = Modifier.weight(1f).fillMaxSize(),
            )
            VideoPane(
                clip = clip,
                fallbackToVideo = true,
                modifier = Modifier.weight(1f).fillMaxSize(),
            )
        }
    } else {
        // Audio is never muted while in fullscreen.
        val player = clip.videoUrl?.let { rememberPlayer(it, muted = if (fullscreen.value) false else heroMuted.value, playWhenReady = true) }
        // Stays null when there is no player, so InfoPane then gets no hero slot.
        val heroSlot: (@Composable (Modifier) -> Unit)? = player?.let { p ->
            @Composable { m -> PlaceHeroFrame(
                clip,
                p,
                overlay,
                heroRect,
                fullscreen,
                heroMuted,
                m) }
        }
        // The video action enters fullscreen when a player exists and otherwise falls back to
        // openOriginal.
        InfoPane(
            place = place,
            clip = clip,
            clipLabel = clipLabel,
            onClipLabelClick = nextClip,
            onRetry = retry,
            hero = heroSlot,
            onVideo = { if (player != null) fullscreen.value = true else openOriginal(context, clip) },
            modifier = Modifier.fillMaxSize(),
        )
        if (player != null) {
            // Closing sets fullscreen false, which on recomposition makes the player's mute follow
            // heroMuted again. The overlay starts from heroRect, which may be null, and reads the
            // current progress value.
            if (overlay) {
                FullscreenVideo(
                    clip = clip,
                    player = player,
                    start = heroRect.value,
                    progress = progress.value,
                    onClose = { fullscreen.value = false },
                )
            }
        }
    }
}

}
