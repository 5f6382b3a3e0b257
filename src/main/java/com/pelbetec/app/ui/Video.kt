package com.pelbetec.app.ui

import android.view.LayoutInflater
import android.view.TextureView
import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.VolumeOff
import androidx.compose.material.icons.automirrored.rounded.VolumeUp
import androidx.compose.material.icons.rounded.Fullscreen
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.LifecycleStartEffect
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import com.pelbetec.app.R
import com.pelbetec.app.analysis.VideoLinks
import com.pelbetec.app.data.Place
import com.pelbetec.app.data.displayName
import kotlin.math.roundToInt

/**
 * Een ExoPlayer die [url] herhaald afspeelt. Hij pauzeert zolang de app niet zichtbaar is en wordt
 * vrijgegeven zodra de aanroeper de compositie verlaat (of [url] verandert).
 */
@Composable
fun rememberPlayer(url: String, muted: Boolean, playWhenReady: Boolean): ExoPlayer {
    val context = LocalContext.current
    val player = remember(url) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(url))
            repeatMode = Player.REPEAT_MODE_ONE
            prepare()
        }
    }
    DisposableEffect(player) { onDispose { player.release() } }
    // Declared after the release effect, so on leaving it is disposed first: pause, then release.
    LifecycleStartEffect(player, playWhenReady) {
        player.playWhenReady = playWhenReady
        onStopOrDispose { player.pause() }
    }
    SideEffect { player.volume = if (muted) 0f else 1f }
    return player
}

/** De hero: de stille video met knoppen voor geluid en volledig scherm; zonder [active] de afbeelding. */
@Composable
fun HeroVideo(
    place: Place,
    player: ExoPlayer,
    active: Boolean,
    muted: Boolean,
    onMuteClick: () -> Unit,
    onExpandClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(modifier) {
        // The player has one video output; while the fullscreen view holds it the hero shows the image.
        if (active) {
            VideoTexture(player, R.layout.player_hero, crop = true, Modifier.fillMaxSize())
        } else {
            PlaceImage(place, Modifier.fillMaxSize(), 80)
        }
        Row(
            Modifier
                .align(Alignment.TopEnd)
                .statusBarsPadding()
                .padding(end = 16.dp, top = 66.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            CircleButton(
                if (muted) Icons.AutoMirrored.Rounded.VolumeOff else Icons.AutoMirrored.Rounded.VolumeUp,
                if (muted) "Geluid aan" else "Geluid uit",
                onMuteClick,
            )
            CircleButton(Icons.Rounded.Fullscreen, "Volledig scherm", onExpandClick)
        }
    }
}

/**
 * De video over het hele scherm. Bij [progress] 0 valt hij precies over [start] (de plek van de
 * hero), bij 1 vult hij het scherm; zonder [start] toont hij meteen op volle grootte.
 */
@Composable
fun FullscreenVideo(clip: Place, player: ExoPlayer, start: Rect?, progress: Float, onClose: () -> Unit) {
    Box(
        Modifier
            .fillMaxSize()
            .graphicsLayer {
                val t = progress.coerceIn(0f, 1f)
                if (start != null && start.width > 0f && start.height > 0f) {
                    scaleX = lerp(start.width / size.width, 1f, t)
                    scaleY = lerp(start.height / size.height, 1f, t)
                    translationX = lerp(start.center.x - size.width / 2f, 0f, t)
                    translationY = lerp(start.center.y - size.height / 2f, 0f, t)
                }
            }
            .background(Color.Black),
    ) {
        VideoTexture(
            player,
            R.layout.player_fullscreen,
            crop = false,
            Modifier.fillMaxSize().semantics { contentDescription = "Video van ${clip.displayName()}" },
        )
        Box(Modifier.align(Alignment.TopStart).statusBarsPadding().padding(16.dp)) {
            CircleButton(Icons.AutoMirrored.Rounded.ArrowBack, "Terug", onClose)
        }
    }
}

/**
 * Het videovak naast de details op brede schermen: de embed-speler voor de link van [clip]; is
 * die er niet, dan (met [fallbackToVideo]) de gedownloade video, en anders de afbeelding.
 */
@Composable
fun VideoPane(clip: Place, fallbackToVideo: Boolean, modifier: Modifier = Modifier) {
    val embed = remember(clip.resolvedUrl, clip.sourceUrl) { VideoLinks.embedUrl(clip.resolvedUrl ?: clip.sourceUrl) }
    val video = clip.videoUrl?.takeIf { fallbackToVideo }
    Box(modifier.background(Color.Black)) {
        when {
            // A new embed URL gets a new WebView; the old one is destroyed.
            embed != null -> key(embed) {
                AndroidView(
                    factory = {
                        (LayoutInflater.from(it).inflate(R.layout.player_full, null) as WebView).apply {
                            settings.javaScriptEnabled = true
                            settings.domStorageEnabled = true
                            loadUrl(embed)
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                    onRelease = { it.destroy() },
                )
            }
            video != null -> VideoTexture(
                rememberPlayer(video, muted = false, playWhenReady = true),
                R.layout.player_fullscreen,
                crop = false,
                Modifier.fillMaxSize(),
            )
            else -> PlaceImage(clip, Modifier.fillMaxSize(), 80)
        }
    }
}

/**
 * Toont [player] in de TextureView van [layout], zonder vervorming: de video vult het vlak en wordt
 * bijgesneden ([crop]) of past er helemaal in.
 */
@Composable
private fun VideoTexture(player: ExoPlayer, layout: Int, crop: Boolean, modifier: Modifier) {
    var size by remember(player) { mutableStateOf(player.videoSize) }
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onVideoSizeChanged(videoSize: VideoSize) {
                size = videoSize
            }
        }
        player.addListener(listener)
        onDispose { player.removeListener(listener) }
    }
    // Width over height; 0 while the size is unknown, which fills the whole area.
    val ratio = if (size.width > 0 && size.height > 0) size.width * size.pixelWidthHeightRatio / size.height else 0f
    AndroidView(
        factory = { (LayoutInflater.from(it).inflate(layout, null) as TextureView).apply(player::setVideoTextureView) },
        modifier = modifier.clipToBounds().layout { measurable, c ->
            val w = c.maxWidth
            val h = c.maxHeight
            // For example a 9:16 video in a 1080x1200 hero (crop) is 1080x1920, centred and cut.
            val (vw, vh) = when {
                ratio <= 0f -> w to h
                (w > h * ratio) == crop -> w to (w / ratio).roundToInt()
                else -> (h * ratio).roundToInt() to h
            }
            val placeable = measurable.measure(Constraints.fixed(vw, vh))
            layout(w, h) { placeable.place((w - vw) / 2, (h - vh) / 2) }
        },
        // Only clears the output if it is still this view, so a newer view keeps the picture.
        onRelease = { player.clearVideoTextureView(it) },
    )
}
