/*
 * Shows the first-run tutorial as a horizontal pager of five steps, followed by page dots and one
 * main button. Each step is an icon on its own gradient with up to three emojis, a title and a
 * text. The step list is built from the user's name and remembered per name. The pager's current
 * page decides the dots, the button label and whether the button advances or finishes. onDone is
 * reached only from the skip button or the last page's button, so swiping to the end alone does
 * not finish.
 */
package com.pelbetec.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.Explore
import androidx.compose.material.icons.rounded.Group
import androidx.compose.material.icons.rounded.Map
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

/** The steps of the tutorial; the first greets [name]. */
private fun steps(name: String) = listOf(
    Step(
        if (name.isBlank()) "Welkom!" else "Hoi $name!",
        "Travel Reels bewaart de plekken uit reels en shorts die je tegenkomt, zodat je ze later echt bezoekt.",
        Icons.Rounded.Explore, listOf(Coral, CoralDeep), listOf("🌴", "🏔️", "🍜"),
    ),
    Step(
        "Deel een reel",
        "Zie je een mooie plek op Instagram, TikTok of YouTube? Tik op Delen en kies Travel Reels. Een link plakken met de plusknop kan ook.",
        Icons.Rounded.Share, listOf(Color(0xFF8B7CFF), Color(0xFF5B45E0)), listOf("📱", "🎬", "🔗"),
    ),
    Step(
        "Je home lab zoekt het uit",
        "Claude herkent de plek, controleert die op het internet en schrijft er een korte beschrijving bij. Je krijgt een melding zodra het klaar is.",
        Icons.Rounded.AutoAwesome, listOf(Color(0xFF34D399), Color(0xFF0E9F6E)), listOf("✨", "🔍", "📝"),
    ),
    Step(
        "Alles op je kaart",
        "Je plekken staan als pins op de kaart, en bij Ontdek per land en per categorie.",
        Icons.Rounded.Map, listOf(Color(0xFF38BDF8), Color(0xFF0369A1)), listOf("🗺️", "📍", "🧭"),
    ),
    Step(
        "Samen met vrienden",
        "Deel je code, bekijk de kaarten van je vrienden en bewaar hun plekken op je eigen kaart.",
        Icons.Rounded.Group, listOf(Color(0xFFF472B6), Color(0xFFBE185D)), listOf("🤝", "💬", "✈️"),
    ),
)

/**
 * Pages through the steps; "Overslaan" or the last page's button calls [onDone], which marks the
 * tutorial as seen.
 */
@Composable
fun TutorialScreen(name: String, onDone: () -> Unit) {
    // Rebuilt only when the name changes, so the greeting can update while the pager keeps its own
    // state.
    val steps = remember(name) { steps(name) }
    // The page count is read through a lambda, so the pager follows the list's size. With five
    // steps, the pages are 0 to 4.
    val pager = rememberPagerState { steps.size }
    val scope = rememberCoroutineScope()
    // Recomputed from currentPage on every recomposition. During a swipe currentPage can switch
    // before the page settles, so the button label may change mid-swipe.
    val last = pager.currentPage == steps.lastIndex

    // Status and navigation bar padding keep the skip button and the main button clear of the
    // system bars.
    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(20.dp),
    ) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            // Skip calls onDone at once from any page, the same callback used for finishing.
            TextButton(onClick = onDone) { Text("Overslaan") }
        }
        // weight(1f) gives the pager all the height left after the skip row, the dots and the
        // button.
        HorizontalPager(pager, Modifier.weight(1f)) { page -> StepPage(steps[page]) }
        Row(
            Modifier.fillMaxWidth().padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.Center,
        ) {
            // One dot per step. The current one is larger and drawn in the primary colour.
            steps.indices.forEach { i ->
                Box(
                    Modifier
                        .padding(horizontal = 4.dp)
                        .size(if (i == pager.currentPage) 10.dp else 8.dp)
                        .clip(CircleShape)
                        .background(
                            if (i == pager.currentPage) MaterialTheme.colorScheme.primary
                            else MaterialTheme.colorScheme.outline.copy(alpha = 0.4f),
                        ),
                )
            }
        }
        // On the last page the button finishes. Elsewhere it launches a coroutine, because
        // animateScrollToPage suspends, and moves one page on; for example, from page 2 it scrolls
        // to page 3.
        Button(
            onClick = { if (last) onDone() else scope.launch { pager.animateScrollToPage(pager.currentPage + 1) } },
            modifier = Modifier.fillMaxWidth().height(54.dp),
            shape = CircleShape,
        ) { Text(if (last) "Aan de slag" else "Volgende") }
    }
}

/** One step: its icon on the step's gradient with the emojis around it, then title and text. */
@Composable
private fun StepPage(step: Step) {
    // Centres the artwork and texts vertically within the space the pager gives each page.
    Column(
        Modifier.fillMaxSize().padding(horizontal = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // Clipping before the background gives the gradient square its rounded 56 dp corners.
        Box(
            Modifier
                .size(220.dp)
                .clip(RoundedCornerShape(56.dp))
                .background(Brush.linearGradient(step.colors)),
        ) {
            // The icon has no description because the title below names the step.
            Icon(step.icon, null, Modifier.size(88.dp).align(Alignment.Center), tint = Color.White)
            // zip stops at the shorter list, so at most three emojis are placed, one per position.
            // A step with fewer emojis leaves positions empty.
            val corners = listOf(Alignment.TopStart, Alignment.TopEnd, Alignment.BottomCenter)
            step.emojis.zip(corners).forEach { (emoji, corner) ->
                Text(emoji, Modifier.align(corner).padding(22.dp), fontSize = 34.sp)
            }
        }
        Text(
            step.title,
            Modifier.padding(top = 36.dp),
            style = MaterialTheme.typography.headlineMedium,
            textAlign = TextAlign.Center,
        )
        // The body text uses onSurfaceVariant so it reads as secondary to the title above it.
        Text(
            step.text,
            Modifier.padding(top = 12.dp),
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )
    }
}
