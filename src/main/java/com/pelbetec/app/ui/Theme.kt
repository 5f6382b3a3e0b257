/*
 * Defines the app's colours and theme: the coral brand pair, a dark and a light Material 3 scheme
 * built on them, and TravelTheme, which picks between the two. GlassSurface, the translucent panel
 * used for controls over the map, reads the scheme while composing, so its tint and border follow
 * whichever scheme TravelTheme has provided.
 */
package com.pelbetec.app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** The brand colour (res/values/colors.xml brand) and its deeper shade (brand_deep). */
val Coral = Color(0xFFFF6F61)
val CoralDeep = Color(0xFFD9483B)

/**
 * The dark scheme uses the lighter Coral as primary. Any role not listed keeps Material 3's dark
 * default.
 */
private val DarkColors = darkColorScheme(
    primary = Coral,
    onPrimary = Color.White,
    primaryContainer = Color(0xFF4A2420),
    onPrimaryContainer = Color(0xFFFFDAD5),
    tertiary = Color(0xFF7C5CFF),
    background = Color(0xFF121417),
    onBackground = Color(0xFFECEDEF),
    surface = Color(0xFF1C1F24),
    onSurface = Color(0xFFECEDEF),
    surfaceVariant = Color(0xFF2A2E35),
    onSurfaceVariant = Color(0xFFB4BAC4),
    outline = Color(0xFF5A616C),
)

/**
 * The light scheme switches to CoralDeep as primary. Unlisted roles keep Material 3's light
 * defaults.
 */
private val LightColors = lightColorScheme(
    primary = CoralDeep,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFFFDAD5),
    onPrimaryContainer = Color(0xFF410002),
    tertiary = Color(0xFF5B3FD9),
    background = Color(0xFFF7F5F3),
    onBackground = Color(0xFF1B1C1E),
    surface = Color.White,
    onSurface = Color(0xFF1B1C1E),
    surfaceVariant = Color(0xFFEEE9E6),
    onSurfaceVariant = Color(0xFF55504D),
    outline = Color(0xFF8A837F),
)

/** The app's Material 3 theme; follows the system's dark mode unless [darkTheme] is given. */
@Composable
fun TravelTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    // darkTheme defaults to the system setting read during composition, so a change of system mode
    // recomposes into the other scheme.
    MaterialTheme(colorScheme = if (darkTheme) DarkColors else LightColors, content = content)
}

/** A translucent surface that floats over the map, with a hairline border. */
@Composable
fun GlassSurface(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(24.dp),
    onClick: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    // The surface is 90% opaque and the outline 25%, so the map shows faintly through while the
    // edge stays visible.
    val color = MaterialTheme.colorScheme.surface.copy(alpha = 0.9f)
    val border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.25f))
    // There are two branches because the clickable Surface overload needs a non-null onClick.
    // Without one, the plain Surface is used, which adds no click handling.
    if (onClick != null) {
        Surface(onClick = onClick, modifier = modifier, shape = shape, color = color, border = border, shadowElevation = 6.dp, content = content)
    } else {
        Surface(modifier = modifier, shape = shape, color = color, border = border, shadowElevation = 6.dp, content = content)
    }
}
