/*
 * Decodes an image from a content Uri, centre-crops it to a square and scales it so each side is
 * at most SIZE; toJpeg then encodes a bitmap at quality 88. On API 28+ ImageDecoder shrinks during
 * decoding, while older versions use power-of-two subsampling. The final scale step is therefore
 * what enforces the SIZE limit.
 */
package com.pelbetec.app.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build

import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * Laadt, vierkant-uitsnijdt en verkleint een profielfoto.
 */
object ProfilePhoto {
    /** Maximale zijde van de vierkante foto in pixels. */
    private const val SIZE = 640

    @Throws(IOException::class)
    fun loadSquare(context: Context, uri: Uri): Bitmap {
        val bmp: Bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.contentResolver, uri)) { decoder, info, _ ->
                val ratio = minOf(info.size.width, info.size.height).toFloat() / SIZE
                if (ratio > 1f) {
                    decoder.setTargetSize((info.size.width / ratio).toInt(), (info.size.height / ratio).toInt())
                }
                decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
            }
        } else {
            // eerst alleen de afmetingen lezen, dan met een passende inSampleSize decoderen
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts) }
            var sample = 1
            // Sampling doubles only while the halved shorter side stays at least SIZE; a shorter
            // side of 2000 stops at sample 2, which decodes to about 1000.
            while (minOf(opts.outWidth, opts.outHeight) / (sample * 2) >= SIZE) sample *= 2
            context.contentResolver.openInputStream(uri)?.use {
                BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
            } ?: error("Kon de foto niet openen")
        }
        val side = minOf(bmp.width, bmp.height)
        // A 960x640 bitmap is cropped from x = 160, y = 0 to 640x640.
        val square = Bitmap.createBitmap(bmp, (bmp.width - side) / 2, (bmp.height - side) / 2, side, side)
        val target = minOf(side, SIZE)
        // When the square already fits, it is returned without rescaling.
        return if (target == side) square else Bitmap.createScaledBitmap(square, target, target, true)
    }

    fun toJpeg(bitmap: Bitmap): ByteArray = ByteArrayOutputStream().use {
        bitmap.compress(Bitmap.CompressFormat.JPEG, 88, it)
        it.toByteArray()
    }
}
