package com.pelbetec.app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Private to this file; equality compares the colors and emojis lists by content.
 */
private data class Step(
    val title: String,
    val text: String,
    val icon: ImageVector,
    val colors: List<Color>,
    val emojis: List<String>,
)
