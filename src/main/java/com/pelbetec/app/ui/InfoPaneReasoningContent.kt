/*
 * Draws a section that explains how a place was found: a header row with an icon, a label and an
 * optional confidence percentage, then an optional confidence bar, then the reasoning text. When
 * `place.confidence` is null, both the percentage and the bar are left out. Only the text and the
 * header label are always shown.
 */
package com.pelbetec.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp
import com.pelbetec.app.data.Place

@Composable
internal fun ReasoningSection(place: Place, reasoning: String) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Rounded.AutoAwesome,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
            // The label takes weight 1f, so it fills the spare width and pushes the percentage to
            // the row's end edge.
            Text(
                "Hoe we dit vonden",
                style = MaterialTheme.typography.labelLarge,
                modifier = Modifier.padding(start = 8.dp).weight(1f),
            )
            // `toInt()` truncates rather than rounds. For example, a confidence of 0.876 becomes
            // 87.6, which shows as "87% zeker". Values are not clamped here, so 1.2 would read
            // "120%".
            place.confidence?.let { c ->
                Text(
                    "${(c * 100).toInt()}% zeker",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }

        // The bar's progress is clamped to 0..1, while the percentage text is not. A confidence of
        // 1.2 therefore fills the bar but still reads 120%, and a negative value shows an empty
        // bar.
        place.confidence?.let { c ->
            LinearProgressIndicator(
                progress = { c.toFloat().coerceIn(0f, 1f) },
                modifier = Modifier.fillMaxWidth().padding(top = 10.dp).height(6.dp),
                trackColor = MaterialTheme.colorScheme.surfaceVariant,
                strokeCap = StrokeCap.Round,
            )
        }

        // The reasoning string is shown as given and sits 10dp below whatever comes before it,
        // whether that is the bar or the header row.
        Text(
            text = reasoning,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(top = 10.dp),
        )
    }
}
