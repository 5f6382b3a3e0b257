package com.pelbetec.app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One page of the tutorial; equality compares the colors and emojis lists by content.
 */
internal data class Step(
    val title: String,
    val text: String,
    val icon: ImageVector,
    val colors: List<Color>,
    val emojis: List<String>,
)
