/*
 * Renders a map-marker bitmap, 64 dp square, and scales every measurement by screen density. It
 * draws a shadowed ring circle first. It then adds either the photo cropped to a circle with a
 * small category badge bottom-right, or a category-coloured disc holding the emoji. An optional
 * gold star badge goes top-right. One Paint is shared by all steps, so each step sets its own
 * colour, text size and shadow before drawing.
 */
package com.pelbetec.app.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader

import com.pelbetec.app.data.Category

/**
 * Teken een kaart-marker als bitmap, optioneel met een foto erin.
 */
internal object MarkerIcons {
    fun draw(context: Context, category: Category, photo: Bitmap?, style: PinStyle = PinStyle()): Bitmap {
        val d = context.resources.displayMetrics.density
        // At density 2 the bitmap is 128 px, so cx is 64 and cy is 60.
        val size = (64 * d).toInt()
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val cx = size / 2f
        val cy = cx - 2f * d                     // cirkel zit bovenaan, pin-punt onderaan
        val r = 25f * d
        // A white ring leaves a 3.5 dp border and any other ring colour leaves 5 dp; at density 2
        // the inner radius is 43 or 40 px against r = 50.
        val inner = r - (if (style.ring == Color.WHITE) 3.5f else 5f) * d

        // rand (wit, of de ringkleur) met schaduw
        val fill = Paint(Paint.ANTI_ALIAS_FLAG)
        fill.color = style.ring
        fill.setShadowLayer(6f * d, 0f, 2.5f * d, 0x55000000)
        c.drawCircle(cx, cy, r, fill)
        // Clearing the shadow here keeps it off the inner fill, the badges and the text drawn
        // later with the same Paint.
        fill.clearShadowLayer()

        if (photo != null) {
            // foto, rond uitgeknipt
            val shader = BitmapShader(photo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            // The shorter photo side is scaled to the inner diameter, so the longer side overflows
            // and is clipped by the circle; a 640x480 photo with inner 43 gives s = 86/480 ≈ 0.18.
            val s = 2f * inner / minOf(photo.width, photo.height)
            val m = Matrix()
            m.setScale(s, s)
            // Shifts the scaled photo so its centre lands on (cx, cy).
            m.postTranslate(cx - photo.width * s / 2f, cy - photo.height * s / 2f)
            shader.setLocalMatrix(m)
            val p = Paint(Paint.ANTI_ALIAS_FLAG)
            p.shader = shader
            c.drawCircle(cx, cy, inner, p)
            // klein categorie-blokje rechts-onder
            val bx = cx + r * 0.72f
            val by = cy + r * 0.72f
            fill.color = Color.WHITE
            c.drawCircle(bx, by, 10.5f * d, fill)
            fill.color = category.color.toInt()
            c.drawCircle(bx, by, 8.5f * d, fill)
            fill.textSize = 10f * d
            fill.textAlign = Paint.Align.CENTER
            // Ascent is negative, so subtracting half of descent+ascent centres the glyph
            // vertically on by.
            c.drawText(category.emoji, bx, by - (fill.descent() + fill.ascent()) / 2f, fill)
        } else {
            fill.color = category.color.toInt()
            c.drawCircle(cx, cy, inner, fill)
            fill.textSize = 20f * d
            fill.textAlign = Paint.Align.CENTER
            c.drawText(category.emoji, cx, cy - (fill.descent() + fill.ascent()) / 2f, fill)
        }

        // gouden ster rechts-boven
        if (style.star) {
            val sx = cx + r * 0.72f
            val sy = cy - r * 0.72f
            fill.color = Color.WHITE
            fill.setShadowLayer(3f * d, 0f, 1f * d, 0x44000000)
            c.drawCircle(sx, sy, 11f * d, fill)
            fill.clearShadowLayer()
            fill.color = 0xFFFFB300.toInt()
            c.drawCircle(sx, sy, 9f * d, fill)
            fill.color = Color.WHITE
            fill.textSize = 12f * d
            fill.textAlign = Paint.Align.CENTER
            c.drawText("★", sx, sy - (fill.descent() + fill.ascent()) / 2f, fill)
        }
        return bmp
    }
}
